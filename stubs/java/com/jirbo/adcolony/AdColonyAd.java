/*
 * Stand-in for an AdColony ad: the outcome of its last show attempt.
 */
package com.jirbo.adcolony;

public class AdColonyAd {

    boolean noFill = false;
    boolean shown = false;

    public boolean noFill() {
        return noFill;
    }

    public boolean notShown() {
        return !shown;
    }
}
