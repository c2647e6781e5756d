/*
 * Stand-in for the Galnofen service kit's plugin annotation, read by whoever loads a plugin:
 * the class that must exist, whether to load it early, and the plugin's version.
 */
package galnofen.android.core.plugin.anotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Plugin {
    String ensureExist();

    boolean preload();

    String version();
}
