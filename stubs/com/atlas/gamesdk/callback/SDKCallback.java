// Stand-in for the Atlas game SDK's result callback: the SDK is served by no registry.
package com.atlas.gamesdk.callback;

import java.util.Map;

public interface SDKCallback {
    void onResult(int code, Map<String, String> map);
}
