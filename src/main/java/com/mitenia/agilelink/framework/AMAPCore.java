/*
 * Keeps one lazily created instance for the app, and every other class reaches devices through the
 * session it holds. Before startSession both the session and the device manager are null, and
 * later calls keep the session opened first.
 */
package com.mitenia.agilelink.framework;

import com.mitenia.aylasdk.AylaDeviceManager;
import com.mitenia.aylasdk.AylaSessionManager;

/**
 * Holds the session with the device service. The session is opened once, when the app starts.
 */
public class AMAPCore {

    private static AMAPCore sharedInstance;

    private AylaSessionManager sessionManager;

    public static AMAPCore sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new AMAPCore();
        }
        return sharedInstance;
    }

    public void startSession() {
        if (sessionManager == null) {
            sessionManager = AylaSessionManager.startSession();
        }
    }

    public AylaSessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * Null until a session exists.
     */
    public AylaDeviceManager getDeviceManager() {
        if (sessionManager == null) {
            return null;
        }
        return sessionManager.getDeviceManager();
    }
}
