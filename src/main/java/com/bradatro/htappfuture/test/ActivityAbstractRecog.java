/*
 * Holds txtLog, which a subclass must assign, and hands it out through getLogView to code that
 * receives only the activity.
 */
package com.bradatro.htappfuture.test;

import android.app.Activity;
import android.widget.TextView;

/**
 * 语音识别界面的基类：识别日志显示在 txtLog 中（app.ui.event.RecognitionHandler 追加）
 */
public abstract class ActivityAbstractRecog extends Activity {

    public TextView txtLog;

    public static TextView getLogView(ActivityAbstractRecog activity) {
        return activity.txtLog;
    }
}
