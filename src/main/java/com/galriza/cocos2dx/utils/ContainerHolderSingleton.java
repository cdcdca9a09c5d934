package com.galriza.cocos2dx.utils;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Holds the ContainerHolder that GoogleTagManagerPlugin's init stores, for refresh to act on.
 */
public class ContainerHolderSingleton {

    /**
     * Null until setContainerHolder is first called; each later call replaces the holder before.
     */
    private static ContainerHolder containerHolder;

    public static ContainerHolder getContainerHolder() {
        return containerHolder;
    }

    public static void setContainerHolder(ContainerHolder holder) {
        containerHolder = holder;
    }
}
