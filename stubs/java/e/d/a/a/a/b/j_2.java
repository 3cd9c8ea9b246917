package e.d.a.a.a.b;

/**
 * Stand-in for the Baidu speech demo core's recognition message (named e.d.a.a.a.b.j_2 in the
 * code) that RecognitionHandler reads: a() gives its text.
 */
public class j_2 {
    public final String text;

    public j_2(String text) {
        this.text = text;
    }

    public String a() {
        return text;
    }
}
