/*
 * Stand-in for the Tapjoy offer-wall SDK: nothing here connects to Tapjoy, so there is no
 * instance to report actions to.
 */
package com.tapjoy;

public class TapjoyConnect {

    public static TapjoyConnect getTapjoyConnectInstance() {
        return null;
    }

    public void actionComplete(String actionId) {
    }
}
