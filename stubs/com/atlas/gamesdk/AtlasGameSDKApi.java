// Stand-in for the Atlas game SDK (the publisher's sign-in and billing SDK), which no registry
// serves. There is no account server and no store here: sign-in makes a guest account kept in the
// activity's SharedPreferences, purchases answer unpaid, and the rest is logged under the tag
// "AtlasGameSDK".
package com.atlas.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.atlas.gamesdk.callback.SDKCallback;
import com.atlas.gamesdk.callback.ShowViewCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AtlasGameSDKApi {

    public enum PLATFORM { UJOY }

    public static final String TAG = "AtlasGameSDK";
    private static final String PREFS = "atlas_gamesdk";
    private static final String USER_ID = "userId";
    private static boolean paid = false;

    private final PLATFORM platform;
    private String userId;

    public AtlasGameSDKApi(PLATFORM platform) {
        this.platform = platform;
    }

    /** There is no store here: only a test's own call makes purchases answer paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public int sqSDKInit(Activity activity, SDKCallback callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("bundle", activity.getPackageName());
        map.put("device", Build.MODEL);
        Log.i(TAG, "sqSDKInit " + platform);
        callback.onResult(1, map);
        return 1;
    }

    public void onCreate(Activity activity) { Log.i(TAG, "onCreate"); }

    public void onStart(Activity activity) { Log.i(TAG, "onStart"); }

    public void onResume(Activity activity) { Log.i(TAG, "onResume"); }

    public void onPause(Activity activity) { Log.i(TAG, "onPause"); }

    public void onStop(Activity activity) { Log.i(TAG, "onStop"); }

    public void onRestart(Activity activity) { Log.i(TAG, "onRestart"); }

    public void onDestroy(Activity activity) { Log.i(TAG, "onDestroy"); }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    /** Shows no screen: signs in a new guest account and saves it for sqSDKAutoLogin. */
    public void sqSDKPresentLoginView(Activity activity, SDKCallback callback) {
        userId = UUID.randomUUID().toString();
        prefs(activity).edit().putString(USER_ID, userId).apply();
        callback.onResult(1, session());
    }

    public void sqSDKAutoLogin(Activity activity, SDKCallback callback) {
        userId = prefs(activity).getString(USER_ID, null);
        if (userId == null) {
            callback.onResult(0, message("no saved account"));
        } else {
            callback.onResult(1, session());
        }
    }

    public boolean sqSDKhasLogin() {
        return userId != null;
    }

    public void sqSDKLogout(Activity activity, SDKCallback callback) {
        if (userId == null) {
            callback.onResult(0, message("not signed in"));
            return;
        }
        userId = null;
        prefs(activity).edit().remove(USER_ID).apply();
        callback.onResult(1, new HashMap<String, String>());
    }

    public void sqSDKPresentUserCenterView(Activity activity, final ShowViewCallback callback) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("User centre")
                .setMessage("userId: " + userId)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                callback.onViewShow();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                callback.onViewDismiss();
            }
        });
        dialog.show();
    }

    public void sqSDKReportServerCode(Activity activity, String serverCode, String roleId, String roleName) {
        Log.i(TAG, "sqSDKReportServerCode " + serverCode + " " + roleId + " " + roleName);
    }

    public void sqSDKInAppPurchase(Activity activity, String roleId, String roleName, String level,
                                   String serverName, String goodId, String orderNo, String ownerData,
                                   SDKCallback callback) {
        if (!paid) {
            callback.onResult(0, message("no store here: " + goodId + " is not paid"));
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("productId", goodId);
        callback.onResult(1, map);
    }

    private static SharedPreferences prefs(Activity activity) {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private Map<String, String> session() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        return map;
    }

    private static Map<String, String> message(String msg) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("msg", msg);
        return map;
    }
}
