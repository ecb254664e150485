/*
 * Once installed as the uncaught-exception handler, turns a crash into the errors screen. The
 * stack trace is rendered to text and passed as the "error" extra, and the process is then killed.
 */
package com.sellanex.vpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Opens the errors screen with the stack trace of an uncaught exception, then ends the process.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Activity activity;

    public ExceptionHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        StringWriter trace = new StringWriter();
        exception.printStackTrace(new PrintWriter(trace));
        Intent intent = new Intent(activity, errors.class);
        intent.putExtra("error", trace.toString());
        // NEW_TASK with CLEAR_TASK starts the errors screen in a fresh task, since the current
        // process ends right after.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        Process.killProcess(Process.myPid());
    }
}
