/*
 * Stand-in for the Galnofen service kit's takeover response: whether the built-in view is wanted.
 */
package galnofen.android.takeover;

public class TakeoverResponse {

    private boolean showBuiltInView = false;

    public void showBuiltInView() {
        showBuiltInView = true;
    }

    public boolean isShowBuiltInView() {
        return showBuiltInView;
    }
}
