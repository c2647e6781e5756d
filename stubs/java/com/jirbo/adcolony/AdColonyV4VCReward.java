/*
 * Stand-in for AdColony's video-for-virtual-currency reward.
 */
package com.jirbo.adcolony;

public class AdColonyV4VCReward {

    private final boolean success;
    private final int amount;

    AdColonyV4VCReward(boolean success, int amount) {
        this.success = success;
        this.amount = amount;
    }

    public boolean success() {
        return success;
    }

    public int amount() {
        return amount;
    }
}
