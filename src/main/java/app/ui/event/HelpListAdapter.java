package app.ui.event;

import com.bradatro.htappfuture.R;
import com.bradatro.htappfuture.entity.SpeakInfo;

import java.util.List;

public class HelpListAdapter extends e.g.a.a.a.f_2<SpeakInfo.HelpListBean, e.g.a.a.a.g_2> {
    public HelpListAdapter(int layoutResId, List<SpeakInfo.HelpListBean> data) {
        super(layoutResId, data);
    }

    /**
     * Puts each help entry's getWdmc value into the help_item_title view of its row.
     */
    @Override
    public void a(e.g.a.a.a.g_2 helper, SpeakInfo.HelpListBean item) {
        helper.a(R.id.help_item_title, item.getWdmc());
    }
}
