package org.obrodex.gandhiashram;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Does the Android runtime's part of giving every process a default uncaught-exception handler
 * before the app starts: Crashlytics hands exceptions on to it, and with none it exits the JVM.
 */
public class HostRunListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("Uncaught in " + thread.getName());
            e.printStackTrace();
        });
    }
}
