/*
 * Stand-in for the Galnofen service kit's plugin interface.
 */
package galnofen.android.core.plugin.interfaces;

public interface Plugin {
    void init();
}
