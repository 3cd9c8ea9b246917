package m.a.a;

/**
 * Stand-in for a menu item of the bottom menu library (not served by Maven Central), under the
 * name the code uses: the text of one item.
 */
public class d_2 {
    public final String text;

    public d_2(String text) {
        this.text = text;
    }
}
