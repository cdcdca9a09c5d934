/* Stand-in for Google Play services' Tag Manager API (no registry here serves it); no network. */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
