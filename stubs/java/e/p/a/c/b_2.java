package e.p.a.c;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the parameter list of the app's small HTTP helper library, under the name the code
 * uses: ordered name/value pairs, sent as form fields (g_2) or as headers (n_2).
 */
public class b_2 {
    public final List<String> names = new ArrayList<>();
    public final List<String> values = new ArrayList<>();

    /** add */
    public b_2 a(String name, String value) {
        names.add(name);
        values.add(value);
        return this;
    }
}
