/*
 * Binds each FileInfo to one list row through BaseQuickAdapter's convert: the name, the size text
 * joined to the time, a checkbox drawable chosen by isCheck, and an icon. The icon is either the
 * file's own image loaded by Glide from its path or a name-based icon from FileUtils, chosen by
 * isMedia.
 */
package app.adapter;

import android.widget.ImageView;

import com.bradatro.htappfuture.R;
import com.bradatro.htappfuture.entity.FileInfo;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.ui.layout.FileUtils;

import java.util.List;

/**
 * 文件列表：图标（图片为缩略图）、名称、大小和时间、选中状态
 */
public class FileListAdapter extends BaseQuickAdapter<FileInfo, BaseViewHolder> {
    /**
     * Set by the caller for the whole list and read on every bind, so a change shows only in rows
     * bound after it.
     */
    public boolean isMedia;

    public FileListAdapter(int layoutResId, List<FileInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileInfo item) {
        helper.setText(R.id.file_name, item.getFileName());
        helper.setText(R.id.file_info, FileUtils.formatSize(item.getFileSize()) + "  " + item.getTime());
        // The checkbox is set on every bind, so a recycled row never keeps the previous item's
        // check state.
        helper.setImageResource(R.id.file_check, item.isCheck() ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        ImageView icon = helper.getView(R.id.file_icon);
        if (isMedia) {
            Glide.with(icon).load(item.getFilePath()).into(icon);
        } else {
            icon.setImageResource(FileUtils.getFileIcon(getContext(), item.getFileName()));
        }
    }
}
