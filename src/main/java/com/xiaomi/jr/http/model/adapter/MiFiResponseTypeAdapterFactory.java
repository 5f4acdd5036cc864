/*
 * Gson factory, attached to MiFiResponse through its annotation, that builds one adapter per
 * parameterized MiFiResponse type. create looks up the adapter for the payload type argument and
 * Gson's delegate adapter for the whole response, then hands both to newTypeAdapter. Writing goes
 * straight to the delegate, while reading walks the JSON object key by key, filling code, error,
 * success and value and skipping any other key.
 */
package com.xiaomi.jr.http.model.adapter;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.xiaomi.jr.http.model.MiFiResponse;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class MiFiResponseTypeAdapterFactory<V> implements TypeAdapterFactory {

    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Type rawType = type.getType();
        // MiFiResponse is always with type argument
        ParameterizedType parameterizedType = (ParameterizedType) rawType;
        Type valueType = parameterizedType.getActualTypeArguments()[0];
        TypeAdapter<V> valueAdapter = (TypeAdapter<V>) gson.getAdapter(TypeToken.get(valueType));
        // the adapter Gson would use if this factory were not registered
        TypeAdapter<MiFiResponse<V>> delegateAdapter = (TypeAdapter<MiFiResponse<V>>) gson
                .getDelegateAdapter(this, type);
        return (TypeAdapter<T>) newTypeAdapter(delegateAdapter, valueAdapter, valueType);
    }

    private TypeAdapter<MiFiResponse<V>> newTypeAdapter(
            final TypeAdapter<MiFiResponse<V>> delegateAdapter, final TypeAdapter<V> valueAdapter,
            final Type valueType) {
        return new TypeAdapter<MiFiResponse<V>>() {
            @Override
            public void write(JsonWriter out, MiFiResponse<V> value) throws IOException {
                delegateAdapter.write(out, value);
            }

            @Override
            public MiFiResponse<V> read(JsonReader in) throws IOException {
                try {
                    // A fresh instance per read, so keys absent from the JSON keep the field
                    // defaults: code 0, success false, error and value null.
                    MiFiResponse<V> bonusShopResponse = new MiFiResponse<>();
                    in.beginObject();
                    while (in.hasNext()) {
                        switch (in.nextName()) {
                            case "code":
                                bonusShopResponse.setCode(in.nextInt());
                                break;
                            case "error":
                                // "error": null leaves the error unset.
                                if (in.peek() == JsonToken.NULL) {
                                    in.nextNull();
                                } else {
                                    bonusShopResponse.setError(in.nextString());
                                }
                                break;
                            case "success":
                                bonusShopResponse.setSuccess(in.nextBoolean());
                                break;
                            case "value":
                                // a non-string value may arrive encoded as a JSON string
                                if (in.peek() == JsonToken.STRING && !valueType
                                        .equals(String.class)) {
                                    // Parses the string's contents as JSON with the payload
                                    // adapter, so "value": "{\"a\":1}" yields the same object as
                                    // an unquoted {"a":1} would.
                                    bonusShopResponse.setValue(valueAdapter.fromJson(in.nextString()));
                                } else {
                                    // A string for a String payload, and every other token, goes
                                    // to the payload adapter unchanged.
                                    bonusShopResponse.setValue(valueAdapter.read(in));
                                }
                                break;
                            default: {
                                // Unknown keys are consumed whole, nested objects included, so the
                                // reader stays on the next name.
                                in.skipValue();
                                break;
                            }
                        }
                    }
                    in.endObject();
                    return bonusShopResponse;
                } catch (JsonIOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        };
    }
}
