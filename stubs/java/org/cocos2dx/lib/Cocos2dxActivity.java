/*
 * Stand-in for the cocos2d-x engine activity. There is no GL thread here, so work meant for it
 * runs on the UI thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity implements Cocos2dxHelper.Cocos2dxHelperListener {

    @Override
    public void runOnGLThread(Runnable runnable) {
        // Real cocos2d-x instead queues the runnable on its GL surface view's render thread.
        runOnUiThread(runnable);
    }
}
