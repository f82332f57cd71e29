// Stand-in for the Atlas game SDK's view callback: the SDK is served by no registry.
package com.atlas.gamesdk.callback;

public interface ShowViewCallback {
    void onViewShow();

    void onViewDismiss();
}
