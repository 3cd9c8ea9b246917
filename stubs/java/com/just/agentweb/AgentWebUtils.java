package com.just.agentweb;

import android.content.Context;

/**
 * Stand-in for com.just.agentweb.AgentWebUtils (AgentWeb): the one helper the app calls.
 */
public class AgentWebUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
