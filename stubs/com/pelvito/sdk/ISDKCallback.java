/* Stand-in for the Pelvito channel SDK's callback (see PelvitoSDK). */
package com.pelvito.sdk;

public interface ISDKCallback {
    void onLogin(String loginJson);

    void onSwitchAccount(String s);

    void onPay(String s);
}
