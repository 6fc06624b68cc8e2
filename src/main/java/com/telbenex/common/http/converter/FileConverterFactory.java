package com.telbenex.common.http.converter;

import android.support.annotation.Nullable;

import b.ab;
import b.ad;

import d.e_2;
import d.n;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class FileConverterFactory extends e_2.a_2 {

    private static final FileConverterFactory INSTANCE = new FileConverterFactory();

    public static FileConverterFactory getInstance() {
        return INSTANCE;
    }

    @Nullable
    @Override
    public e_2<ad, ?> a(Type type, Annotation[] annotations, n retrofit) {
        //如果是File的返回值类型，则处理
        if (a(type) == File.class){
            //假如有注解，则处理
            if (annotations != null && annotations.length > 0) {
                return new FileResponseConverter();
            }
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
