/*
 * Retrofit converter factory that wraps Gson's factory. Request bodies go straight to Gson.
 * Response bodies for methods annotated with RetainRawResponse or JSONConverter get a custom
 * converter that reads the body text once. For a RawResponse subtype, it parses with Gson and
 * stores the raw text on the result. For JSONConverter, it builds a JSONObject and either runs the
 * named converter or calls parse on a new Parsable instance. If no custom converter can be made,
 * Gson's default response converter is used.
 */
package com.xiaomi.jr.http;

import com.google.gson.Gson;
import com.xiaomi.jr.http.model.RawResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpGsonConverterFactory extends Converter.Factory {

    public static HttpGsonConverterFactory create(Gson gson) {
        return new HttpGsonConverterFactory(gson);
    }

    private GsonConverterFactory mGsonConverterFactory;
    private Gson mGson;

    private HttpGsonConverterFactory(Gson gson) {
        mGson = gson;
        mGsonConverterFactory = GsonConverterFactory.create(gson);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return mGsonConverterFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        Annotation annotation = null;
        if (annotations != null && annotations.length > 0) {
            for (Annotation item : annotations) {
                // Only the first matching annotation is used; any later ones are ignored.
                if (item instanceof RetainRawResponse || item instanceof JSONConverter) {
                    annotation = item;
                    break;
                }
            }
        }
        Converter<ResponseBody, ?> converter;
        // createConverter returns null when the type is neither a Class nor a ParameterizedType,
        // for example a wildcard. In that case the Gson fallback below applies.
        if (annotation != null && ((converter = createConverter(type, annotation)) != null)) {
            return converter;
        }

        return mGsonConverterFactory.responseBodyConverter(type, annotations, retrofit);
    }

    private Converter<ResponseBody, ?> createConverter(Type type, Annotation annotation) {
        Class<?> clz = null;
        if (type instanceof ParameterizedType) {
            // For a type such as List<Foo>, only the raw List class is used for the checks below,
            // while Gson still parses with the full generic type.
            clz = (Class<?>) ((ParameterizedType) type).getRawType();
        } else if (type instanceof Class) {
            clz = (Class<?>) type;
        }
        if (clz == null) {
            return null;
        }
        final Class<?> targetClass = clz;

        return (body) -> {
            try {
                String raw = body.string();
                // This check runs before the annotation kind is examined, so a RawResponse target
                // takes this path even under JSONConverter.
                if (RawResponse.class.isAssignableFrom(targetClass)) {
                    RawResponse origin = mGson.fromJson(raw, type);
                    if (origin != null) {
                        origin.setRaw(raw);
                    }
                    return origin;
                } else if (annotation instanceof JSONConverter) {
                    JSONObject object = new JSONObject(raw);
                    Class<? extends Converter<JSONObject, ?>> converter =
                            ((JSONConverter) annotation).converter();
                    // EmptyConverter is the annotation's default value and marks "no converter
                    // given". A named converter is created through its no-arg constructor for
                    // every response.
                    if (converter != JSONConverter.EmptyConverter.class) {
                        return converter.newInstance().convert(object);
                    } else {
                        if (Parsable.class.isAssignableFrom(targetClass)) {
                            Parsable parsable = targetClass.asSubclass(Parsable.class).newInstance();
                            parsable.parse(object);
                            return targetClass.cast(parsable);
                        }
                    }
                }
            } catch (IllegalAccessException | InstantiationException | JSONException e) {
                // Reflection and JSON parse failures surface to Retrofit as IOException.
                throw new IOException(e);
            }
            // Null is returned when RetainRawResponse is used on a type that is not a RawResponse,
            // or when JSONConverter has its default converter and the target does not implement
            // Parsable.
            return null;
        };
    }
}
