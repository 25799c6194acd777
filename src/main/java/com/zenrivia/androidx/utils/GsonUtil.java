/*
 * Keeps one lazily created Gson and uses it to turn a JSON array into a list of one class.
 */
package com.zenrivia.androidx.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * One shared Gson for the preference cache.
 */
public class GsonUtil {

    private static GsonUtil instance;

    private Gson gson = new Gson();

    /**
     * synchronized ensures that racing first calls still create only one instance.
     */
    public static synchronized GsonUtil getInstance() {
        if (instance == null) {
            instance = new GsonUtil();
        }
        return instance;
    }

    public Gson getGson() {
        return gson;
    }

    public <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {
        ArrayList<T> list = new ArrayList<>();
        // The text must be a JSON array, since getAsJsonArray throws IllegalStateException
        // otherwise; an empty array gives an empty list.
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(gson.fromJson(element, cls));
        }
        return list;
    }
}
