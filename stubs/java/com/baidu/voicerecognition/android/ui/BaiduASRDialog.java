package com.baidu.voicerecognition.android.ui;

import android.app.Activity;

/**
 * Stand-in for the Baidu speech UI's dialog base (com.baidu.voicerecognition.android.ui
 * .BaiduASRDialog). setInput(input) gives the recognizer, listener and parameters
 * (DigitalDialogInput) the next dialog is opened with.
 */
public abstract class BaiduASRDialog extends Activity {
    public static DigitalDialogInput input;

    public static void setInput(DigitalDialogInput input) {
        BaiduASRDialog.input = input;
    }
}
