/*
 * Fragment that lists the files passed in its arguments and lets the user pick some of them.
 * onCreateView must run first to find the RecyclerView; onActivityCreated then builds the adapter
 * and attaches a FileItemClickListener. The listener keeps selectedSize current through the static
 * accessors. On destroy the app-wide selection map is cleared.
 */
package app.filepick.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradatro.htappfuture.R;
import com.bradatro.htappfuture.base.BaseApplication;

import app.adapter.FileListAdapter;

import java.util.ArrayList;

/**
 * @Description: 文件选择fragment
 */
public class FileSelectFragment extends Fragment {
    public RecyclerView recyclerView;

    /**
     * Running total in bytes of the selected files, changed only by the click listener through
     * setSelectedSize.
     */
    public long selectedSize = 0l;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so recyclerView is already assigned here.
        initList();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_file_select, container, false);
        recyclerView = v.findViewById(R.id.file_list);
        return v;
    }

    public final void initList() {
        // Requires arguments carrying a "file_data" list and an "is_image" flag; with no arguments
        // set, bundle is null.
        Bundle bundle = getArguments();
        ArrayList simpleFiles = bundle.getParcelableArrayList("file_data");
        boolean isMedia = bundle.getBoolean("is_image");
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        FileListAdapter adapter = new FileListAdapter(R.layout.file_list_item, simpleFiles);
        adapter.isMedia = isMedia;
        recyclerView.setAdapter(adapter);
        // The listener gets the same list instance as the adapter, so check flags it sets are what
        // the adapter draws.
        adapter.setOnItemClickListener(new FileItemClickListener(this, simpleFiles, adapter));
    }

    public static long getSelectedSize(FileSelectFragment fragment) {
        return fragment.selectedSize;
    }

    public static long setSelectedSize(FileSelectFragment fragment, long selectedSize) {
        fragment.selectedSize = selectedSize;
        return selectedSize;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The selection map lives in BaseApplication, so clearing it here makes the next file
        // picker start with nothing chosen.
        BaseApplication.chosenFiles.clear();
    }
}
