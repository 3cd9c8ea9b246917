package e.d.a.a.a.c;

import android.content.Context;

import e.d.a.a.a.c.a.a_2;
import e.d.a.a.a.c.a.c_2;

/**
 * Stand-in for the Baidu speech demo core's recognizer (MyRecognizer, named e.d.a.a.a.c.b_2 in
 * the code). One exists at a time: the static b (isInited) is set when one is made and cleared by
 * b() (release); a(listener) sets its event listener. The words themselves come from the dialog
 * screen (BaiduASRDigitalDialog).
 */
public class b_2 {
    public static boolean b;
    public final c_2 statusListener;
    public a_2 eventListener;

    public b_2(Context context, c_2 statusListener) {
        this.statusListener = statusListener;
        b = true;
    }

    public void a(a_2 listener) {
        eventListener = listener;
    }

    public void b() {
        b = false;
    }
}
