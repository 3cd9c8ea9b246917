/*
 * Receives push-service broadcasts and turns them into log entries or app actions. It drops any
 * intent whose action is not the push event action, then dispatches on the integer event_type
 * extra. Connection and registration events are logged, and a reported connection calls
 * BaseApplication.sendMainMessage. An opened notification parses its JSON extra and starts MainAty
 * with a url, a msgId or the raw push extras. The static PUSH_SUCCESS flag is the only state kept
 * between broadcasts, and it lets the first registration event log success just once per process.
 */
package com.bradatro.htappfuture.bdpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bradatro.htappfuture.base.BaseApplication;
import com.bradatro.htappfuture.main.MainAty;

import app.ui.layout.Logger2;

import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    // 是否已记录过初始化成功
    public static boolean PUSH_SUCCESS;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Returning early here means extras are never read for unrelated actions that reach this
        // receiver.
        if (!"com.baidu.techain.push.action.PUSH_EVENT".equals(action)) {
            return;
        }
        Bundle bundle = intent.getExtras();
        // A missing key yields -1, which matches no case and falls through to default without
        // doing anything.
        int type = bundle.getInt("event_type", -1);
        switch (type) {
            case 3: // TYPE_MESSAGE_RECEIVED
                // 接收透传消息
                // extra: 消息体
                // description: 消息描述信息
                String description = bundle.getString("description");
                String content = bundle.getString("content");
                Log.d("Push_Demo", "receive TYPE_MESSAGE_RECEIVED, id=" + bundle.getString("id") + ", des=" + description + ", content=" + content);
                Logger2.log("000000","接收到透传消息, description=" + description + ", content=" + content);

                break;
            case 4: // TYPE_NOTIFICATION_RECEIVED
                // 接收到通知
                // id: 序号，全局唯一
                // title: 通知标题
                // content: 通知正文
                // extra: 通知附件
                Log.d("Push_Demo", "receive TYPE_NOTIFICATION_RECEIVED, id=" + bundle.getString("id") + ", title=" + bundle.getString("title") + ", content=" + bundle.getString("content"));

                String extra1 = bundle.getString("extra");
                // The extra is logged only when it is neither null nor empty.
                if (!TextUtils.isEmpty(extra1)) {
                    Log.d("Push_Demo", "TYPE_NOTIFICATION_RECEIVED extra=" + extra1);
                }

                break;
            case 5: // TYPE_NOTIFICATION_OPENED
                // 打开了通知
                // id: 序号，全局唯一
                // title: 通知标题
                // content: 通知正文
                // extra: 通知附件
                Log.d("DB_Push_Demo", "[MyReceiver] 用户点击打开了通知");
                Log.d("Push_Demo", "receive TYPE_NOTIFICATION_OPENED, id=" + bundle.getString("id") + ", title=" + bundle.getString("title") + ", content=" + bundle.getString("content"));

                String extra2 = bundle.getString("extra");
                // With a null or empty extra no activity is started; only the log in the else
                // branch runs.
                if (!TextUtils.isEmpty(extra2)) {
                    Log.d("Push_Demo", "TYPE_NOTIFICATION_RECEIVED_OPENED extra=" + extra2);
                    try {
                        JSONObject json = new JSONObject(extra2);

                        // Whether pushType is present chooses between link routing and msgId
                        // routing; for {"pushType":"news"} the key exists but is not "link", so
                        // nothing is launched.
                        if (json.has("pushType")){
                            if (!json.optString("pushType").equals("")&& json.optString("pushType").equals("link")){
                                Intent startMainAty = new Intent(context, MainAty.class);
                                Bundle bundleM = new Bundle();
                                //将需要的信息添加进去,"key"自己定义
                                bundleM.putString("url", json.getString("url"));
                                //将bundleM 添加进intent,"bundle"自己定义
                                startMainAty.putExtra("bundle",bundleM);
                                // NEW_TASK is needed to start an activity from a receiver's
                                // context, and CLEAR_TOP reuses an existing MainAty by clearing
                                // the activities above it.
                                startMainAty.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(startMainAty);


                            }
                        }else {
                            if (json.optString("msgId")!=null){
                                // optString returns "" for a missing key, so {"title":"x"} lands
                                // in the else branch and MainAty gets the whole push bundle.
                                if (!json.optString("msgId").equals("")){
                                    Intent startMainAty = new Intent(context, MainAty.class);
                                    Bundle bundleM = new Bundle();
                                    //将需要的信息添加进去,"key"自己定义
                                    bundleM.putString("msgId", json.getString("msgId"));
                                    //将bundleM 添加进intent,"bundle"自己定义
                                    startMainAty.putExtra("bundle",bundleM);
                                    startMainAty.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(startMainAty);

                                }else {
                                    Intent startMainAty = new Intent(context, MainAty.class);
                                    // The push extras go straight onto the intent, not under the
                                    // "bundle" key used by the url and msgId launches, so MainAty
                                    // must read both layouts.
                                    startMainAty.putExtras(bundle);
                                    startMainAty.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(startMainAty);
                                }
                            }else {
                                Intent startMainAty = new Intent(context, MainAty.class);
                                startMainAty.putExtras(bundle);
                                startMainAty.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(startMainAty);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Intent startMainAty = new Intent(context, MainAty.class);
                        startMainAty.putExtras(bundle);
                        startMainAty.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(startMainAty);
                    }

                }else {

                    Log.d("Push_Demo", "NO GET THE OPEN LINK" + extra2);
                }


                break;
            case 2: // TYPE_CONNECTION
                // 长连接状态(long-term-connection status)
                boolean connected = bundle.getBoolean("conn_status");
                Log.d("Push_Demo", "receive TYPE_CONNECTION, status=" + connected);
                Logger2.log("000000","在线状态变化, 当前状态为：" + connected);
                // A disconnect is only logged; sendMainMessage runs just when the status reports
                // connected.
                if(connected){
                    BaseApplication.sendMainMessage();
                }

                break;
            case 1: // TYPE_REGISTRATION
                // The uid is only logged here and is not stored.
                String push_uid = bundle.getString("push_uid"); // 百度推送
                Log.d("Push_Demo", "receive TYPE_REGISTRATION, uid=" + push_uid);

                if(! PUSH_SUCCESS){
                    Logger2.log("000000","初始化成功");
                    PUSH_SUCCESS = true;
                }
                break;
            default:
                break;
        }
    }
}
