package com.draviren.centralizedsocial.dao;

/**
 * Gender as the server receives it: its numeric value in string form.
 */
public enum Gender {
    /**
     * Renumbering changes what the server receives.
     */
    MALE(1),
    FEMALE(2);

    private final int numericValue;

    Gender(int numericValue) {
        this.numericValue = numericValue;
    }

    public int getNumericValue() {
        return numericValue;
    }
}
