/*
 * Lets the user pick attachments from external storage. onCreate starts FolderLoadThread.
 * loadFolders fills documents and images with a recursive scan and then sends message 1 to
 * FolderMessageHandler, while updateFolders builds the two-tab adapter from those lists. confirm
 * shows a blocking progress dialog and starts FolderRefreshThread. refreshFolders encodes the
 * chosen files and sends message 2. The handler, the dialog and the pager are shared with outside
 * classes through the static getters.
 */
package com.bradatro.htappfuture.test;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bradatro.htappfuture.R;
import com.bradatro.htappfuture.base.BaseApplication;
import com.bradatro.htappfuture.entity.FileInfo;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import app.filepick.ui.FileSelectFragment;
import app.ui.event.FolderLoadThread;
import app.ui.event.FolderMessageHandler;
import app.ui.event.FolderRefreshThread;
import app.ui.event.TabSelectListener;
import app.ui.layout.Base64Util;
import app.ui.layout.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 功能：选择附件。两个标签页：文档（doc、ppt、xls、pdf）和图片，文件来自外部存储。
 * 选中的文件（BaseApplication.chosenFiles，名称 -> 路径）确定后以 JSON（名称 -> Base64 内容）
 * 放入 BaseApplication.attachmentsJson，返回 RESULT_OK。
 */
public class FolderAty extends FragmentActivity {

    /**
     * Suffix lists passed to FileUtils.hasSuffix. A file matching neither list is left out of both
     * tabs.
     */
    public static final String[] DOCUMENTS = {"doc", "docx", "ppt", "pptx", "xls", "xlsx", "pdf"};
    public static final String[] IMAGES = {"jpg", "jpeg", "png", "gif", "bmp"};

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public SweetAlertDialog loadingDialog;
    public FolderMessageHandler handler;
    /**
     * Only ever appended to by scan and read when the adapter creates fragments. Loading runs
     * once, from onCreate.
     */
    public ArrayList<FileInfo> documents = new ArrayList<FileInfo>();
    public ArrayList<FileInfo> images = new ArrayList<FileInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_folder);
        tabLayout = findViewById(R.id.folder_tabs);
        viewPager = findViewById(R.id.folder_pager);
        // Created before the loading thread starts, so message 1 always has a handler to go to.
        handler = new FolderMessageHandler(this);
        tabLayout.addTab(tabLayout.newTab().setText("文档"));
        tabLayout.addTab(tabLayout.newTab().setText("图片"));
        tabLayout.addOnTabSelectedListener(new TabSelectListener(this));
        // Page swipes move the tab here, and TabSelectListener handles tab clicks.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        new FolderLoadThread(this).start();
    }

    //扫描外部存储中的文档和图片，完成后通知界面
    public void loadFolders() {
        // Walks the whole external storage tree, which can be slow, so it is meant for the loading
        // thread and not the UI thread.
        scan(Environment.getExternalStorageDirectory());
        handler.sendEmptyMessage(1);
    }

    public final void scan(File dir) {
        // listFiles returns null for a directory that cannot be read, and that branch is then
        // skipped.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Depth-first recursion, so the stack depth grows with the folder nesting depth.
                scan(f);
            } else if (FileUtils.hasSuffix(f.getName(), DOCUMENTS)) {
                documents.add(FileUtils.toFileInfo(f));
            } else if (FileUtils.hasSuffix(f.getName(), IMAGES)) {
                images.add(FileUtils.toFileInfo(f));
            }
        }
    }

    //确定：编码选中的文件
    public void confirm(View v) {
        // A new dialog is made on each confirm. It cannot be cancelled, so the screen stays
        // blocked while files are encoded.
        loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        loadingDialog.setTitleText("正在处理...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        new FolderRefreshThread(this).start();
    }

    //选中的文件转为 Base64，放入 attachmentsJson，完成后通知界面
    public void refreshFolders() {
        // LinkedHashMap keeps the iteration order of chosenFiles in the JSON.
        Map<String, String> files = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> entry : BaseApplication.chosenFiles.entrySet()) {
            try {
                // A file that fails to encode is logged and left out. Example: three chosen files
                // with one unreadable give a JSON object with two entries.
                files.put(entry.getKey(), Base64Util.encodeFileToBase64(new File(entry.getValue())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An empty selection produces "{}".
        BaseApplication.attachmentsJson = new Gson().toJson(files);
        handler.sendEmptyMessage(2);
    }

    public static ViewPager getViewPager(FolderAty activity) {
        return activity.viewPager;
    }

    public static SweetAlertDialog getLoadingDialog(FolderAty activity) {
        return activity.loadingDialog;
    }

    public static void updateFolders(FolderAty activity) {
        // Position 0 shows documents and position 1 shows images, with is_image true only for
        // position 1. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page.
        activity.viewPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("file_data", position == 0 ? activity.documents : activity.images);
                bundle.putBoolean("is_image", position == 1);
                FileSelectFragment fragment = new FileSelectFragment();
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }
}
