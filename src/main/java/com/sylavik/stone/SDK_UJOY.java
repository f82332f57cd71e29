/*
 * Bridges a Unity game to the Atlas game SDK and to AppsFlyer analytics from inside the game's
 * activity. onCreate builds the SDK object, starts its initialisation and stores channel
 * parameters from the init callback. Every lifecycle override then forwards to that same object,
 * so it must exist before any other method runs. Most public methods hop onto the UI thread and
 * call the SDK. Login, logout and purchase results go back to Unity as JSON strings through
 * SendToUnity, each tagged by a code field: loginRes, logoutRes or purchaseRes.
 */
package com.sylavik.stone;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.atlas.gamesdk.AtlasGameSDKApi;
import com.atlas.gamesdk.callback.SDKCallback;
import com.atlas.gamesdk.callback.ShowViewCallback;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDK_UJOY extends UnityPlayerActivity {

    public static final String TAG = "Unity";
    /**
     * Set by the constructor rather than onCreate, so it refers to the newest instance even before
     * the SDK object exists. Static callers must not reach SDK methods until onCreate has run.
     */
    public static SDK_UJOY Instance = null;
    /**
     * Null until onCreate, and every method that uses it assumes onCreate has already completed.
     */
    private AtlasGameSDKApi atlasGameSDKApi;
    /**
     * Channel parameters copied from the init callback map. Each stays null until that callback
     * fires, or if the map lacks its key.
     */
    private String _BUNDLE,_GID,_PID,_PTCODE,_DEVICE;

    public SDK_UJOY(){
        Instance = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // 创建SDK管理对象
        Log.i(TAG, "SDK_UJOY.onCreate ....");
        atlasGameSDKApi = new AtlasGameSDKApi(AtlasGameSDKApi.PLATFORM.UJOY);

        // The result arrives asynchronously through this callback. The state code i is not
        // checked, so the fields are filled whatever the outcome.
        atlasGameSDKApi.sqSDKInit(this, new SDKCallback() {
            @Override
            public void onResult(int i, Map<String, String> map) {
                // SDK管理类初始化完成
                Log.d(TAG,"----------sqSDKInit-------------"+map.get("bundle")+"  :"+map.get("gid")+"  :"+map.get("pid")+" :"+map.get("ptCode")+" :"+map.get("device"));
                _BUNDLE = map.get("bundle");
                _GID = map.get("gid");
                _PID = map.get("pid");
                _PTCODE= map.get("ptCode");
                _DEVICE = map.get("device");

                // 在这里可以获取渠道的一些参数
            }
        });
        // Lifecycle forwarding starts here, after init has been requested, and continues in the
        // overrides below.
        atlasGameSDKApi.onCreate(this);
    }


    /**
     * Invokes the OnEvent method of the Unity GameObject named game_sdk_api, passing the JSON
     * string as its argument.
     */
    private void SendToUnity(String jsonStr){
        UnityPlayer.UnitySendMessage("game_sdk_api", "OnEvent", jsonStr);
    }

    public  String getName()
    {
        return "ujoy.stone";
    }



    /**
     * Shared by auto login and the login view. It copies the six credential values into a loginRes
     * message with res fixed at 1. A key missing from the map gives null, and Android's
     * JSONObject.put removes a key whose value is null, so that field is simply absent from the
     * JSON.
     */
    private void loginSuccess(Map<String, String> map) {
        String userId = map.get("userId"); //用户id
        String sign = map.get("sign"); //签名用于验证
        String timeStamp = map.get("timeStamp"); //登陆认证的时间戳
        String dev = map.get("dev"); //渠道号
        String gameCode = map.get("gameCode"); //分配给游戏的唯一识别码
        String channelId = map.get("channelId"); //渠道唯一识别码

        // 使用userId,sign和timeStamp可以完成登陆的验证操作，请在游戏服务器中进行验证

        try {
            JSONObject inf =new JSONObject();
            inf.put("code","loginRes");
            inf.put("res",1);
            inf.put("userId",userId);
            inf.put("sign",sign);
            inf.put("timeStamp",timeStamp);
            inf.put("dev",dev);
            inf.put("gameCode",gameCode);
            inf.put("channelId",channelId);
            SendToUnity(inf.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Attempts a silent login. Success goes through loginSuccess. Any other state code is passed
     * through unchanged as res, so a code of 0 produces a loginRes message with res 0 plus msg,
     * and Unity can tell success (res 1) from failure.
     */
    public void AutoLogin(){
        // The SDK call is posted to the UI thread, so this method returns before the login result
        // is known. The result arrives later through the callback.
        SDK_UJOY.this.runOnUiThread(new Runnable() {
            public void run() {
                atlasGameSDKApi.sqSDKAutoLogin(SDK_UJOY.this, new SDKCallback() {
                    @Override
                    public void onResult(int stateCode, Map<String, String> map) {
                        if (1 == stateCode) {
                            // 登陆成功
                            loginSuccess(map);
                        } else {
                            // 登陆失败
                            String msg = map.get("msg");  //错误提示
                            try {
                                JSONObject inf =new JSONObject();
                                inf.put("code","loginRes");
                                inf.put("res",stateCode);
                                inf.put("msg",msg);
                                SendToUnity(inf.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }
    /**
     * Shows the SDK's login screen. A successful result reuses loginSuccess, and a failed one
     * sends nothing to Unity.
     */
    private void startSDKLoginView() {
        SDK_UJOY.this.runOnUiThread(new Runnable() {
            public void run() {
                atlasGameSDKApi.sqSDKPresentLoginView(SDK_UJOY.this, new SDKCallback() {
                    @Override
                    public void onResult(int stateCode, Map<String, String> map) {
                        if (1 == stateCode) {
                            // 在这里取得登录信息
                            loginSuccess(map);
                        } else {
                            // 登陆失败
                        }
                    }
                });
            }
        });
    }

    /**
     * Forces the login screen to appear. If a user is signed in, it logs out first and opens the
     * view only when logout returns code 1, so any other logout code leaves no login view. With no
     * current login, the view opens directly.
     */
    public  void  switchAcoountLogin(){
        SDK_UJOY.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 使用游戏的登陆按钮时，可调用开始SDK的登陆界面
                if (atlasGameSDKApi.sqSDKhasLogin()){
                    // 使用SDK退出登录
                    atlasGameSDKApi.sqSDKLogout(SDK_UJOY.this, new SDKCallback() {
                        @Override
                        public void onResult(int code, Map<String, String> map) {
                            if (code == 1) {
                                startSDKLoginView();
                                //手动弹出登录窗口
                            }
                        }
                    });
                } else{
                    startSDKLoginView();
                    //手动弹出登录窗口
                }


            }
        });
    }




    /**
     * Every logout outcome is reported to Unity as logoutRes, with the raw SDK code in res. This
     * happens before the success-only log line, so Unity hears about failures too.
     */
    public void  Logout(){
        SDK_UJOY.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 使用SDK退出登录
                atlasGameSDKApi.sqSDKLogout(SDK_UJOY.this, new SDKCallback() {
                    @Override
                    public void onResult(int code, Map<String, String> map) {
                        try {
                            JSONObject inf =new JSONObject();
                            inf.put("code","logoutRes");
                            inf.put("res",code);
                            SendToUnity(inf.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (code == 1) {
                            Log.i(TAG, "退出登录完成");
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens the SDK user centre. Both the show and dismiss callbacks are empty, so Unity gets no
     * notice of either.
     */
    public void requestSDKUserProfile() {
        // 使用用户中心按钮时，可调用展示SDK的用户中心界面
        SDK_UJOY.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                atlasGameSDKApi.sqSDKPresentUserCenterView(SDK_UJOY.this, new ShowViewCallback() {
                    @Override
                    public void onViewShow() {
                        // SDK界面当前已经显示

                    }

                    @Override
                    public void onViewDismiss() {
                        // SDK界面当前已经消失

                    }
                });

            }
        });
    }
    /**
     * The runOnUiThread wrapper meets the main-thread requirement noted below, so callers on any
     * thread can use it. No result comes back and nothing is sent to Unity.
     */
    public  void  reportServerCode(String serverCode,String roleId,String roleName){
        // 在需要的地方调用此方法，用于上报游戏的角色信息
        // 此方法必须主线程调用
        SDK_UJOY.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                atlasGameSDKApi.sqSDKReportServerCode(SDK_UJOY.this, serverCode, roleId, roleName);
            }
        });
    }

    public void  reportLevel(int level){
        // 在需要的地方调用此方法，用于上报游戏的角色等级
        // 此方法必须主线程调用
        SDK_UJOY.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String,Object> eventValue = new HashMap<String,Object>();
                // AppsFlyer receives the level as a string. For example, level 12 becomes "12"
                // under af_level in an af_level_achieved event.
                eventValue.put("af_level",String.valueOf(level));
                AppsFlyerLib.getInstance().trackEvent(SDK_UJOY.this, "af_level_achieved", eventValue);
            }
        });
    }

    public void  reportEvent(String event){
        // 在需要的地方调用此方法，用于上报游戏事件
        // 此方法必须主线程调用
        SDK_UJOY.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String,Object> eventValue = new HashMap<String,Object>();
                // Sends the given string as the af_level value of an af_level_achieved event, the
                // same shape reportLevel uses for numeric levels.
                eventValue.put("af_level",event);
                AppsFlyerLib.getInstance().trackEvent(SDK_UJOY.this, "af_level_achieved", eventValue);
            }
        });
    }

    /**
     * The parameters are final so the anonymous Runnable and callback can capture them. Success
     * reports purchaseRes with res 1 and the productId from the SDK map. Failure always reports
     * res 0 with msg, unlike login failures, which keep the SDK state code.
     */
    public void  InAppPurchase(final String roleId, final String roleName, final String level, final String serverName, final String goodId, final String orderNo, final String ownerData){
        // 发起支付
        SDK_UJOY.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                atlasGameSDKApi.sqSDKInAppPurchase(SDK_UJOY.this, roleId, roleName, level, serverName, goodId, orderNo, ownerData, new SDKCallback() {
                    @Override
                    public void onResult(int stateCode, Map<String, String> map) {
                        // 通过stateCode查看发起支付是否成功
                        if (1 == stateCode) {
                            // 支付成功，返回商品ID给unity层
                            String productId= map.get("productId");
                            try {
                                JSONObject inf =new JSONObject();
                                inf.put("code","purchaseRes");
                                inf.put("res",1);
                                inf.put("productId",productId);
                                SendToUnity(inf.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // 支付失败
                            String msg = map.get("msg");  //错误提示
                            try {
                                JSONObject inf =new JSONObject();
                                inf.put("code","purchaseRes");
                                inf.put("res",0);
                                inf.put("msg",msg);
                                SendToUnity(inf.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }
    //周期记录
    @Override
    protected void onStart() {
        // Each lifecycle override calls super first and then forwards the same event to the SDK,
        // so the SDK sees the same lifecycle sequence as the activity.
        Log.d(TAG,"----------onStart-------------");
        super.onStart();
        atlasGameSDKApi.onStart(this);
    }

    @Override
    protected void onResume() {
        Log.d(TAG,"----------onResume-------------");
        super.onResume();
        atlasGameSDKApi.onResume(this);
    }

    @Override
    protected void onPause() {
        Log.d(TAG,"----------onPause-------------");
        super.onPause();
        atlasGameSDKApi.onPause(this);
    }

    @Override
    protected void onStop() {
        Log.d(TAG,"----------onStop-------------");
        super.onStop();
        atlasGameSDKApi.onStop(this);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG,"----------onDestroy-------------");
        super.onDestroy();
        atlasGameSDKApi.onDestroy(this);

    }

    @Override
    protected void onRestart() {
        Log.d(TAG,"----------onRestart-------------");
        super.onRestart();
        atlasGameSDKApi.onRestart(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG,"----------onActivityResult-------------");
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result unchanged, after the superclass has handled it.
        atlasGameSDKApi.onActivityResult(this, requestCode, resultCode, data);
    }
}
