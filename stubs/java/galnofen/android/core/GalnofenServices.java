/*
 * Stand-in for the Galnofen service kit's services a plugin reaches through BasePlugin.
 */
package galnofen.android.core;

public class GalnofenServices {

    private final ActivityLifecycleHandler activityLifecycleHandler = new ActivityLifecycleHandler();

    public ActivityLifecycleHandler getActivityLifecycleHandler() {
        return activityLifecycleHandler;
    }
}
