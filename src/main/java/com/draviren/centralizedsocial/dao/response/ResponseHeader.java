package com.draviren.centralizedsocial.dao.response;

/**
 * The reply envelope: whether the request succeeded, the Constants.ResponseCodes value when it did
 * not (0 otherwise), and the server time in seconds.
 */
public class ResponseHeader {

    private final boolean status;
    /**
     * Taken from the error-code header; it is also 0 when that header is missing.
     */
    private final int statusCode;
    /**
     * 0 when the reply carried no time.
     */
    private final long time;

    public ResponseHeader(boolean status, int statusCode, long time) {
        this.status = status;
        this.statusCode = statusCode;
        this.time = time;
    }

    public boolean getStatus() {
        return status;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public long getTime() {
        return time;
    }
}
