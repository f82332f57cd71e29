// Stand-in for Unity's player: the Unity engine is served by no registry. There is no game here,
// so a message sent to the game is logged under the tag "UnityPlayer".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static final String TAG = "UnityPlayer";
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i(TAG, gameObject + "." + methodName + " " + message);
    }
}
