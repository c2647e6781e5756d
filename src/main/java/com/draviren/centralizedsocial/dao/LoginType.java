package com.draviren.centralizedsocial.dao;

/**
 * How an account signs in; the number is what the server stores and UserDao.getLoginType returns.
 */
public enum LoginType {
    /**
     * Stored users keep these numbers, so renumbering misreads existing accounts.
     */
    GUEST(0),
    EMAIL(1),
    FACEBOOK(2);

    private final int numericValue;

    LoginType(int numericValue) {
        this.numericValue = numericValue;
    }

    public int getNumericValue() {
        return numericValue;
    }
}
