package com.draviren.centralizedsocial.utils;

/**
 * Game identity and Facebook settings that the host activity supplies to the social module.
 */
public interface ConfigInterface {

    String getGameCode();

    String getGameId();

    /**
     * A float, so version 1.10 reads the same as 1.1.
     */
    float getAppVersion();

    String getFBAppTitle();

    String getFBAppUrl();

    String getFBAppName();

    String getFacebookAppId();
}
