/*
 * Declares one no-argument callback method, onDbUpdate, that implementing classes must provide.
 */
package org.obrodex.gandhiashram.util;

public interface DBUpdateListener {
    void onDbUpdate();
}
