package com.baidu.aip.asrwakeup3.core.recog.listener;

import android.os.Handler;

/**
 * Stand-in for the Baidu speech demo core's MessageStatusRecogListener: the handler recognition
 * status would be posted to (none when null); see MyRecognizer.
 */
public class MessageStatusRecogListener {
    public final Handler handler;

    public MessageStatusRecogListener(Handler handler) {
        this.handler = handler;
    }
}
