/*
 * List adapter for help entries: each row built from the given layout gets the entry's wdmc text
 * in help_item_title, and the list passed in is the adapter's data.
 */
package app.ui.event;

import com.bradatro.htappfuture.R;
import com.bradatro.htappfuture.entity.SpeakInfo;

import java.util.List;

public class HelpListAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<SpeakInfo.HelpListBean, com.chad.library.adapter.base.viewholder.BaseViewHolder> {
    public HelpListAdapter(int layoutResId, List<SpeakInfo.HelpListBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(com.chad.library.adapter.base.viewholder.BaseViewHolder helper, SpeakInfo.HelpListBean item) {
        helper.setText(R.id.help_item_title, item.getWdmc());
    }
}
