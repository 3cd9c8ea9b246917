package e.d.a.a.a.c.a;

import android.os.Handler;

/**
 * Stand-in for the Baidu speech demo core's MessageStatusRecogListener (named e.d.a.a.a.c.a.c_2 in
 * the code): the handler recognition status would be posted to (none when null); see
 * e.d.a.a.a.c.b_2.
 */
public class c_2 {
    public final Handler handler;

    public c_2(Handler handler) {
        this.handler = handler;
    }
}
