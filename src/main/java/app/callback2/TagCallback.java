/*
 * Logs the end or the error of a tag call, with the first callback argument and the action this
 * instance was built with, so log lines for different actions can be told apart; the base
 * Callback's return value is passed back.
 */
package app.callback2;

import com.baidu.techain.ac.Callback;
import com.bradatro.htappfuture.main.JavaScriptInterfaceImplCarera;

import app.ui.layout.Logger2;

public class TagCallback extends Callback {
    public final JavaScriptInterfaceImplCarera bridge;
    public final String action;

    public TagCallback(JavaScriptInterfaceImplCarera bridge, String action) {
        this.bridge = bridge;
        this.action = action;
    }


    @Override
    public Object onEnd(Object... objects) {
        // objects[0] is read without a check, so an empty argument array throws here.
        Logger2.log("Tags onEnd", "Tags onEnd:" + objects[0] + "   action：" + action);
        return super.onEnd(objects);
    }

    @Override
    public Object onError(Object... objects) {
        Logger2.log("Tags onError", "Tags onError:" + objects[0] + "   action：" + action);
        return super.onError(objects);
    }
}
