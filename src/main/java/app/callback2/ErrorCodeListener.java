package app.callback2;

import com.bradatro.htappfuture.main.JavascriptInterfaceImpl;

import e.d.c.a.a.y;

public class ErrorCodeListener implements y.a_2 {
    public final JavascriptInterfaceImpl bridge;

    public ErrorCodeListener(JavascriptInterfaceImpl bridge) {
        this.bridge = bridge;
    }

    @Override
    public void a(int errorCode, Throwable throwable) {

        switch (errorCode) {
            case 10:
            case 11:
            case 12:
                break;
            default:
                String.valueOf(errorCode);
        }
    }
}
