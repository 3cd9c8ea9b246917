/*
 * Logs the end or the error of a clean-tags call, including the first callback argument, then
 * returns whatever the base Callback returns.
 */
package app.callback2;

import com.baidu.techain.ac.Callback;
import com.bradatro.htappfuture.main.JavaScriptInterfaceImplCarera;

import app.ui.layout.Logger2;

public class CleanTagsCallback extends Callback {
    public final JavaScriptInterfaceImplCarera bridge;
    public CleanTagsCallback(JavaScriptInterfaceImplCarera bridge) {
        this.bridge = bridge;
    }

    @Override
    public Object onEnd(Object... objects) {
        // Expects at least one argument: with an empty array, objects[0] throws before the log is
        // written.
        Logger2.log("cleanTags onEnd", "cleanTags onEnd："+objects[0]);
        return super.onEnd(objects);
    }

    @Override
    public Object onError(Object... objects) {
        Logger2.log("cleanTags Error", "cleanTags onError："+objects[0]);
        return super.onError(objects);
    }
}
