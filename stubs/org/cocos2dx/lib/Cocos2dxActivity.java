/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity. There is no engine and no GL thread here:
 * it is a plain Activity with the one call the project makes.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {

    /**
     * Posts the runnable on the main looper, so it runs after the current work, as the engine's
     * GL thread runs it later.
     */
    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
