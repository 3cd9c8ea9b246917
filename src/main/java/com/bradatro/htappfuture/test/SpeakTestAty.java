/*
 * Provides a screen where a spoken or typed query is used to look up help entries. initView binds
 * the edit box, the list and two floating buttons, and hands the buttons to click listener
 * classes. initData creates the empty help list and, while MyRecognizer is not yet initialised,
 * builds the recognizer with a chained listener and registers it with BaiduASRDialog through
 * startAsr. Voice results come back through onActivityResult and fill the edit box. Help queries
 * go to the server's getHelpList path with a SpeakLoadCallback, and static helpers expose fields
 * and methods to code holding an instance.
 */
package com.bradatro.htappfuture.test;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicerecognition.android.ui.BaiduASRDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bradatro.htappfuture.R;
import com.bradatro.htappfuture.base.BaseApplication;
import com.bradatro.htappfuture.base.BaseAty;
import com.bradatro.htappfuture.entity.SpeakInfo;

import app.ui.event.HelpItemClickListener;
import app.ui.event.HelpListAdapter;
import app.ui.event.SearchClickListener;
import app.ui.event.SpeakLoadCallback;
import app.ui.event.SpeakStartClickListener;
import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;
import com.baidu.aip.asrwakeup3.core.recog.listener.ChainRecogListener;
import com.baidu.aip.asrwakeup3.core.recog.listener.MessageStatusRecogListener;
import com.baidu.aip.asrwakeup3.uiasr.params.CommonRecogParams;
import com.baidu.aip.asrwakeup3.uiasr.params.OnlineRecogParams;
import com.baidu.voicerecognition.android.ui.DigitalDialogInput;
import e.p.a.g_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpeakTestAty extends BaseAty {

    public EditText speakEdit;//录音输入
    public RecyclerView recyclerView;
    public FloatingActionButton fabPrimary;//语音识别
    public FloatingActionButton fabSecondary;//搜索

    public HelpListAdapter adapter;
    public List<SpeakInfo.HelpListBean> helpList;

    public final String TAG = SpeakTestAty.class.getSimpleName();
    public Handler handler;
    /**
     * Created only in initData when MyRecognizer.isInited is false, so an instance opened after
     * that keeps it null, which onDestroy checks.
     */
    public MyRecognizer speechRecognizer;
    public ChainRecogListener recognitionListener;
    public CommonRecogParams configLoader;
    public DigitalDialogInput asrDialog;

    /**
     * Closes the screen; the View argument is not used.
     */
    public void finish(View v) {
        finish();
    }

    public Map<String, Object> loadConfig() {
        // Each call replaces configLoader with a new OnlineRecogParams and returns the recognition
        // parameters it builds from the app's default shared preferences.
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        configLoader = new OnlineRecogParams();
        return configLoader.fetch(sharedPreferences);
    }

    @Override
    public int getLayoutId() {
        return R.layout.aty_speak_test;
    }

    @Override
    public void initView(Context context) {
        speakEdit = findViewById(R.id.et_speak);
        recyclerView = findViewById(R.id.recycler);
        fabPrimary = findViewById(R.id.fab_speak);
        fabSecondary = findViewById(R.id.fab_speak_search);
        // Both buttons receive this activity, so their listeners can reach it through the static
        // helpers below.
        fabPrimary.setOnClickListener(new SpeakStartClickListener(this));
        fabSecondary.setOnClickListener(new SearchClickListener(this));
    }

    //加载帮助列表
    public final void initList() {
        // Needs recyclerView from initView and helpList from initData to be set before it runs,
        // since the adapter is built directly on helpList.
        View header = View.inflate(this, R.layout.list_head_notice, null);
        adapter = new HelpListAdapter(R.layout.list_item_search, helpList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));//定义layoutManager
        recyclerView.setAdapter(adapter);//设置adapter
        adapter.addHeaderView(header);//添加head
        adapter.setOnItemClickListener(new HelpItemClickListener(this));
    }

    //统一控制的语音入口
    public final void startAsr() {
        // Wraps the recognizer, its listener and freshly loaded parameters into one dialog input
        // and stores it as BaiduASRDialog's static input, so speechRecognizer and
        // recognitionListener must already exist, as initData ensures.
        Map<String, Object> params = loadConfig();
        asrDialog = new DigitalDialogInput(speechRecognizer, recognitionListener, params);
        BaiduASRDialog.setInput(asrDialog);
    }

    //申请尚未授予的权限
    public final void permissionCheck() {
        String[] permissions = {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Only permissions not yet granted are collected, so nothing is requested when all four
        // are already held.
        ArrayList<String> toApplyList = new ArrayList<String>();

        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
            }
        }
        String[] tmpList = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            // Request code 123 must match the case in onRequestPermissionsResult; tmpList has
            // exactly the list's size, so toArray fills it instead of allocating.
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }
    }

    public final void requestHelpList(String msg) {
        e.p.a.c.b_2 param = new e.p.a.c.b_2();
        // The query text is passed under the key "jsonStr" and the reply is handled by
        // SpeakLoadCallback.
        param.a("jsonStr", msg);
        g_2.a(this, BaseApplication.serverUrl + "/appWeb2/getHelpList", param,
                new SpeakLoadCallback(this));
    }

    //语音回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 1103 are handled; any other code falls through the switch
        // with no effect.
        final int REQUEST_CODE_VOICE_INPUT = 1103;
        switch (requestCode) {
            case REQUEST_CODE_VOICE_INPUT: {
                if (data != null) {
                    ArrayList<String> listResult = data.getStringArrayListExtra("results");
                    // A null intent, a missing "results" list or an empty list leaves the edit box
                    // unchanged; otherwise only the first candidate is used and the cursor is
                    // moved to its end.
                    if (listResult != null && listResult.size() > 0) {
                        speakEdit.setText("" + listResult.get(0));
                        speakEdit.setSelection(listResult.get(0).length());
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases only when the shared flag is set and this instance created the recognizer,
        // since a later instance leaves speechRecognizer null.
        if (MyRecognizer.isInited) {
            if (null != speechRecognizer) {
                speechRecognizer.release();
            }
        }
    }

    //权限申请结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 123:
                // Only the first result is checked, which belongs to RECORD_AUDIO only when that
                // permission was among the missing ones; an empty array, as on a cancelled
                // request, also shows the toast.
                if (grantResults.length <= 0 ||
                        grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this,
                            "无语音调用权限，扫一扫功能无法使用", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        helpList = new ArrayList<SpeakInfo.HelpListBean>();
        // The static flag keeps a second instance from building another recognizer while one is
        // initialised; the listener is created with the current handler field.
        if (!MyRecognizer.isInited) {
            MessageStatusRecogListener eventHandler = new MessageStatusRecogListener(handler);
            //加载语音监听器
            speechRecognizer = new MyRecognizer(this, eventHandler);
            recognitionListener = new ChainRecogListener();
            speechRecognizer.setEventListener(recognitionListener);
            // Runs only after the recognizer and its chained listener exist, which startAsr needs.
            startAsr();
        }
    }

    /**
     * These static helpers simply forward to the instance's fields and methods with no extra
     * logic.
     */
    public static List<SpeakInfo.HelpListBean> getHelpList(SpeakTestAty activity) {
        return activity.helpList;
    }

    public static void initList(SpeakTestAty activity) {
        activity.initList();
    }

    public static void checkPermissions(SpeakTestAty activity) {
        activity.permissionCheck();
    }

    public static EditText getSpeakEdit(SpeakTestAty activity) {
        return activity.speakEdit;
    }

    public static void searchHelp(SpeakTestAty activity, String json) {
        activity.requestHelpList(json);
    }

    /**
     * Logs at debug level under the given tag and shows the same text as a short toast.
     */
    public static void showMessage(SpeakTestAty activity, String tag, String msg) {
        Log.d(tag, msg);
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
