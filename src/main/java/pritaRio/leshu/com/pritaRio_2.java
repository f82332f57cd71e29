/*
 * Copies a string to the system clipboard on the UI thread of Unity's current activity, so Unity
 * code can call it statically.
 */
package pritaRio.leshu.com;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

public class pritaRio_2 {
    public static void CopyTextToClipboard (final String input) {UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            ClipboardManager clipboardManager =
                    (ClipboardManager)UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The label playerId only describes the clip, and the copied text is input.
            ClipData clipData = ClipData.newPlainText("playerId", input);
            clipboardManager.setPrimaryClip(clipData);
        }
    });
    }
}
