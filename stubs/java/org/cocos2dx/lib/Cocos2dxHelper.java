/*
 * Stand-in for the cocos2d-x engine helper: only the listener through which Java code hands work
 * to the game's GL thread.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {

    public interface Cocos2dxHelperListener {
        void runOnGLThread(Runnable runnable);
    }
}
