/*
 * Lets Retrofit turn a response body into an org.json JSONObject when a service method declares
 * exactly that type, by returning a JsonResponseBodyConverter for it.
 */
package com.zenrafen.live.fuzz.api.json;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converter factory for responses typed org.json.JSONObject; other types are left to the
 * factories registered after it.
 */
public final class JsonConverterFactory extends Converter.Factory {

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    private JsonConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
            Retrofit retrofit) {
        // Only the exact class matches. A subclass or any other type gets null, and Retrofit then
        // asks the next factory.
        if (type == JSONObject.class) {
            return new JsonResponseBodyConverter<JSONObject>();
        }
        return null;
    }
}
