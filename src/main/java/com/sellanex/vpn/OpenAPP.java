/*
 * Stores the Application in a static field in onCreate, so getApp returns null if it is called
 * before the application has been created.
 */
package com.sellanex.vpn;

import android.app.Application;

/**
 * The application. getApp() hands it to code that has no context of its own.
 */
public class OpenAPP extends Application {
    private static OpenAPP app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public static OpenAPP getApp() {
        return app;
    }
}
