/*
 * Stand-in for the Galnofen service kit's takeover availability: how many takeovers are ready.
 */
package galnofen.android.takeover;

public class TakeoverAvailability {

    private final int availableCount;
    private final boolean checked;

    public TakeoverAvailability(int availableCount, boolean checked) {
        this.availableCount = availableCount;
        this.checked = checked;
    }

    public int getAvailableCount() {
        return availableCount;
    }
}
