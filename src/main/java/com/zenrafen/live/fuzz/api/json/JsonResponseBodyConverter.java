/*
 * Retrofit converter that reads the whole response body as text and parses it into an org.json
 * JSONObject cast to the caller's type; unparseable text yields null.
 */
package com.zenrafen.live.fuzz.api.json;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {


    @Override
    public T convert(ResponseBody value) throws IOException {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(value.string());
        } catch (JSONException e) {

        }
        return (T) jsonObject;
    }
}
