package com.heytap.msp.push.callback;

/** Stand-in for the HeyTap (OPPO) push SDK's result callback interface, with the methods the app implements. */
public interface ICallBackResultService {
    void onRegister(int responseCode, String registerID);

    void onUnRegister(int responseCode);

    void onSetPushTime(int responseCode, String pushTime);

    void onGetPushStatus(int responseCode, int status);

    void onGetNotificationStatus(int responseCode, int status);
}
