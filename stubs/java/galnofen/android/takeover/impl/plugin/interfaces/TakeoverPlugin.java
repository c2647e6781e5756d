/*
 * Stand-in for the Galnofen service kit's takeover plugin interface.
 */
package galnofen.android.takeover.impl.plugin.interfaces;

import galnofen.android.takeover.TakeoverAvailability;
import galnofen.android.takeover.impl.TakeoverRequest;

public interface TakeoverPlugin {
    void loadTakeover(TakeoverRequest takeoverRequest);

    boolean isAvailable(TakeoverRequest takeoverRequest);

    TakeoverRequest setDefaultValues(TakeoverRequest takeoverRequest);

    TakeoverAvailability getAvailability(TakeoverRequest takeoverRequest);
}
