package com.draviren.easylib.modules;

/**
 * Outcome of one InAppCommunicator run. The value is the activity result code and, for the
 * outcomes InAppHelper does not map itself, the code sent to the native onResult. Values start at
 * Activity.RESULT_FIRST_USER so none is taken for RESULT_OK or RESULT_CANCELED.
 */
public enum ResultCodes {
    /**
     * Activity.RESULT_FIRST_USER is 1, so the first code equals it. New codes go after 9 so
     * existing values stay unchanged.
     */
    PURCHASE_SUCCESSFUL(1),
    PURCHASE_FAILED(2),
    PURCHASE_CANCELLED(3),
    CONSUMPTION_SUCCESSFUL(4),
    CONSUMPTION_FAILED(5),
    SETUP_FAILED(6),
    QUERY_INVENTORY_FAILED(7),
    INVALID_PARAMS(8),
    UNEXPECTED_ERROR(9);

    private final int value;

    ResultCodes(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
