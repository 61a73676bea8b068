/*
 * Connects the game's JavaScript side to the Pelvito SDK through static state. initSDK creates the
 * SDK instance with a callback object, and that callback's onLogin parses the login JSON and
 * passes the user id back to JavaScript through MainActivity.instance. login calls the SDK only
 * after initSDK has set hasInit. The remaining entry points take comma-separated strings coming
 * from the JavaScript bridge.
 */
package com.calnebex.game;

import android.annotation.SuppressLint;

import com.pelvito.sdk.ISDKCallback;
import com.pelvito.sdk.PelvitoSDK;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class ChannelHelper {
    static PelvitoSDK sdk;
    static boolean hasInit = false;
    static boolean hasEnter = false;

    /**
     * Must run before login, because sdk stays null until PelvitoSDK.Init returns, and hasInit is
     * set only after that.
     */
    public static void initSDK(){
        sdk = PelvitoSDK.Init(MainActivity.instance, new ISDKCallback() {
            @Override
            public void onLogin(String loginJson) {
                try {
                    // A missing "user_sub_id" or "user_sub_name" makes getString throw
                    // JSONException, so the trace is printed and no message reaches JavaScript; a
                    // missing "login_auth_key" gives "" through optString instead.
                    JSONObject jsonObject = new JSONObject(loginJson);
                    String userId = jsonObject.getString("user_sub_id");
                    String userName = jsonObject.getString("user_sub_name");
                    String loginKey = jsonObject.optString("login_auth_key");

                    MainActivity.instance.sendMsgToJs("NativeLoginCalback", userId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSwitchAccount(String s) {

            }

            @Override
            public void onPay(String s) {

            }
        });
        hasInit = true;
    }

    public static void initQkNotifiers() {
    }

    public static void login() {
        // hasEnter is set even before initialization, but without hasInit the SDK call is skipped
        // rather than reaching a null sdk.
        hasEnter = true;
        if(hasInit){
            sdk.login();
        }
    }

    public static void pay(String payInfo) {
        System.out.println("支付:" + payInfo);
        // payInfo needs at least 14 comma-separated fields (indexes 0 to 13), or the reads below
        // throw ArrayIndexOutOfBoundsException; for example, "a,b" fails at tempArr[2].
        // String.split also drops trailing empty fields, so a string ending in empty fields can
        // come up short.
        String[] tempArr = payInfo.split(",");
        String goodsName = tempArr[0];
        String totalPrice = tempArr[1];
        String goodsCount = tempArr[2];
        String goodsOrderId = tempArr[3];
        String payRatio = tempArr[4];
        String cpOrderId = tempArr[5];
        String cpUserId = tempArr[6];
        String payCode = tempArr[7];
        String payCodeNum = tempArr[8];
        String attach = tempArr[9];
        String cbUrl = tempArr[10];
        String userStr = tempArr[11];
        String payId = tempArr[12];
        String roleName = tempArr[13];

    }

    public static void submitExtendData(String extendData) {
        String[] tempArr = extendData.split(",");
    }

    public static void setData(String data) {
        System.out.println("setData:" + data);
        String[] tempArr = data.split(",");
    }

    public static void showToolBar() {

    }

    public static void logout() {

    }

    public static void exitSDK() {
    }

    public static void callExternalInterface(String method, String info) {

    }
}
