package com.baidu.voicerecognition.android.ui;

import android.app.Activity;

import e.d.e.a.a.f_2;

/**
 * Stand-in for the Baidu speech UI's dialog base (com.baidu.voicerecognition.android.ui
 * .BaiduASRDialog). a(input) is its static setInput: the recognizer, listener and parameters
 * (DigitalDialogInput, e.d.e.a.a.f_2 in the code) the next dialog is opened with.
 */
public abstract class BaiduASRDialog extends Activity {
    public static f_2 input;

    public static void a(f_2 input) {
        BaiduASRDialog.input = input;
    }
}
