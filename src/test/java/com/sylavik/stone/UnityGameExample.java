package com.sylavik.stone;

import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import pritaRio.leshu.com.pritaRio_2;

/**
 * The start: Android (Robolectric) starts SDK_UJOY and this plays the game's part, calling the
 * plug-in as a Unity game does. What reaches the game shows in the log as "UnityPlayer" lines.
 * Run with: mvn -B test -Dtest=UnityGameExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    @Test
    public void playTheGame() {
        ShadowLog.stream = System.out;
        ActivityController<SDK_UJOY> controller = Robolectric.buildActivity(SDK_UJOY.class).setup();
        SDK_UJOY sdk = SDK_UJOY.Instance;
        System.out.println("plug-in: " + sdk.getName());

        sdk.AutoLogin();
        sdk.switchAcoountLogin();
        sdk.reportServerCode("s1", "role-42", "Hero");
        sdk.reportLevel(12);
        sdk.reportEvent("tutorial_done");
        sdk.requestSDKUserProfile();
        System.out.println("user centre shows: " + ShadowDialog.getLatestDialog().isShowing());
        sdk.InAppPurchase("role-42", "Hero", "12", "s1", "gem_pack_1", "order-1", "extra");
        pritaRio_2.CopyTextToClipboard("player-42");
        sdk.Logout();
        ShadowLooper.idleMainLooper();

        ClipboardManager clipboard = (ClipboardManager) sdk.getSystemService(Context.CLIPBOARD_SERVICE);
        System.out.println("clipboard: " + clipboard.getPrimaryClip().getItemAt(0).getText());
        controller.pause().stop().destroy();
    }
}
