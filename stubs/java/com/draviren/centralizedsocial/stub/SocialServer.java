/*
 * Stand-in for the game's social server (the one GameConfig.getSocialServerUrl() names), written
 * from what NetworkManager sends and what the login screens handle: JDK HttpServer on localhost,
 * users kept in memory for as long as the server runs.
 */
package com.draviren.centralizedsocial.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Every action is a POST of a JSON object under the Constants.Params keys, answered with HTTP 200
 * and {"status": bool, "time": server seconds, "response": user}; a failure carries its
 * Constants.ResponseCodes value in the X-GVS-ERROR-CODE header. Actions (paths from the root):
 * time, sign/up (loginin_type 0 guest, 1 email, 2 Facebook), sign/in, sign/password/reset,
 * me/amazon.
 *
 * Start it with main (port argument, default 8089) or from a test with start(port); port 0 picks
 * a free port, read it back with getPort(). The client's base URL is "http://localhost:PORT/".
 */
public class SocialServer implements HttpHandler {

    static final int UNKNOWN_ERROR = 100;
    static final int AUTHENTICATION_ERROR = 101;
    static final int PARAMETER_ERROR = 102;
    static final int PAGE_NOT_FOUND = 103;
    static final int INVALID_SIGNIN_TYPE = 111;
    static final int USER_ALREADY_EXISTS = 112;
    static final int PASSWORD_IS_EMPTY = 113;
    static final int USER_NOT_FOUND = 114;
    static final int EMAIL_INVALID = 116;
    static final int USERNAME_ALREADY_REGISTER = 117;
    static final int EMAIL_ALREADY_REGISTER = 118;
    static final int USER_ALREADY_REGISTER = 119;

    private static final int GUEST = 0;
    private static final int EMAIL = 1;
    private static final int FACEBOOK = 2;

    private static final Pattern EMAIL_PATTERN = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final HttpServer server;
    private final List<JsonObject> users = new ArrayList<JsonObject>();
    private int nextId = 1;

    /** A failed request: its response code. */
    private static class Failure extends Exception {
        final int code;

        Failure(int code) {
            super("code " + code);
            this.code = code;
        }
    }

    private SocialServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts a server with no users on localhost; port 0 picks a free port. */
    public static SocialServer start(int port) throws IOException {
        return new SocialServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL config.json's social_server_url should hold. */
    public String getUrl() {
        return "http://localhost:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        SocialServer socialServer = start(port);
        System.out.println("Social server stand-in at " + socialServer.getUrl());
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        int code = 0;
        try {
            String action = exchange.getRequestURI().getPath().substring(1);
            JsonObject request = readBody(exchange.getRequestBody());
            JsonObject user = null;
            if (action.equals("time")) {
                // The envelope's time is the answer.
            } else if (action.equals("sign/up")) {
                user = signUp(request);
            } else if (action.equals("sign/in")) {
                user = signIn(request);
            } else if (action.equals("sign/password/reset")) {
                resetPassword(request);
            } else if (action.equals("me/amazon")) {
                user = setAmazon(request);
            } else {
                throw new Failure(PAGE_NOT_FOUND);
            }
            if (user != null) {
                JsonObject publicUser = user.deepCopy();
                publicUser.remove("password");
                reply.add("response", publicUser);
            }
        } catch (Failure failure) {
            code = failure.code;
        } catch (Exception e) {
            code = UNKNOWN_ERROR;
        }
        reply.addProperty("status", code == 0);
        reply.addProperty("time", System.currentTimeMillis() / 1000L);
        if (code != 0) {
            exchange.getResponseHeaders().add("X-GVS-ERROR-CODE", String.valueOf(code));
        }
        byte[] body = reply.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static JsonObject readBody(InputStream in) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count;
        while ((count = in.read(buffer)) != -1) {
            data.write(buffer, 0, count);
        }
        String text = data.toString("UTF-8").trim();
        // A body that is not a JSON object throws, which answers UNKNOWN_ERROR.
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static String get(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    private JsonObject find(String key, String value) {
        for (JsonObject user : users) {
            if (!value.isEmpty() && get(user, key).equalsIgnoreCase(value)) {
                return user;
            }
        }
        return null;
    }

    private JsonObject signUp(JsonObject request) throws Failure {
        String name = get(request, "name");
        String email = get(request, "email_address");
        String loginType = get(request, "loginin_type");
        if (loginType.equals(String.valueOf(GUEST))) {
            if (name.isEmpty()) {
                throw new Failure(PARAMETER_ERROR);
            }
            JsonObject holder = find("name", name);
            if (holder != null) {
                // Another guest of that name is an existing user; a registered account holds it.
                throw new Failure(get(holder, "loginin_type").equals(String.valueOf(GUEST))
                        ? USER_ALREADY_EXISTS : USERNAME_ALREADY_REGISTER);
            }
            return addUser(request, GUEST);
        } else if (loginType.equals(String.valueOf(EMAIL))) {
            if (get(request, "password").isEmpty()) {
                throw new Failure(PASSWORD_IS_EMPTY);
            }
            if (!EMAIL_PATTERN.matcher(email).matches()) {
                throw new Failure(EMAIL_INVALID);
            }
            if (name.isEmpty()) {
                throw new Failure(PARAMETER_ERROR);
            }
            boolean nameTaken = find("name", name) != null;
            boolean emailTaken = find("email_address", email) != null;
            if (nameTaken && emailTaken) {
                throw new Failure(USER_ALREADY_REGISTER);
            } else if (emailTaken) {
                throw new Failure(EMAIL_ALREADY_REGISTER);
            } else if (nameTaken) {
                throw new Failure(USERNAME_ALREADY_REGISTER);
            }
            return addUser(request, EMAIL);
        } else if (loginType.equals(String.valueOf(FACEBOOK))) {
            String facebookId = get(request, "facebook_id");
            if (facebookId.isEmpty()) {
                throw new Failure(PARAMETER_ERROR);
            }
            // A known Facebook account signs in again as the same user.
            JsonObject user = find("facebook_id", facebookId);
            return user != null ? user : addUser(request, FACEBOOK);
        }
        throw new Failure(INVALID_SIGNIN_TYPE);
    }

    private JsonObject addUser(JsonObject request, int loginType) {
        JsonObject user = new JsonObject();
        user.addProperty("id", nextId++);
        for (String key : new String[] {"name", "email_address", "password", "gender", "facebook_id", "facebook_name"}) {
            user.addProperty(key, get(request, key));
        }
        user.addProperty("loginin_type", loginType);
        users.add(user);
        return user;
    }

    private JsonObject signIn(JsonObject request) throws Failure {
        if (!get(request, "loginin_type").equals(String.valueOf(EMAIL))) {
            throw new Failure(INVALID_SIGNIN_TYPE);
        }
        String password = get(request, "password");
        if (password.isEmpty()) {
            throw new Failure(PASSWORD_IS_EMPTY);
        }
        JsonObject user = find("email_address", get(request, "email_address"));
        if (user == null) {
            throw new Failure(USER_NOT_FOUND);
        }
        if (!get(user, "password").equals(password)) {
            throw new Failure(AUTHENTICATION_ERROR);
        }
        return user;
    }

    private void resetPassword(JsonObject request) throws Failure {
        String email = get(request, "email_address");
        if (!EMAIL_PATTERN.matcher(email).matches()) {
            throw new Failure(EMAIL_INVALID);
        }
        if (find("email_address", email) == null) {
            throw new Failure(USER_NOT_FOUND);
        }
        // A real server would mail a reset link here; the stand-in only logs it.
        System.out.println("SocialServer: password reset mail for " + email);
    }

    private JsonObject setAmazon(JsonObject request) throws Failure {
        if (get(request, "amazon_id").isEmpty()) {
            throw new Failure(PARAMETER_ERROR);
        }
        JsonObject user = find("id", get(request, "id"));
        if (user == null) {
            throw new Failure(USER_NOT_FOUND);
        }
        user.addProperty("amazon_id", get(request, "amazon_id"));
        user.addProperty("amazon_name", get(request, "amazon_name"));
        return user;
    }
}
