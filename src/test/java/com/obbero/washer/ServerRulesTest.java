/*
 * Checks two backend rules directly over HTTP, without the app's screens: a token is accepted only
 * for the washer it was issued to and stops working after logout, and an order taken by one washer
 * leaves the other washers' list. Each test starts with login(), which resets the backend and
 * returns washer 1's token. Answers are judged by their "state" field.
 */
package com.obbero.washer;

import static com.obbero.washer.TestApp.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The backend's rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest {
    /**
     * The backend accepts this token for washer 2 in takenOrderIsNoLongerOffered, so its refusal
     * for washer 1 shows that tokens are tied to the washer id.
     */
    private static final String OTHER_TOKEN = "fedcba9876543210fedcba9876543210";

    @Test
    public void badTokenIsRefused() throws Exception {
        String token = login().assoc_token;
        assertTrue(post("washuser/point", "washUserId", "1", "assoc_token", token).contains("\"state\":1"));
        assertTrue(post("washuser/point", "washUserId", "1", "assoc_token", "x" + token).contains("\"state\":-1"));
        assertTrue(post("washuser/point", "washUserId", "1", "assoc_token", OTHER_TOKEN).contains("\"state\":-1"));
        // Logging out makes the same token fail afterwards.
        post("xlogin/wash_out", "washUserId", "1", "assoc_token", token);
        assertTrue(post("washuser/point", "washUserId", "1", "assoc_token", token).contains("\"state\":-1"));
    }

    @Test
    public void takenOrderIsNoLongerOffered() throws Exception {
        String token = login().assoc_token;
        assertTrue(post("washuser/carindent", "washUserId", "1", "assoc_token", token).contains("\"carindentId\":\"101\""));
        assertTrue(post("washuser/indent", "washUserId", "2", "assoc_token", OTHER_TOKEN, "carindentId", "101").contains("\"state\":1"));
        assertFalse(post("washuser/carindent", "washUserId", "1", "assoc_token", token).contains("\"carindentId\":\"101\""));
        // Claiming the order again gives state 0.
        assertTrue(post("washuser/indent", "washUserId", "1", "assoc_token", token, "carindentId", "101").contains("\"state\":0"));
    }
}
