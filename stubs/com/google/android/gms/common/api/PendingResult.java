/* Stand-in for Google Play services' Tag Manager API (no registry here serves it); no network. */
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /** The result is read from a local resource and is ready at once, so no time limit runs out. */
    public void setResultCallback(ResultCallback<R> callback, long maxTime, TimeUnit timeUnit) {
        // Calls back synchronously, ignoring maxTime; Play services calls back later.
        callback.onResult(result);
    }
}
