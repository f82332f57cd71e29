/*
 * Drives SDK_UJOY under Robolectric as a Unity game would, then checks three kinds of output. The
 * first is the log lines under AtlasGameSDKApi.TAG and SDK_UJOY.TAG. The second is the JSON that
 * UnityPlayer.UnitySendMessage logs under UnityPlayer.TAG. The third is the AppsFlyer events
 * captured by ShadowAppsFlyer. start builds a fresh activity before each test and keeps
 * SDK_UJOY.Instance, and the helpers logs, game and last read messages back in the order they were
 * logged. Sign-in state lives in SharedPreferences and payment in AtlasGameSDKApi's static paid
 * flag, so tests that touch them either restore them or rely on a fresh start.
 */
package com.sylavik.stone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.appsflyer.AppsFlyerLibCore;
import com.atlas.gamesdk.AtlasGameSDKApi;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import pritaRio.leshu.com.pritaRio_2;

import static org.robolectric.Shadows.shadowOf;

/**
 * AppsFlyerLibCore is not an Android class, so Robolectric only applies ShadowAppsFlyer to it
 * because com.appsflyer is listed in instrumentedPackages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SDK_UJOYTest.ShadowAppsFlyer.class, instrumentedPackages = "com.appsflyer")
public class SDK_UJOYTest {

    /** Captures what reaches AppsFlyer: without a dev key the real SDK sends nothing. */
    @Implements(AppsFlyerLibCore.class)
    public static class ShadowAppsFlyer {
        /**
         * This list is static and shared by every test, which is why start clears it before each
         * one.
         */
        static final List<String> events = new ArrayList<String>();

        @Implementation
        protected void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
            // Each entry is the event name, a space and the map's toString, so reportLevel(12)
            // gives "af_level_achieved {af_level=12}".
            events.add(eventName + " " + eventValues);
        }
    }

    private ActivityController<SDK_UJOY> controller;
    private SDK_UJOY sdk;

    @Before
    public void start() {
        ShadowAppsFlyer.events.clear();
        // setup() runs create, start and resume, and Instance is read only afterwards so that it
        // refers to the activity just built.
        controller = Robolectric.buildActivity(SDK_UJOY.class).setup();
        sdk = SDK_UJOY.Instance;
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The JSON messages that reached the game, oldest first. */
    private static List<JSONObject> game() throws Exception {
        List<JSONObject> messages = new ArrayList<JSONObject>();
        for (String msg : logs(UnityPlayer.TAG)) {
            // UnitySendMessage logs "object.method message", so stripping this prefix leaves the
            // JSON; a message sent to another object or method would leave text that fails to
            // parse.
            messages.add(new JSONObject(msg.substring("game_sdk_api.OnEvent ".length())));
        }
        return messages;
    }

    private static JSONObject last() throws Exception {
        List<JSONObject> messages = game();
        // Throws IndexOutOfBoundsException when nothing has reached the game yet.
        return messages.get(messages.size() - 1);
    }

    @Test
    public void startAndLifeCycleReachTheSdk() {
        assertSame(controller.get(), sdk);
        // Matched literally; under Robolectric the device model reads "robolectric".
        assertTrue(logs(SDK_UJOY.TAG).contains("----------sqSDKInit-------------"
                + sdk.getPackageName() + "  :null  :null :null :robolectric"));
        Intent request = new Intent(Intent.ACTION_PICK);
        sdk.startActivityForResult(request, 7);
        // The result is delivered with RESULT_OK, which is -1, hence "onActivityResult 7 -1" in
        // the expected list.
        shadowOf(sdk).receiveResult(request, Activity.RESULT_OK, new Intent());
        controller.pause().stop().restart().stop().destroy();
        // restart() calls onRestart and then onStart, so onStart appears twice; there is no second
        // onResume because the chain never calls resume().
        assertEquals(Arrays.asList("sqSDKInit UJOY", "onCreate", "onStart", "onResume",
                "onActivityResult 7 -1", "onPause", "onStop", "onRestart", "onStart", "onStop", "onDestroy"),
                logs(AtlasGameSDKApi.TAG));
    }

    @Test
    public void autoLoginFailsWithTheSdkCodeThenSignsInTheSavedAccount() throws Exception {
        // With no account saved yet, auto-login is expected to fail with res 0 and a msg.
        sdk.AutoLogin();
        JSONObject failed = last();
        assertEquals("loginRes", failed.getString("code"));
        assertEquals(0, failed.getInt("res"));
        assertTrue(failed.has("msg"));

        sdk.switchAcoountLogin();
        String userId = last().getString("userId");
        // A second activity reads the same SharedPreferences, so its AutoLogin finds the id saved
        // by the switch above and signs in with the same userId.
        Robolectric.buildActivity(SDK_UJOY.class).setup();
        SDK_UJOY.Instance.AutoLogin();
        assertEquals(1, last().getInt("res"));
        assertEquals(userId, last().getString("userId"));
    }

    @Test
    public void switchAccountSignsInThenSwapsForAnotherAccount() throws Exception {
        sdk.switchAcoountLogin();
        sdk.switchAcoountLogin();
        List<JSONObject> messages = game();
        // Exactly two messages also proves that setup itself sent nothing to the game.
        assertEquals(2, messages.size());
        for (JSONObject login : messages) {
            assertEquals("loginRes", login.getString("code"));
            assertEquals(1, login.getInt("res"));
        }
        // Each sign-in makes a new random userId, so two switches in a row must differ.
        assertNotEquals(messages.get(0).getString("userId"), messages.get(1).getString("userId"));
    }

    @Test
    public void logoutSendsTheSdkCode() throws Exception {
        // Logging out before any sign-in is expected to answer res 0, and after a sign-in res 1.
        sdk.Logout();
        assertEquals("logoutRes", last().getString("code"));
        assertEquals(0, last().getInt("res"));
        sdk.switchAcoountLogin();
        sdk.Logout();
        assertEquals("logoutRes", last().getString("code"));
        assertEquals(1, last().getInt("res"));
    }

    @Test
    public void purchaseAnswersUnpaidUnlessPaid() throws Exception {
        sdk.InAppPurchase("r1", "Hero", "12", "s1", "gem_pack", "o1", "x");
        assertEquals("purchaseRes", last().getString("code"));
        assertEquals(0, last().getInt("res"));
        assertTrue(last().has("msg"));
        AtlasGameSDKApi.setPaid(true);
        try {
            sdk.InAppPurchase("r1", "Hero", "12", "s1", "gem_pack", "o2", "x");
        } finally {
            // paid is static and outlives this test, so it is reset in finally even if the
            // purchase throws.
            AtlasGameSDKApi.setPaid(false);
        }
        assertEquals(1, last().getInt("res"));
        assertEquals("gem_pack", last().getString("productId"));
    }

    @Test
    public void userCentreShows() {
        sdk.requestSDKUserProfile();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void roleReportReachesTheSdk() {
        sdk.reportServerCode("s1", "r1", "Hero");
        assertTrue(logs(AtlasGameSDKApi.TAG).contains("sqSDKReportServerCode s1 r1 Hero"));
    }

    @Test
    public void levelAndEventReachAppsFlyer() {
        sdk.reportLevel(12);
        sdk.reportEvent("boss_down");
        // reportEvent reuses af_level_achieved and puts the event name under af_level, as this
        // assertion pins.
        assertEquals(Arrays.asList("af_level_achieved {af_level=12}", "af_level_achieved {af_level=boss_down}"),
                ShadowAppsFlyer.events);
    }

    @Test
    public void copiesTextToClipboard() {
        pritaRio_2.CopyTextToClipboard("player-42");
        // Runs any work the copy posted to the main looper, so the clip is set before it is read.
        ShadowLooper.idleMainLooper();
        ClipData clip = ((ClipboardManager) sdk.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // The clip is expected to carry the label "playerId" whatever text is copied.
        assertEquals("playerId", clip.getDescription().getLabel());
        assertEquals("player-42", clip.getItemAt(0).getText());
    }
}
