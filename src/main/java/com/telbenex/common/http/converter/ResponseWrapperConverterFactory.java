package com.telbenex.common.http.converter;

import android.support.annotation.Nullable;

import b.ab;
import b.ad;

import com.telbenex.common.http.model.ResponseWrapper;

import d.e_2;
import d.n;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class ResponseWrapperConverterFactory extends e_2.a_2 {

    static final ResponseWrapperConverterFactory INSTANCE = new ResponseWrapperConverterFactory();

    public static final ResponseWrapperConverterFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public e_2<ad, ?> a(Type type, Annotation[] annotations, n retrofit) {
        //如果是Service接口方法定义的返回值类型是ResponseWrapper，则处理
        if (a(type) == ResponseWrapper.class){
            return new ResponseConverter<Object>(type);
        }
        return null;
    }

    @Nullable
    @Override
    public e_2<?, ab> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, n retrofit) {

        // Request bodies are left to the superclass.
        return super.a(type, parameterAnnotations, methodAnnotations, retrofit);

    }
}
