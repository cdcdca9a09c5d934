package com.cyriren.RunPuppyRun.google;

import android.os.Bundle;

import com.galriza.cocos2dx.utils.CommonHelper;
import com.galriza.cocos2dx.utils.GoogleTagManagerPlugin;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires super.onCreate, and it runs before the helpers are handed the activity.
        super.onCreate(savedInstanceState);
        // Both constructors set the sInstance that the Lua-facing static methods read.
        new CommonHelper(this);
        new GoogleTagManagerPlugin(this);
    }
}
