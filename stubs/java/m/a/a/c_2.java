package m.a.a;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the bottom menu of the bottom menu library (not served by Maven Central), under the
 * names the code uses: new c_2(activity), a(items), a(listener), a() shows it. A dialog at the
 * bottom of the screen lists the items, then "取消"; tapping an item closes the menu and calls the
 * listener with the item's TextView and its position. "取消" and back only close it.
 */
public class c_2 {
    /** The listener of a tapped item. */
    public interface a_2 {
        void a(TextView textView, int position);
    }

    public final Activity activity;
    public final Dialog dialog;
    public List<d_2> items = new ArrayList<>();
    public a_2 listener;

    public c_2(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Sets the items. */
    public void a(List<d_2> items) {
        this.items = items;
    }

    /** Sets the listener. */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Shows the menu. */
    public void a() {
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            TextView item = row(items.get(i).text);
            item.setOnClickListener(v -> {
                dialog.dismiss();
                listener.a((TextView) v, position);
            });
            menu.addView(item);
        }
        TextView cancel = row("取消");
        cancel.setOnClickListener(v -> dialog.dismiss());
        menu.addView(cancel);
        dialog.setContentView(menu);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private TextView row(String text) {
        TextView row = new TextView(activity);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(16);
        int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(0, padding, 0, padding);
        return row;
    }
}
