package com.baidu.techain.ac;

/** Stand-in for the Baidu Techain SDK's callback (see TH): onEnd on success, onError otherwise. */
public class Callback {
    public Object onEnd(Object... objects) {
        return null;
    }

    public Object onError(Object... objects) {
        return null;
    }
}
