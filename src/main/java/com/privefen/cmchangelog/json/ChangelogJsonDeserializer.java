/*
 * Gson deserializer that turns a response object into a list of (time, url) pairs. It builds one
 * pair per element of the "response" array, in array order. Times arrive in seconds and are scaled
 * to milliseconds, so 1500000000 becomes 1500000000000. deserialize only forwards to
 * deserializeBuilds and ignores the requested type.
 */
package com.privefen.cmchangelog.json;

import android.support.v4.util.Pair;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ChangelogJsonDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        return deserializeBuilds(json, typeOfT, context);
    }

    public ArrayList<Pair<Long, String>> deserializeBuilds(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        ArrayList<Pair<Long, String>> builds = new ArrayList<>();
        // When json.isJsonObject() is false, an empty list is returned.
        if (json.isJsonObject()) {
            JsonObject jsonObj = json.getAsJsonObject();
            // A missing "response" key yields null here and a NullPointerException; a value that
            // is not an array makes Gson throw IllegalStateException. A missing "datetime" or
            // "url" field fails in the same way.
            for (JsonElement build : jsonObj.get("response").getAsJsonArray()) {
                JsonObject jsonObject = build.getAsJsonObject();
                long datetime = jsonObject.get("datetime").getAsLong() * 1000L;
                String url = jsonObject.get("url").getAsString();
                builds.add(new Pair<>(datetime, url));
            }
        }

        return builds;
    }
}
