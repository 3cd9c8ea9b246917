package com.baidu.voicerecognition.android.ui;

import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;
import com.baidu.aip.asrwakeup3.core.recog.listener.ChainRecogListener;

import java.util.Map;

/**
 * Stand-in for the Baidu speech UI's DigitalDialogInput: the recognizer, listener and parameters
 * handed to the dialog by BaiduASRDialog.setInput(input).
 */
public class DigitalDialogInput {
    public final MyRecognizer recognizer;
    public final ChainRecogListener listener;
    public final Map<String, Object> params;

    public DigitalDialogInput(MyRecognizer recognizer, ChainRecogListener listener, Map<String, Object> params) {
        this.recognizer = recognizer;
        this.listener = listener;
        this.params = params;
    }
}
