package com.baidu.voicerecognition.android.ui;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu speech UI's dialog screen (com.baidu.voicerecognition.android.ui
 * .BaiduASRDigitalDialog). What the user says is given by the run as text: the system property
 * speech.words. The screen returns RESULT_OK with the words as the one candidate of the string
 * list "results" its callers read. With no words (property unset or empty) the user has closed
 * the dialog: RESULT_CANCELED.
 */
public class BaiduASRDigitalDialog extends BaiduASRDialog {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String words = System.getProperty("speech.words", "");
        if (words.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            ArrayList<String> results = new ArrayList<String>();
            results.add(words);
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("results", results));
        }
        finish();
    }
}
