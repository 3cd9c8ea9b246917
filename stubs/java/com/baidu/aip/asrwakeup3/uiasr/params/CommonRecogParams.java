package com.baidu.aip.asrwakeup3.uiasr.params;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Baidu speech demo's CommonRecogParams: fetch(preferences) gives the
 * recognition parameters the settings hold.
 */
public class CommonRecogParams {
    public Map<String, Object> fetch(SharedPreferences preferences) {
        // Copies every preference, where the Baidu demo keeps only its listed parameter keys.
        return new HashMap<String, Object>(preferences.getAll());
    }
}
