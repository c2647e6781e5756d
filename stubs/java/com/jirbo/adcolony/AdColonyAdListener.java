/*
 * Stand-in for AdColony's ad listener: told when an ad starts and when a show attempt ends.
 */
package com.jirbo.adcolony;

public interface AdColonyAdListener {
    void onAdColonyAdAttemptFinished(AdColonyAd ad);

    void onAdColonyAdStarted(AdColonyAd ad);
}
