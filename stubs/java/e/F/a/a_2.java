package e.F.a;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for com.zhihu.matisse.Matisse (Zhihu Matisse, not served by Maven Central), under the
 * names the code uses: a(activity) = from, a(mimeTypes) = choose; obtainPathResult reads the
 * paths the album picker (e.F.a.ui.MatisseActivity) returned.
 */
public class a_2 {
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    public final Activity activity;

    private a_2(Activity activity) {
        this.activity = activity;
    }

    /** from */
    public static a_2 a(Activity activity) {
        return new a_2(activity);
    }

    /** choose */
    public c_2 a(Set<b_2> mimeTypes) {
        return new c_2(activity, mimeTypes);
    }

    public static List<String> obtainPathResult(Intent data) {
        return data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
    }
}
