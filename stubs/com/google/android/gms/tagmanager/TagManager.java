/* Stand-in for Google Play services' Tag Manager API (no registry here serves it); no network. */
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;

public class TagManager {

    private static TagManager sInstance;

    private final Context context;
    private final DataLayer dataLayer = new DataLayer();

    private TagManager(Context context) {
        this.context = context;
    }

    public static synchronized TagManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TagManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public void setVerboseLoggingEnabled(boolean enable) {
        dataLayer.verbose = enable;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    /** Reads the default container resource; its events fire through this data layer. */
    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId,
            int defaultContainerResourceId) {
        ContainerHolder holder = new ContainerHolder(context, containerId, defaultContainerResourceId);
        dataLayer.containers.add(holder.getContainer());
        // Ready at once; the real load is asynchronous.
        return new PendingResult<ContainerHolder>(holder);
    }
}
