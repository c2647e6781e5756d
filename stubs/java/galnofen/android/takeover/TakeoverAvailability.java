/*
 * Stand-in for the Galnofen service kit's takeover availability: how many takeovers are ready.
 */
package galnofen.android.takeover;

public class TakeoverAvailability {

    private final int availableCount;

    public TakeoverAvailability(int availableCount, boolean checked) {
        this.availableCount = availableCount;
    }

    public int getAvailableCount() {
        return availableCount;
    }
}
