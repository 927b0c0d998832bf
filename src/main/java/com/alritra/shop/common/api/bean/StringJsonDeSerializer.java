/*
 * Gson adapter for values sent as JSON text inside a string: writing wraps the object's plain Gson
 * output in a string primitive, and reading unwraps such a string, or an embedded object's text,
 * and parses it.
 */
package com.alritra.shop.common.api.bean;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class StringJsonDeSerializer<T> implements JsonSerializer<T>, JsonDeserializer<T> {
    private static final String TAG = String.format("StringJsonDeSerializer");

    @Override
    public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(new Gson().toJson(src));
    }

    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String jsonString;
        try {
            jsonString = json.getAsString();
        }
        catch (Exception e) {
            // An object has no string value, so its JSON text is parsed instead.
            jsonString = json.toString();
        }
        try {
            // A fresh default Gson, not context, so this adapter does not call itself again.
            return new GsonBuilder()
                    .create()
                    .fromJson(jsonString, typeOfT);
        } catch (Exception ex) {
            Log.e(TAG, String.format("Json deserialize failed, type=<%s>, json=\"%s\"",
                    typeOfT.getClass().getSimpleName(), jsonString), ex);
        }
        // Parse failures are logged and give null rather than an exception.
        return null;
    }
}
