/*
 * Retrofit converter factory that claims every response whose declared type is ResponseWrapper and
 * parses it with ResponseConverter.
 */
package com.telbenex.common.http.converter;

import android.support.annotation.Nullable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.telbenex.common.http.model.ResponseWrapper;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class ResponseWrapperConverterFactory extends Converter.Factory {

    static final ResponseWrapperConverterFactory INSTANCE = new ResponseWrapperConverterFactory();

    public static final ResponseWrapperConverterFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        //如果是Service接口方法定义的返回值类型是ResponseWrapper，则处理
        if (getRawType(type) == ResponseWrapper.class){
            // The full parameterized type is passed so the converter can read the wrapper's type
            // arguments; the Object argument is only nominal.
            return new ResponseConverter<Object>(type);
        }
        // Null lets Retrofit try the remaining converter factories; request bodies likewise fall
        // through to the base factory's null.
        return null;
    }

    @Nullable
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {

        return super.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);

    }
}
