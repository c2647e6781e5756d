/*
 * Each public call puts its values in a string map (a request's params or a map built here) and
 * hands it to the private send. That method posts the values as a JSON object and returns the
 * parsed reply, with the error-code header folded into it. toHeader and toLoginResponse then turn
 * that one object into the typed results. The single lazily created instance is the only state,
 * and every call blocks until the reply arrives or a timeout fails it.
 */
package com.draviren.centralizedsocial.communication;

import com.draviren.centralizedsocial.dao.UserDao;
import com.draviren.centralizedsocial.dao.request.AmazonIdRequest;
import com.draviren.centralizedsocial.dao.request.BaseRequest;
import com.draviren.centralizedsocial.dao.request.LoginRequest;
import com.draviren.centralizedsocial.dao.request.SignupRequest;
import com.draviren.centralizedsocial.dao.response.LoginResponse;
import com.draviren.centralizedsocial.dao.response.ResponseHeader;
import com.draviren.centralizedsocial.utils.Constants;
import com.draviren.centralizedsocial.utils.Constants.Actions;
import com.draviren.centralizedsocial.utils.Constants.Params;
import com.draviren.centralizedsocial.utils.Logger;
import com.draviren.centralizedsocial.utils.Utils;
import com.draviren.easylib.modules.GameConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Blocking calls to the social server; run them off the UI thread. Each call POSTs a JSON object
 * of Constants.Params keys to the server URL from GameConfig plus the action path, with the game
 * key in the X-GVS-GAME-CODE header. The reply is {"status": bool, "time": seconds, "response":
 * user}, with the failure code in the X-GVS-ERROR-CODE header. A server that cannot be reached
 * gives null (getServerTime: 0).
 */
public class NetworkManager {

    private static NetworkManager instance;

    /**
     * Synchronized so that two threads arriving first at the same moment cannot both create an
     * instance.
     */
    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    private NetworkManager() {
    }

    public long getServerTime(String gameKey) {
        // An empty map sends the body {}, so the request carries only the path and the game key
        // header.
        JSONObject reply = send(Actions.TIME, gameKey, new HashMap<String, String>());
        // optLong also gives 0 when the reply lacks the time key, so 0 covers both no reply and no
        // time.
        return reply == null ? 0 : reply.optLong(Params.SL_KEY_TIME);
    }

    /**
     * The three sign-up calls post to the same SIGN_UP path and differ only in what the caller put
     * into the request.
     */
    public LoginResponse signupGuestUser(SignupRequest request) {
        return toLoginResponse(send(Actions.SIGN_UP, request));
    }

    public LoginResponse signupEmailUser(SignupRequest request) {
        return toLoginResponse(send(Actions.SIGN_UP, request));
    }

    public LoginResponse signupFacebookUser(SignupRequest request) {
        return toLoginResponse(send(Actions.SIGN_UP, request));
    }

    public LoginResponse loginUser(LoginRequest request) {
        return toLoginResponse(send(Actions.SIGN_IN, request));
    }

    public ResponseHeader forgotPassword(String email, String gameKey) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(Params.SL_KEY_EMAIL, email);
        JSONObject reply = send(Actions.FORGOT_PASSWORD, gameKey, params);
        // Only the envelope is kept, and any user object in the reply is dropped.
        return reply == null ? null : toHeader(reply);
    }

    public LoginResponse setAmazonId(AmazonIdRequest request) {
        return toLoginResponse(send(Actions.ME_AMAZON, request));
    }

    /**
     * The game key goes into the header, apart from the body values.
     */
    private JSONObject send(String action, BaseRequest request) {
        return send(action, request.getBgsGameKey(), request.getParams());
    }

    /**
     * The reply body with the error header's code added under X_BGS_ERROR_CODE; null when the
     * server cannot be reached or answers something else than JSON.
     */
    private JSONObject send(String action, String gameKey, HashMap<String, String> params) {
        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Null values are skipped, so an unset field stays out of the body; {email=a,
                // password=null} sends only the email.
                if (param.getValue() != null) {
                    body.put(param.getKey(), param.getValue());
                }
            }
            // The action path is appended as is, with no separator added between it and the
            // configured URL.
            URL url = new URL(GameConfig.getInstance().getSocialServerUrl() + action);
            connection = (HttpURLConnection) url.openConnection();
            // A connect or read timeout throws, which ends in the catch below and returns null.
            connection.setConnectTimeout(Constants.CONNECTION_TIMEOUT);
            connection.setReadTimeout(Constants.SOCKET_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            if (gameKey != null) {
                connection.setRequestProperty(Params.X_BGS_GAME_CODE, gameKey);
            }
            // Writing and closing the body comes before reading, because the reply can only be
            // read once the request has been sent.
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            // getInputStream throws for an HTTP error status (400 and above), so such replies also
            // end as null even when they carry JSON.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                data.write(buffer, 0, count);
            }
            in.close();
            // Decoded as UTF-8 to match the body sent; a body that is not a JSON object throws and
            // gives null.
            JSONObject reply = new JSONObject(data.toString("UTF-8"));
            // getHeaderFieldInt gives 0 when the header is missing or not a number, so a reply
            // without an error code carries 0. Storing the code in the body lets toHeader read
            // everything from one object.
            reply.put(Params.X_BGS_ERROR_CODE, connection.getHeaderFieldInt(Params.X_BGS_ERROR_CODE, 0));
            return reply;
        } catch (Exception e) {
            // Bad URLs, I/O errors and JSON errors all end here, so every failure looks alike to
            // the caller.
            Logger.d("JAVA", "NetworkManager " + action + " failed: " + e);
            return null;
        } finally {
            // Disconnect runs on both the success path and the failure path.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static ResponseHeader toHeader(JSONObject reply) {
        // optBoolean gives false when status is missing, so a reply without it reads as a failure.
        return new ResponseHeader(reply.optBoolean(Params.SL_KEY_STATUS),
                reply.optInt(Params.X_BGS_ERROR_CODE), reply.optLong(Params.SL_KEY_TIME));
    }

    private static LoginResponse toLoginResponse(JSONObject reply) {
        if (reply == null) {
            return null;
        }
        UserDao user = null;
        // optJSONObject is null when the key is absent or not an object; the header is still
        // built, and the user stays null.
        JSONObject userObject = reply.optJSONObject(Params.SL_KEY_RESPONSE);
        if (userObject != null) {
            user = new UserDao();
            // The user object passes through Utils as text, so each top-level value reaches the
            // UserDao as a string and the numeric fields are parsed there.
            user.copyValuesFromHashMap(Utils.getUserHashMapFromJson(userObject.toString()));
        }
        return new LoginResponse(toHeader(reply), user);
    }
}
