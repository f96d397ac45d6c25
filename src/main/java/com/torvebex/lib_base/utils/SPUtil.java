/*
 * One shared instance wraps the private preferences file jindou. init must run with a Context
 * before any other call, because sp is null until then.
 */
package com.torvebex.lib_base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 本地存储。Boolean按Boolean存取，其余按字符串；对象以Gson的JSON字符串存放。
 */
public class SPUtil {
    private static final SPUtil INSTANCE = new SPUtil();
    private SharedPreferences sp;

    public static SPUtil newInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        sp = context.getSharedPreferences("jindou", Context.MODE_PRIVATE);
    }

    public Object get(String key, Object defaultValue) {
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        // Any non-Boolean default is turned into text: a default of 5 asks for "5" and returns a
        // String, and a null default returns "null".
        return sp.getString(key, String.valueOf(defaultValue));
    }

    public void putAndApply(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Non-Boolean values are stored as toString text, so an object meant for getObject
            // must be passed in as Gson JSON already; a null value removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * 没有存过时返回null
     */
    public <T> T getObject(String key, Class<T> clazz) {
        String json = sp.getString(key, null);
        return json == null ? null : new Gson().fromJson(json, clazz);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
