package com.baidu.aip.asrwakeup3.core.recog;

import android.content.Context;

import com.baidu.aip.asrwakeup3.core.recog.listener.ChainRecogListener;
import com.baidu.aip.asrwakeup3.core.recog.listener.MessageStatusRecogListener;

/**
 * Stand-in for the Baidu speech demo core's recognizer, MyRecognizer. One exists at a time: the
 * static isInited is set when one is made and cleared by release(); setEventListener(listener)
 * sets its event listener. The words themselves come from the dialog screen
 * (BaiduASRDigitalDialog).
 */
public class MyRecognizer {
    public static boolean isInited;
    public final MessageStatusRecogListener statusListener;
    public ChainRecogListener eventListener;

    public MyRecognizer(Context context, MessageStatusRecogListener statusListener) {
        this.statusListener = statusListener;
        // Unlike the Baidu demo, which throws if isInited is still set, nothing is checked first.
        isInited = true;
    }

    public void setEventListener(ChainRecogListener listener) {
        eventListener = listener;
    }

    public void release() {
        isInited = false;
    }
}
