/* Stand-in for Google Play services' Tag Manager API (no registry here serves it); no network. */
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.Status;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * In Tag Manager, ContainerHolder is an interface; this stub is a class that only TagManager
 * constructs.
 */
public class ContainerHolder {

    public interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }

    private final Context context;
    private final String containerId;
    private final int resourceId;
    private final Container container = new Container();
    private Status status;
    private ContainerAvailableListener listener;

    ContainerHolder(Context context, String containerId, int resourceId) {
        this.context = context;
        this.containerId = containerId;
        this.resourceId = resourceId;
        load();
    }

    public Container getContainer() {
        return container;
    }

    public Status getStatus() {
        return status;
    }

    public void setContainerAvailableListener(ContainerAvailableListener listener) {
        this.listener = listener;
    }

    /** Re-reads the default container and, after the current work, hands it to the listener. */
    public void refresh() {
        // Tag Manager fetches the container from the network and limits how often it refreshes;
        // this stub rereads the local resource on every call.
        load();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onContainerAvailable(ContainerHolder.this, containerId);
                }
            }
        });
    }

    private void load() {
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            container.values = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            // The default container stands in for the network one; with no network, the load fails.
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            status = new Status(network != null && network.isConnected());
        } catch (Exception e) {
            Log.e("TagManager", "cannot read container " + containerId, e);
            status = new Status(false);
        }
    }
}
