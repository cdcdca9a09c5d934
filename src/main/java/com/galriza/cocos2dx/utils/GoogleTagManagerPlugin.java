/*
 * Bridges Lua game code to Google Tag Manager: it pushes events into the data layer, loads a
 * container and hands chosen container values back to a Lua function. The constructor stores the
 * activity in a static instance that the static methods read, so it must run before them.
 * initGTMWithRefreshCallback records the keys and the Lua callback, then init loads the container.
 * Each container that arrives, from the first load or a later refresh, passes through
 * registerCallbacksForContainer, which answers the pending Lua callback once and attaches the
 * macro and tag handlers named in resources.
 */
package com.galriza.cocos2dx.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.cyriren.RunPuppyRun.google.R;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleTagManagerPlugin {

    private static final String TAG = "GoogleTagManagerPlugin";
    private static GoogleTagManagerPlugin sInstance;

    protected Activity context;
    /**
     * -1 means no Lua callback is waiting; any other value is a Lua function handle, which
     * registerCallbacksForContainer consumes once.
     */
    public static int luaCallback = -1;
    /**
     * Container keys whose string values are returned to Lua; entries are appended and never
     * cleared, so repeated init calls keep earlier keys, and duplicates collapse into one map
     * entry.
     */
    public static List<String> keys = new ArrayList<String>();

    /**
     * public static methods
     */

    public static void refresh() {
        // Depends on init's result callback having stored a holder in ContainerHolderSingleton.
        ContainerHolderSingleton.getContainerHolder().refresh();
    }

    public static void pushEvent(String event) {
        Log.i(TAG, "[TagManagerPlugin] push event: " + event);

        TagManager tm = TagManager.getInstance(sInstance.context);
        DataLayer layer = tm.getDataLayer();
        // Pushes a single pair, with the event name under the "event" key and no other data.
        layer.push("event", event);
    }

    public static void pushEventWithParam(String event, Map<String, Object> data) {
        Log.i(TAG, "[TagManagerPlugin] push event: " + event + " with data: "
                + data);
        DataLayer layer = TagManager.getInstance(sInstance.context).getDataLayer();
        layer.pushEvent(event, data);
    }

    /**
     * data must be JSON object text such as {"level":"3"}; each value is read with getString, so
     * the data layer receives it as a string.
     */
    public static void pushEventLua(String event, String data) {
        Map<String, Object> dlData = new HashMap<String, Object>();
        try {
            JSONObject tokenJson = new JSONObject(data);
            if (tokenJson != JSONObject.NULL) {
                Iterator<String> iterator = tokenJson.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String val = tokenJson.getString(key);
                    dlData.put(key, val);
                }
            }
        } catch (JSONException e) {
            // On a parse error the event is still pushed below, with whatever pairs were copied
            // before the failure, possibly none.
            e.printStackTrace();
        }
        GoogleTagManagerPlugin.pushEventWithParam(event, dlData);
    }

    public static void initGTMWithRefreshCallback(final int callback, String data) {
        // The pipe is escaped because split takes a regex; "coins|level" gives the keys coins and
        // level.
        String[] _keys = data.split("\\|");
        luaCallback = callback;
        for (String k : _keys) {
            keys.add(k);
        }
        sInstance.init();
    }

    /** non-static methods **/

    public void init() {
        TagManager tm = TagManager.getInstance(context);
        tm.setVerboseLoggingEnabled(true);
        PendingResult<ContainerHolder> pending =
                tm.loadContainerPreferNonDefault(
                        context.getString(R.string.tmContainerID),
                        R.raw.ga_tag_data);
        // The onResult method will be called as soon as one of the following
        // happens:
        // 1. a saved container is loaded
        // 2. if there is no saved container, a network container is loaded
        // 3. the 2-second timeout occurs and pending request is canceled

        pending.setResultCallback(new ResultCallback<ContainerHolder>() {
            @Override
            public void onResult(ContainerHolder containerHolder) {
                ContainerHolderSingleton.setContainerHolder(containerHolder);
                Container container = containerHolder.getContainer();
                // Both branches store the holder, register callbacks on the current container and
                // listen for newer ones; only a successful load also asks for a refresh.
                if (!containerHolder.getStatus().isSuccess()) {
                    Log.e(TAG, "[TagManagerPlugin] failure loading container");
                    // The default container still answers Lua and takes the callbacks.
                    ContainerLoadedCallback.registerCallbacksForContainer(container);
                    containerHolder.setContainerAvailableListener(new ContainerLoadedCallback());
                } else {
                    ContainerHolderSingleton.setContainerHolder(containerHolder);
                    ContainerLoadedCallback.registerCallbacksForContainer(container);
                    containerHolder.setContainerAvailableListener(new ContainerLoadedCallback());
                    refresh();
                }
            }
        }, 2, TimeUnit.SECONDS);
    }

    public GoogleTagManagerPlugin(Activity activity) {
        this.context = activity;
        sInstance = this;
    }

    private static class CustomTagCallback implements
            Container.FunctionCallTagCallback {
        @Override
        public void execute(String tagName, Map<String, Object> parameters) {
            // The code for firing this custom tag.
            StringBuffer sb = new StringBuffer();
            sb.append("Custom function call tag :" + tagName + " is fired.");
            for (Map.Entry<String, Object> item : parameters.entrySet()) {
                sb.append("\ncustom param: " + item.getKey() + ": "
                        + item.getValue());
            }
            Log.i(TAG, "[TagManagerPlugin] " + sb.toString());
            // The same text is also shown on screen through the stored activity, for a long
            // duration.
            Toast.makeText(sInstance.context, sb.toString(), Toast.LENGTH_LONG).show();
        }
    }

    private static class CustomMacroCallback implements
            Container.FunctionCallMacroCallback {
        /**
         * The count belongs to one instance. registerCallbacksForContainer creates a new instance
         * for each macro name on each container, so the count starts again at zero whenever a new
         * container is registered.
         */
        private int numCalls;

        @Override
        public Object getValue(String macroName, Map<String, Object> parameters) {
            if ("increment".equals(macroName)) {
                // Custom function call macros also allow you to maintain state.
                // Here we use the number of times this macro was called.
                return ++numCalls;
            } else if ("mod".equals(macroName)) {
                // key1 must arrive as a Long and key2 as numeric text; e.g. key1 17 and key2 "5"
                // give 2, while key2 "0" makes % throw ArithmeticException.
                long key1Value = (Long) parameters.get("key1");
                long key2Value = Integer.valueOf((String) parameters.get("key2"));
                return key1Value % key2Value;
            } else {
                // This should never be reached unless a new function type is added
                // to the container in GTM web UI and not supported by this method.
                throw new IllegalArgumentException("Custom macro name: "
                        + macroName + " is not supported.");
            }
        }
    }

    /**
     * Simple container loaded callback, handles refresh events.
     */
    private static class ContainerLoadedCallback implements
            ContainerHolder.ContainerAvailableListener {
        @Override
        public void onContainerAvailable(ContainerHolder containerHolder,
                String containerVersion) {
            // We load each container when it becomes available.
            Container container = containerHolder.getContainer();
            // A refreshed container is a new object, so handlers must be attached again, and a Lua
            // callback still pending is answered from this container.
            registerCallbacksForContainer(container);
        }

        public static void registerCallbacksForContainer(
                final Container container) {

            if (luaCallback != -1) {
                // Taken and reset here, so Lua receives values only once, from the first container
                // that reaches this point, even if another comes before the GL thread runs.
                final int callback = luaCallback;
                luaCallback = -1;
                Cocos2dxActivity activity = (Cocos2dxActivity) sInstance.context;
                // Reading the values and calling Lua are posted to the GL thread, where the Lua
                // bridge runs; container.getString is called later, inside run.
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> _valMap = new HashMap<String, String>();
                        for (String k: keys) {
                            String v = container.getString(k);
                            _valMap.put(k, v);
                        }
                        String resultJson = mapToJson(_valMap);
                        Log.i("luajc", resultJson);
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, resultJson);
                        // Releases the Lua function handle after its single call, in line with
                        // luaCallback having been reset to -1.
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                    }
                });
            }

            // Register the custom function call macros to the container.
            String[] macroCallbacks = sInstance.context.getResources().getStringArray(
                    R.array.macroCallbacks);
            // Names come from a string array resource; each must match a branch in
            // CustomMacroCallback.getValue, or the container's call to it throws
            // IllegalArgumentException.
            for (String macroCallback : macroCallbacks) {
                Log.i(TAG, "[TagManagerPlugin] registerFunctionCallMacroCallback: "
                        + macroCallback);
                container.registerFunctionCallMacroCallback(
                        macroCallback, new CustomMacroCallback());
            }
            // Register the custom function call tags to the container.
            String[] tagCallbacks = sInstance.context.getResources().getStringArray(
                    R.array.tagCallbacks);
            // Every tag name gets the same handler, which logs the tag and shows it as a Toast.
            for (String tagCallback : tagCallbacks) {
                Log.i(TAG, "[TagManagerPlugin] registerFunctionCallTagCallback: "
                        + tagCallback);
                container.registerFunctionCallTagCallback(
                        tagCallback, new CustomTagCallback());
            }
        }

        /**
         * Builds the text by hand with single-quoted keys and values, e.g. {a=1} gives
         * "{'a':'1'}". Each entry adds a trailing comma, and the last comma is cut off before the
         * closing brace, so the map needs at least one entry for lastIndexOf to find one. A null
         * value appears as 'null'.
         */
        private static String mapToJson(Map<String, String> map) {
            String str_json = "";
            str_json += "{";
            for (Iterator<Map.Entry<String, String>> it = map.entrySet().iterator(); it.hasNext();) {
                Map.Entry<String, String> e = it.next();
                str_json += "'" + e.getKey() + "':";
                str_json += "'" + e.getValue() + "',";
            }
            str_json = str_json.substring(0, str_json.lastIndexOf(","));
            str_json += "}";
            return str_json;
        }
    }
}
