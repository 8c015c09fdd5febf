// Engine stand-in: one thread stands for the game thread.
package com.cocos.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CocosHelper {
    /**
     * Tasks run on this separate daemon thread, not on the Cocos engine thread between frames.
     */
    private static final ExecutorService gameThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "GameThread");
        thread.setDaemon(true);
        return thread;
    });

    public static void runOnGameThread(Runnable runnable) {
        gameThread.execute(runnable);
    }
}
