package com.draviren.centralizedsocial.dao.response;

import com.draviren.centralizedsocial.dao.UserDao;

/**
 * A sign-up or sign-in reply; the user is null when the request failed.
 */
public class LoginResponse {

    private final ResponseHeader header;
    /**
     * Also null when a successful reply carried no user object.
     */
    private final UserDao user;

    public LoginResponse(ResponseHeader header, UserDao user) {
        this.header = header;
        this.user = user;
    }

    public ResponseHeader getHeader() {
        return header;
    }

    public UserDao getUser() {
        return user;
    }
}
