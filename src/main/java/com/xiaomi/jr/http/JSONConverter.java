package com.xiaomi.jr.http;

import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.annotation.Nullable;

import org.json.JSONObject;

import retrofit2.Converter;

/**
 * 支持{@code @JSONConverter(converter = EmptyConverter.class) ApiCall<MyBean> apiCall();}模式
 * {@code ApiCall<MyBean>}MyBean必须实现{@link Parsable}。第二种模式为
 *
 * <code>{@literal @}JSONConverter(converter = MyBeanConverter.class)
 * ApiCall<MyBean> apiCall2();
 *
 *
 * private static class MyBeanConverter implements Converter<JSONObject, MyBean> {
 *
 *         {@literal @}Override
 *         public MyBean convert(JSONObject value) throws IOException {
 *          return ...;
 *         }
 * }</code>
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface JSONConverter {

    // EmptyConverter is a marker. The factory never calls it and instead builds the target through
    // Parsable.
    Class<? extends Converter<JSONObject, ?>> converter() default EmptyConverter.class;

    class EmptyConverter implements Converter<JSONObject, Void> {

        @Nullable
        @Override
        public Void convert(JSONObject value) throws IOException {
            return null;
        }
    }
}
