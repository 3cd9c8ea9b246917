package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.htappfuture.R;

import java.io.File;
import java.util.ArrayList;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;

/**
 * Stand-in for Zhihu Matisse's album screen, MatisseActivity. The user's
 * picks are given by the run: the system property "album.picks" holds the paths of the pictures
 * the user taps, in order, separated by File.pathSeparator. The screen keeps those that exist and
 * are of the chosen types, at most maxSelectable (as Matisse refuses more), shows each through the
 * caller's image engine, and its button (id button_apply) returns their paths, read with
 * Matisse.obtainPathResult. Back returns RESULT_CANCELED.
 */
public class MatisseActivity extends Activity {
    public static final String PICKS = "album.picks";

    public final ArrayList<String> picks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SelectionCreator spec = SelectionCreator.current;
        if (spec.themeId != 0) {
            setTheme(spec.themeId);
        }
        super.onCreate(savedInstanceState);
        setRequestedOrientation(spec.orientation);
        for (String path : System.getProperty(PICKS, "").split(File.pathSeparator)) {
            if (!new File(path).isFile() || !ofType(spec, path)) {
                continue;
            }
            if (picks.size() == spec.maxSelectable) {
                Toast.makeText(this, "最多只能选择 " + spec.maxSelectable + " 个文件", Toast.LENGTH_SHORT).show();
                break;
            }
            picks.add(path);
        }

        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        int size = (int) (getResources().getDisplayMetrics().widthPixels / 3 * spec.thumbnailScale);
        for (int i = 0; i < picks.size(); i++) {
            LinearLayout row = new LinearLayout(this);
            ImageView thumbnail = new ImageView(this);
            row.addView(thumbnail, new LinearLayout.LayoutParams(size, size));
            TextView mark = new TextView(this);
            mark.setText(spec.countable ? String.valueOf(i + 1) : "✓");
            row.addView(mark);
            list.addView(row);
            Uri uri = Uri.fromFile(new File(picks.get(i)));
            if (MimeType.GIF.matches(picks.get(i))) {
                spec.imageEngine.loadGifThumbnail(this, size, new ColorDrawable(Color.LTGRAY), thumbnail, uri);
            } else {
                spec.imageEngine.loadThumbnail(this, size, new ColorDrawable(Color.LTGRAY), thumbnail, uri);
            }
        }
        Button apply = new Button(this);
        apply.setId(R.id.button_apply);
        apply.setText("使用(" + picks.size() + ")");
        apply.setEnabled(!picks.isEmpty());
        apply.setOnClickListener(v -> {
            // Only the paths are returned. Matisse's own screen also puts the picks' content URIs
            // (read with Matisse.obtainResult), which this stub leaves out.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, picks));
            finish();
        });
        list.addView(apply);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    private static boolean ofType(SelectionCreator spec, String path) {
        for (MimeType type : spec.mimeTypes) {
            if (type.matches(path)) {
                return true;
            }
        }
        return false;
    }
}
