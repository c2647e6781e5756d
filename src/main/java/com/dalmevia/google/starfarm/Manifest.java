package com.dalmevia.google.starfarm;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * GCM requires this package-specific permission so only this app receives its messages.
         */
        public static final String C2D_MESSAGE="com.dalmevia.google.starfarm.permission.C2D_MESSAGE";
    }
}
