/*
 * Checks GalnofenIdentityHelper against Membership members set up per test. It links the game's
 * code to a member found by friend code, turns a JSON list of friend codes into the game's codes,
 * and sends authentication and friend requests whose body and status reach the game. Results reach
 * the game as GameLog lines, some only after the main looper idles. The HTTP test uses a local
 * server and a ScareCrow subclass that holds GL-thread work until the test runs it, so each answer
 * can be checked before and after it lands.
 */
package com.rennovex.galnofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalmevia.google.starfarm.GameLog;
import com.dalmevia.google.starfarm.ScareCrow;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import galnofen.android.membership.Identity;
import galnofen.android.membership.Member;
import galnofen.android.membership.Membership;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Galnofen membership and the friend-code requests. */
@RunWith(RobolectricTestRunner.class)
public class GalnofenIdentityTest {

    /**
     * Second argument of each Identity built by member(); it tells the game's code apart from the
     * other app's code.
     */
    private static final String STAR_FARM = "com.dalmevia.starfarm.friendcode";
    private static final String STAR_GIRL = "com.dalmevia.stargirl.friendcode";

    @After
    public void tearDown() {
        // Membership is static; clearing the members and the current member keeps the tests apart.
        Membership.setMembers();
        Membership.setCurrentMember(null);
    }

    private static Member member(String starGirlCode, String starFarmCode) {
        Identity girl = new Identity(starGirlCode, STAR_GIRL);
        // Every member has a STAR_GIRL identity; a null starFarmCode leaves out the game identity,
        // as for SG-A.
        return starFarmCode == null ? new Member(starGirlCode, girl)
                : new Member(starGirlCode, girl, new Identity(starFarmCode, STAR_FARM));
    }

    @Test
    public void linksTheGameCodeAndLooksUpThreeFriends() {
        Robolectric.buildActivity(ScareCrow.class).setup();
        Membership.setMembers(member("SG-A", null), member("SG-B", "SF-B"), member("SG-C", "SF-C"));

        GalnofenIdentityHelper.initializeMemberIfExistWithCode("SG-A", false);
        // Linking SG-A, who had no game code, logs getInviteCode.
        assertTrue(GameLog.lines().contains("getInviteCode()"));

        // Four codes: the first three are looked up one after another, a code nobody holds counts
        // as answered, and SG-A now holds the game's own code.
        GalnofenIdentityHelper.findMemberWithFriendCode("[\"SG-A\", \"SG-X\", \"SG-B\", \"SG-C\"]");
        ShadowLooper.idleMainLooper();
        List<String> lines = GameLog.lines();
        // SG-A gives SFPLAYER1, the game's code just linked; SG-X matches no one; SG-B gives SF-B.
        // SG-C comes fourth and is not looked up, so SF-C is absent.
        assertEquals("membershipFriendListCompleted([\"SFPLAYER1\",\"SF-B\"])", lines.get(lines.size() - 1));

        // A player with no friends gets an empty list.
        GalnofenIdentityHelper.findMemberWithFriendCode("[]");
        ShadowLooper.idleMainLooper();
        lines = GameLog.lines();
        assertEquals("membershipFriendListCompleted([])", lines.get(lines.size() - 1));
    }

    @Test
    public void linksNothingWhenTheCodeIsKnownOrNotFound() {
        Robolectric.buildActivity(ScareCrow.class).setup();
        Membership.setMembers(member("SG-B", "SF-B"));

        GalnofenIdentityHelper.initializeMemberIfExistWithCode("SG-B", false);
        // SG-B already has a game code, so neither call links it, whatever the boolean; SG-Z
        // matches no member.
        GalnofenIdentityHelper.initializeMemberIfExistWithCode("SG-B", true);
        GalnofenIdentityHelper.initializeMemberIfExistWithCode("SG-Z", false);
        assertFalse(GameLog.lines().contains("getInviteCode()"));
    }

    @Test
    public void sendsRequestsAndHandsBodyAndStatusToTheGame() throws Exception {
        GLGame game = Robolectric.buildActivity(GLGame.class).setup().get();
        final List<String> received = new ArrayList<String>();
        // Port 0 lets the system pick a free port, read back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String body = read(exchange.getRequestBody());
                received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
                boolean post = "POST".equals(exchange.getRequestMethod());
                // A POST gets a JSON body with a line break and status 201; anything else gets
                // plain text and 404.
                byte[] answer = (post ? "{\"auth\":\n\"ok\"}" : "no such friend").getBytes("UTF-8");
                exchange.sendResponseHeaders(post ? 201 : 404, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/game/";
            GalnofenIdentityHelper.sendInitialAuthentication(url + "auth", "code=SFPLAYER1");
            // The expected line has no line break, so the body reaches the game with it removed,
            // followed by the status.
            awaitGame(game, "initialAuthenticationCompleted({\"auth\":\"ok\"}, 201)");
            GalnofenIdentityHelper.sendFriendRequest(url + "friend?code=SG-B");
            // The friend request answers through the same initialAuthenticationCompleted call,
            // here with the 404 text.
            awaitGame(game, "initialAuthenticationCompleted(no such friend, 404)");
            // The GET has an empty body, hence the trailing space.
            assertEquals(Arrays.asList("POST /game/auth code=SFPLAYER1", "GET /game/friend?code=SG-B "), received);
        } finally {
            server.stop(0);
        }
    }

    /** Waits for the answer to reach the game's GL thread, then runs it there. */
    private static void awaitGame(GLGame game, String line) throws InterruptedException {
        // Polls up to 500 times at 20 ms each, about 10 s, idling the main looper every round so
        // work posted to the main thread on the way can run.
        for (int i = 0; i < 500 && game.glThread.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Not logged yet, because the callback still waits in glThread.
        assertFalse(GameLog.lines().contains(line));
        // Runs the oldest queued task on the test thread; if polling ran out with nothing queued,
        // remove(0) throws.
        game.glThread.remove(0).run();
        assertTrue(line + " in " + GameLog.lines(), GameLog.lines().contains(line));
    }

    /** The game, with the work handed to its GL thread kept until the test runs it. */
    public static class GLGame extends ScareCrow {
        /**
         * Tasks in the order runOnGLThread received them; only the test removes and runs them.
         */
        final List<Runnable> glThread = new ArrayList<Runnable>();

        @Override
        public void runOnGLThread(Runnable runnable) {
            // Queues the task instead of running it, so the test decides when the game sees the
            // answer.
            glThread.add(runnable);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // read() returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
