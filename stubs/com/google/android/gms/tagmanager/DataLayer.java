/* Stand-in for Google Play services' Tag Manager API (no registry here serves it); no network. */
package com.google.android.gms.tagmanager;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataLayer {

    /** In place of the container's rules, an event fires the function-call tag of its name. */
    final List<Container> containers = new ArrayList<Container>();
    boolean verbose;

    public void push(String key, Object value) {
        // Other keys are dropped; the real DataLayer keeps them.
        if ("event".equals(key)) {
            pushEvent(String.valueOf(value), new HashMap<String, Object>());
        }
    }

    public void pushEvent(String eventName, Map<String, Object> data) {
        if (verbose) {
            Log.v("TagManager", "event " + eventName + ": " + data);
        }
        for (Container container : containers) {
            container.fireTag(eventName, data);
        }
    }
}
