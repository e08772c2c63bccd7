/*
 * Tests the account and payment calls of SdkManager on a started game: login and logout results
 * sent to Unity, charge orders reaching GameServer and the payment SDK, and the two ways to exit.
 * The calls answer asynchronously, so results are read from logged messages and polled with
 * waitFor.
 */
package com.jaltalin.u3d;

import android.view.KeyEvent;

import com.jaltalin.base.SCStringCrypto;
import com.jaltalin.server.GameServer;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class AccountTest extends StartedGame {
    /**
     * A complete charge JSON; the tests change one key of it to see what a missing field does.
     */
    static final String CHARGE = "{\"userId\":\"u1\",\"userName\":\"Hero\",\"userLevel\":20,\"serverName\":\"S1\",\"serverId\":\"3\","
            + "\"gameID\":\"776001\",\"accountId\":\"a9\",\"itemName\":\"gems\",\"itemDes\":\"a bag\",\"productId\":\"p60\","
            + "\"VIP\":\"1\",\"userRealMoney\":6,\"giftId\":\"7\"}";

    @Test
    public void eachLoginReachesUnityWithANewTokenAndLogoutSucceeds() throws Exception {
        SdkManager.initSdk();
        SdkManager.login();
        SdkManager.login();
        waitFor(() -> logins().size() == 2);
        // A login message holds fields joined by "|split|"; field 0 is the result code.
        String[] first = logins().get(0).split("\\|split\\|");
        String[] second = logins().get(1).split("\\|split\\|");
        assertEquals("0", first[0]);
        // Field 1 must be field 2 with "_android" appended, and field 2 must differ between the
        // two logins.
        assertEquals(first[2] + "_android", first[1]);
        assertNotEquals(first[2], second[2]);

        SdkManager.logout();
        waitFor(() -> last(logs("Unity")).startsWith("onLogoutResult"));
        assertEquals("onLogoutResult: 0", last(logs("Unity")));
    }

    private static List<String> logins() {
        List<String> logins = new ArrayList<String>();
        for (String message : logs("Unity")) {
            if (message.startsWith("onLoginResult: ")) {
                logins.add(message.substring("onLoginResult: ".length()));
            }
        }
        return logins;
    }

    @Test
    public void chargeBringsTheOrderToTheServerAndHandsItToPayment() throws Exception {
        int before = GameServer.orders.size();
        SdkManager.charge(6.99f, CHARGE);
        // Polls until a message starting with "pay " appears under the "ucsdk" tag.
        waitFor(() -> last(logs("ucsdk")) != null && last(logs("ucsdk")).startsWith("pay "));

        assertEquals(before + 1, GameServer.orders.size());
        JSONObject order = GameServer.orders.get(before);
        // callbackInfo is expected as Compress of gameID 776001, serverId 3, accountId a9, "uc",
        // giftId 7 and userLevel 20 from CHARGE, joined by '_'.
        assertEquals(SCStringCrypto.Compress("776001_3_a9_uc_7_20"), order.getString("callbackInfo"));
        // The expected amount is "6", although the price argument is 6.99.
        assertEquals("6", order.getString("amount"));
        String pay = last(logs("ucsdk"));
        // The pay message must carry the cpOrderId and sign of the very order the server stored.
        assertTrue(pay, pay.contains("cpOrderId=" + order.getString("cpOrderId")) && pay.contains("sign=" + order.getString("sign")));
    }

    @Test
    public void chargeWithAKeyMissingSendsNothing() throws Exception {
        int before = GameServer.orders.size();
        SdkManager.charge(6, CHARGE.replace("\"giftId\":\"7\"", "\"gift\":\"7\""));
        // There is nothing to poll for, so the test calls settle before counting orders.
        settle();
        assertEquals(before, GameServer.orders.size());
    }

    @Test
    public void backKeyHandsExitToUcWhichFinishesTheGame() throws Exception {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitAppFinishesTheGame() {
        SdkManager.ExitApp();
        // There is no waiting here: ExitApp must have finished the activity by the time it
        // returns.
        assertTrue(activity.isFinishing());
    }
}
