/*
 * Parses a JSON response body into a ResponseWrapper, choosing list, map or single-object parsing
 * from the type arguments of the declared return type. An empty body, a null parse result, or a
 * Gson syntax or IO error each gives an empty ResponseWrapper. After parsing it also copies the
 * from-cache flag when the body wraps a CachedResponseBody.
 */
package com.telbenex.common.http.converter;

import android.text.TextUtils;

import okhttp3.ResponseBody;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.telbenex.common.http.cache.CachedResponseBody;
import com.telbenex.common.http.model.ResponseWrapper;
import com.telbenex.common.http.util.ResponseParser;
import com.telbenex.keyboard.commonutils.CheckUtils;
import com.telbenex.keyboard.commonutils.LogUtils;
import com.telbenex.keyboard.commonutils.ReflectUtils;

import retrofit2.Converter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class ResponseConverter<T> implements Converter<ResponseBody, ResponseWrapper<T>> {

    private Type type;

    public ResponseConverter (Type type) {
        this.type = type;
    }

    @Override
    public ResponseWrapper<T> convert(ResponseBody value) throws IOException {
            ResponseBody goodValue = CheckUtils.checkNotNull(value);
            type = CheckUtils.checkNotNull(type);
            // string() reads the whole body, so the body can be consumed only once here.
            String jsonString = goodValue.string();
            if (TextUtils.isEmpty(jsonString)) {
                return new ResponseWrapper<T>();
            }
            ResponseWrapper<T> result = null;
            try {
                Type responseType = type;
                boolean isList = false;
                boolean isMap = true;

                Class<?> keyType;
                // Unwraps the declared type. ResponseWrapper<List<User>>: the first argument
                // List<User> sets isList and loops; its argument User is neither List nor Map, so
                // keyType = User and parseList runs. ResponseWrapper<Map<String, Item>>: keyType
                // becomes the value type Item and parseMap runs. ResponseWrapper<User>:
                // parseObject runs with User.
                while (true) {
                    if (responseType instanceof ParameterizedType) {
                        responseType = ReflectUtils.getParameterUpperBound(0, (ParameterizedType) responseType);
                        keyType = ReflectUtils.getRawType(responseType);
                        // 是List则继续取其元素类型
                        if (List.class.isAssignableFrom(keyType)) {
                            isList = true;
                            continue;
                        }
                        //如果本身不是List，则判断是否是Map
                        if (Map.class.isAssignableFrom(keyType)) {
                            keyType = ReflectUtils.getRawType(
                                    ReflectUtils.getParameterUpperBound(1, (ParameterizedType) responseType));
                        } else {
                            isMap = false;
                        }
                    } else {
                        keyType = null;
                        isMap = false;
                    }
                    break;
                }

                // When the unwrapped type has no type arguments, keyType falls back to the raw
                // first argument of the declared type.
                if (keyType == null) {
                    keyType = ReflectUtils.getRawType(ReflectUtils.getParameterUpperBound(0, (ParameterizedType) type));
                }

                // isList is checked first, so a list of maps is parsed as a list of the map's
                // value type.
                if (isList) {
                    result = ResponseParser.parseList(jsonString, keyType);
                } else if (isMap) {
                    result = ResponseParser.parseMap(jsonString, keyType);
                } else {
                    result = ResponseParser.parseObject(jsonString, keyType);
                }

                try {
                    // Reads the field named delegate on the body; any failure here is only
                    // printed, and the flag stays unset.
                    Object delegateResponseBody = ReflectUtils.getFieldValue(goodValue, "delegate");
                    if (delegateResponseBody instanceof CachedResponseBody) {
                        CachedResponseBody cachedResponseBody = (CachedResponseBody) delegateResponseBody;
                        LogUtils.debug("khttp", "---isFromCache--:" + cachedResponseBody.isFromCache());
                        result.fromCache = cachedResponseBody.isFromCache();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (result == null) {
                    return new ResponseWrapper<T>();
                } else {
                    return result;
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (JsonIOException e) {
                e.printStackTrace();
            }
            if (result == null) {
                result = new ResponseWrapper<T>();
            }
            return result;
    }
}
