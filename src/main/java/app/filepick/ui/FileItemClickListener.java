/*
 * Toggles selection of a tapped file row. The first tap adds the file to the shared
 * BaseApplication.chosenFiles map and adds its size to the fragment's running byte total, refusing
 * it with a toast past 9 files or 10 MB. A second tap removes the entry and subtracts the size
 * again. Either way only the tapped row is redrawn.
 */
package app.filepick.ui;

import android.view.View;
import android.widget.Toast;

import com.bradatro.htappfuture.base.BaseApplication;
import com.bradatro.htappfuture.entity.FileInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import app.adapter.FileListAdapter;

import java.util.List;

/**
 * @Description: 文件列表点击事件
 */
public class FileItemClickListener implements OnItemClickListener {
    /**
     * Selection state lives in BaseApplication.chosenFiles, keyed by file name with the path as
     * value.
     */
    public final List<FileInfo> files;
    public final FileListAdapter adapter;
    public final FileSelectFragment fragment;

    public FileItemClickListener(FileSelectFragment fragment, List<FileInfo> files, FileListAdapter adapter) {
        this.fragment = fragment;
        this.files = files;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        FileInfo bean = files.get(position);

        // Membership is looked up by file name, so any row whose name is already in the map takes
        // the deselect branch.
        if (BaseApplication.chosenFiles.get(bean.getFileName()) == null) {

            // Checked before adding, so with 9 entries already chosen a tenth is refused.
            if (BaseApplication.chosenFiles.size() >= 9) {
                Toast.makeText(fragment.getContext(), "最多只能选择9个文件！", Toast.LENGTH_LONG).show();
                return;
            }

            // The limit is 10 * 1024 * 1024 = 10485760 bytes for the running total with this file;
            // a refused file is neither selected nor counted.
            if (FileSelectFragment.getSelectedSize(fragment) + bean.getFileSize() > 10 * 1024 * 1024) {
                Toast.makeText(fragment.getContext(), "上传文件不能大于10M!", Toast.LENGTH_LONG).show();
                return;
            }

            BaseApplication.chosenFiles.put(bean.getFileName(), bean.getFilePath());

            // Total grows only after both checks pass, keeping it equal to the sizes of files in
            // the map.
            FileSelectFragment.setSelectedSize(fragment, FileSelectFragment.getSelectedSize(fragment) + bean.getFileSize());
            files.get(position).setCheck(true);

        } else {

            BaseApplication.chosenFiles.remove(bean.getFileName());

            files.get(position).setCheck(false);

            // Reverses the addition made on select, so toggling twice leaves the total unchanged.
            FileSelectFragment.setSelectedSize(fragment, FileSelectFragment.getSelectedSize(fragment) - bean.getFileSize());
        }

        // Rebinds just this row so its new check state is shown.
        adapter.notifyItemChanged(position);
    }

}
