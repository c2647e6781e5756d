package com.rennovex.galnofen;

import java.util.Map;

/**
 * Receives the app events that GalnofenEventsHelper gets back from Galnofen.
 */
public interface GalnofenEventDelegate {
    public void onEvent(String event, Map<String, String> args);
}
