/* Stand-in for Google Play services' Tag Manager API (no registry here serves it); no network. */
package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class Container {

    public interface FunctionCallMacroCallback {
        Object getValue(String macroName, Map<String, Object> parameters);
    }

    public interface FunctionCallTagCallback {
        void execute(String tagName, Map<String, Object> parameters);
    }

    /** A string member is a value; an object member is a macro call with those parameters. */
    JSONObject values = new JSONObject();
    private final Map<String, FunctionCallMacroCallback> macros =
            new HashMap<String, FunctionCallMacroCallback>();
    private final Map<String, FunctionCallTagCallback> tags =
            new HashMap<String, FunctionCallTagCallback>();

    public String getString(String key) {
        Object value = values.opt(key);
        // In this stub a key counts as a function-call macro only when its stored value is a JSON
        // object; the real Container takes its macros from the loaded container's definition.
        if (value instanceof JSONObject) {
            FunctionCallMacroCallback macro = macros.get(key);
            return macro == null ? "" : String.valueOf(macro.getValue(key, parameters((JSONObject) value)));
        }
        return value == null ? "" : value.toString();
    }

    public void registerFunctionCallMacroCallback(String name, FunctionCallMacroCallback callback) {
        macros.put(name, callback);
    }

    public void registerFunctionCallTagCallback(String name, FunctionCallTagCallback callback) {
        tags.put(name, callback);
    }

    void fireTag(String name, Map<String, Object> parameters) {
        FunctionCallTagCallback tag = tags.get(name);
        if (tag != null) {
            tag.execute(name, parameters);
        }
    }

    /** Whole numbers are handed on as Long. */
    private static Map<String, Object> parameters(JSONObject json) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (Iterator<String> it = json.keys(); it.hasNext();) {
            String key = it.next();
            Object value = json.opt(key);
            map.put(key, value instanceof Integer ? Long.valueOf((Integer) value) : value);
        }
        return map;
    }
}
