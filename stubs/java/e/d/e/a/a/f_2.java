package e.d.e.a.a;

import e.d.a.a.a.c.a.a_2;
import e.d.a.a.a.c.b_2;

import java.util.Map;

/**
 * Stand-in for the Baidu speech UI's DigitalDialogInput (named e.d.e.a.a.f_2 in the code): the
 * recognizer, listener and parameters handed to the dialog by BaiduASRDialog.a(input).
 */
public class f_2 {
    public final b_2 recognizer;
    public final a_2 listener;
    public final Map<String, Object> params;

    public f_2(b_2 recognizer, a_2 listener, Map<String, Object> params) {
        this.recognizer = recognizer;
        this.listener = listener;
        this.params = params;
    }
}
