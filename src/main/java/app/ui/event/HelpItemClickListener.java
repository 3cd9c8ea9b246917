/*
 * Opens a tapped help entry in the web-view activity, reading the entry at the clicked position
 * from the activity's help list and passing its address as the "url" extra.
 */
package app.ui.event;

import android.content.Intent;
import android.view.View;

import com.bradatro.htappfuture.test.SpeakTestAty;
import com.bradatro.htappfuture.test.TestWebViewAty;

public class HelpItemClickListener implements com.chad.library.adapter.base.listener.OnItemClickListener {
    public final SpeakTestAty activity;

    public HelpItemClickListener(SpeakTestAty activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(activity, TestWebViewAty.class);
        // An entry whose by1 is "pdf" opens through the bundled pdf.js viewer page with its ljdz
        // value as the file parameter; any other entry loads ljdz directly.
        if ("pdf".equals(SpeakTestAty.getHelpList(activity).get(position).getBy1())) {
            intent.putExtra("url", "file:///android_asset/pdfjs/web/viewer.html?file=" + SpeakTestAty.getHelpList(activity).get(position).getLjdz());
        } else {
            intent.putExtra("url", SpeakTestAty.getHelpList(activity).get(position).getLjdz());
        }
        activity.startActivity(intent);
    }
}
