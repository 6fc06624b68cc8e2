/*
 * Retrofit converter factory that turns response bodies into File objects for methods declared to
 * return File; it adds nothing for request bodies.
 */
package com.telbenex.common.http.converter;

import android.support.annotation.Nullable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class FileConverterFactory extends Converter.Factory {

    private static final FileConverterFactory INSTANCE = new FileConverterFactory();

    public static FileConverterFactory getInstance() {
        return INSTANCE;
    }

    @Nullable
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        //如果是File的返回值类型，则处理
        if (getRawType(type) == File.class){
            //假如有注解，则处理
            if (annotations != null && annotations.length > 0) {
                // A File return type with a non-empty annotation array gets a
                // FileResponseConverter; with none it falls through to null.
                return new FileResponseConverter();
            }
        }
        return null;
    }

    @Nullable
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {

        // The base factory returns null, so request bodies are left to the other registered
        // factories.
        return super.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);

    }
}
