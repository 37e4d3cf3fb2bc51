package org.obrodex.gandhiashram.controller;

public class Constant {
    /**
     * When true, the places of the chosen language are fetched on each start and on each language
     * switch.
     */
    public static final boolean loadPlacesOnEachStart = true;
    /**
     * Sent to the services as approve_condition_check: only approved content is asked for.
     */
    public static final boolean is_approved_only = true;
    /**
     * YouTube search event types.
     */
    public static final String LIVE_VIDEO = "live";
    public static final String COMPLETED_VIDEO = "completed";
}
