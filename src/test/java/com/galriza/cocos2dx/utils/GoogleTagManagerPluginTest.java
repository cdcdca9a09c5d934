/*
 * Robolectric tests of GoogleTagManagerPlugin against the local Tag Manager and cocos2d-x stubs.
 * Each test launches AppActivity, calls the plugin's static methods as Lua would, and idles the
 * main looper so posted work runs. What Lua would receive is then read from the bridge stub's log
 * lines and from toasts. The default container resource supplies the values, such as coins 100 and
 * level 1.
 */
package com.galriza.cocos2dx.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cyriren.RunPuppyRun.google.AppActivity;
import com.google.android.gms.tagmanager.Container;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Launches AppActivity and calls GoogleTagManagerPlugin as the Lua side does. */
@RunWith(RobolectricTestRunner.class)
public class GoogleTagManagerPluginTest {

    @Before
    public void startApp() {
        // A new process starts with no keys; the JVM of the tests keeps the static list.
        GoogleTagManagerPlugin.keys.clear();
        Robolectric.setupActivity(AppActivity.class);
    }

    /**
     * Gathers the bridge stub's log messages in order, one for each call the plugin made towards
     * Lua.
     */
    private static List<String> luaCalls() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /**
     * Idling runs the listener and the GL-thread runnables posted on the main looper. Only after
     * that is the holder that init stored in ContainerHolderSingleton read for its container.
     */
    private static Container initAndIdle(int luaFunctionId, String keys) {
        GoogleTagManagerPlugin.initGTMWithRefreshCallback(luaFunctionId, keys);
        shadowOf(Looper.getMainLooper()).idle();
        return ContainerHolderSingleton.getContainerHolder().getContainer();
    }

    @Test
    public void initHandsLuaTheValuesOnceAndReleasesIt() {
        initAndIdle(7, "coins|level");

        List<String> expected = new ArrayList<String>();
        // The keys "coins|level" are split at the bar, and each becomes a quoted member of the one
        // string Lua receives.
        expected.add("callLuaFunctionWithString 7: {'coins':'100','level':'1'}");
        expected.add("releaseLuaFunction 7");
        assertEquals(expected, luaCalls());
        // After handing Lua the values, the plugin releases function id 7 and resets luaCallback
        // to -1.
        assertEquals(-1, GoogleTagManagerPlugin.luaCallback);
    }

    @Test
    public void initWithoutNetworkAnswersLuaFromTheDefaultContainer() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the stub's load report failure, yet Lua still receives the
        // default container's values.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Container container = initAndIdle(7, "coins");

        assertEquals("callLuaFunctionWithString 7: {'coins':'100'}", luaCalls().get(0));
        assertEquals("1", container.getString("increment"));
    }

    @Test
    public void macrosAreReadThroughTheRegisteredCallbacks() {
        Container container = initAndIdle(3, "increment|mod");

        // The members arrive as mod and then increment, not in the order the keys were given.
        assertEquals("callLuaFunctionWithString 3: {'mod':'1','increment':'1'}", luaCalls().get(0));
        // The listener has registered fresh callbacks since, and each read counts on.
        assertEquals("1", container.getString("increment"));
        assertEquals("2", container.getString("increment"));
    }

    @Test
    public void refreshReloadsAndRegistersTheCallbacksAgain() {
        Container container = initAndIdle(3, "coins");
        // This first read gives 1, so the next one gives 2.
        container.getString("increment");
        assertEquals("2", container.getString("increment"));

        GoogleTagManagerPlugin.refresh();
        shadowOf(Looper.getMainLooper()).idle();

        // refresh reloads the container and the listener registers new callbacks, so the count
        // starts again at 1 while the stored values stay the same.
        assertEquals("1", container.getString("increment"));
        assertEquals("100", container.getString("coins"));
    }

    @Test
    public void pushEventFiresTheCustomTag() {
        initAndIdle(1, "coins");

        // The data layer fires the tag named after the event, and the plugin's tag callback shows
        // the toast checked below.
        GoogleTagManagerPlugin.pushEvent("custom_tag");

        assertEquals("Custom function call tag :custom_tag is fired.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushEventLuaHandsOnTheJsonAsStringsAndSurvivesMalformedJson() {
        initAndIdle(1, "coins");

        // The JSON number 42 is handed on and shown as "score: 42" after the custom param label.
        GoogleTagManagerPlugin.pushEventLua("custom_tag", "{\"score\": 42}");
        assertEquals("Custom function call tag :custom_tag is fired.\ncustom param: score: 42",
                ShadowToast.getTextOfLatestToast());

        // The malformed JSON does not throw; the tag still fires, and the toast has no parameter
        // line.
        GoogleTagManagerPlugin.pushEventLua("custom_tag", "{score: ");
        assertEquals("Custom function call tag :custom_tag is fired.", ShadowToast.getTextOfLatestToast());
    }
}
