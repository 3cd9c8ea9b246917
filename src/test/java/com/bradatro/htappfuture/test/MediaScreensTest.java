/*
 * Runs FolderAty, ImageViewActivity and SpeakTestAty with real inputs: files written to external
 * storage, PNGs drawn with native graphics and served over a local HTTP server, and recognised
 * words passed through a system property. Results are read back from BaseApplication's static
 * fields and from the screens' own views and adapters. until idles the main looper in small
 * real-time steps so loading on other threads can finish. clear removes the speech property after
 * each test so the next test does not inherit it.
 */
package com.bradatro.htappfuture.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Base64;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.bradatro.htappfuture.R;
import com.bradatro.htappfuture.base.BaseApplication;
import com.bradatro.htappfuture.entity.FileInfo;
import com.bradatro.htappfuture.entity.SpeakInfo;
import com.bradatro.htappfuture.main.ImageViewActivity;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import app.adapter.FileListAdapter;
import app.filepick.ui.FileSelectFragment;
import servers.LocalServer;

/** The file picker, the image viewer and the voice help search, used as a user uses them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaScreensTest {

    @After
    public void clear() {
        // Set only by the voice test; removed so later tests start without it.
        System.clearProperty("speech.words");
    }

    @Test
    public void chosenFilesReachTheCacheAndAFileOver10MiBIsRefused() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Four files are offered: the document tab lists 报告.pdf, 表格.xlsx and big.pdf, the image
        // tab lists photo.jpg, and notes.txt does not appear.
        File report = write(new File(root, "Documents/报告.pdf"), "%PDF-1.4 报告");
        write(new File(root, "Download/表格.xlsx"), "表格");
        write(new File(root, "DCIM/photo.jpg"), "照片");
        write(new File(root, "notes.txt"), "not offered");
        try (RandomAccessFile big = new RandomAccessFile(new File(root, "Documents/big.pdf"), "rw")) {
            // 10 × 1024 × 1024 + 1 = 10,485,761 bytes, one byte over the limit, so tapping it is
            // refused with a toast and the row stays unchecked.
            big.setLength(10 * 1024 * 1024 + 1);
        }
        ActivityController<FolderAty> controller = Robolectric.buildActivity(FolderAty.class).setup();
        FolderAty folder = controller.get();
        // Each tab's list exists only after its fragment has built its view and adapter.
        until(() -> list(folder, false) != null && list(folder, true) != null);

        RecyclerView documents = list(folder, false);
        assertEquals(3, documents.getAdapter().getItemCount());
        tap(documents, "报告.pdf");
        FileInfo big = tap(documents, "big.pdf");
        assertEquals("上传文件不能大于10M!", ShadowToast.getTextOfLatestToast());
        assertFalse(big.isCheck());
        tap(documents, "表格.xlsx");
        // Selecting tab 1 must move the pager to the image page.
        folder.tabLayout.getTabAt(1).select();
        assertEquals(1, folder.viewPager.getCurrentItem());
        assertTrue(tap(list(folder, true), "photo.jpg").isCheck());

        folder.findViewById(R.id.folder_confirm).performClick();
        until(folder::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(folder).getResultCode());
        assertEquals("success", shadowOf(folder).getResultIntent().getStringExtra("success"));
        // attachmentsJson maps each chosen file's name to its content in Base64.
        Map<?, ?> chosen = new Gson().fromJson((String) BaseApplication.attachmentsJson, Map.class);
        // A TreeSet sorts the names, so the check does not depend on the order they were chosen;
        // "photo.jpg" sorts first because ASCII code points are lower than CJK ones.
        assertEquals(Arrays.asList("photo.jpg", "报告.pdf", "表格.xlsx"), new ArrayList<>(new TreeSet<>(chosen.keySet())));
        assertEquals(Base64.encodeToString(Files.readAllBytes(report.toPath()), Base64.NO_WRAP), chosen.get("报告.pdf"));
        // Destroying the screen must empty the static chosenFiles.
        controller.destroy();
        assertTrue(BaseApplication.chosenFiles.isEmpty());
    }

    @Test
    public void imageViewerShowsABase64PictureAndAnHttpOne() throws Exception {
        // A data URL carrying a red 16×16 PNG; the viewer must decode and show it.
        BaseApplication.setPendingImage("data:image/png;base64," + Base64.encodeToString(png(Color.RED), Base64.NO_WRAP));
        assertEquals(Color.RED, shown(Robolectric.buildActivity(ImageViewActivity.class).setup().get()));

        // Port 0 lets the system pick a free port, which is read back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] blue = png(Color.BLUE);
        // The handler answers with status 200, the exact body length, then the PNG bytes.
        server.createContext("/pic.png", call -> {
            call.sendResponseHeaders(200, blue.length);
            call.getResponseBody().write(blue);
            call.close();
        });
        server.start();
        try {
            BaseApplication.setPendingImage("http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png");
            assertEquals(Color.BLUE, shown(Robolectric.buildActivity(ImageViewActivity.class).setup().get()));
        } finally {
            // Stopped in finally, so the server closes even when the check fails.
            server.stop(0);
        }
    }

    @Test
    public void spokenWordsFindHelpDocumentsThatOpenInTheViewer() throws Exception {
        LocalServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SpeakTestAty speak = Robolectric.buildActivity(SpeakTestAty.class).setup().get();
        // A single character padded with spaces is refused as too few characters.
        speak.speakEdit.setText(" 票 ");
        speak.findViewById(R.id.fab_speak_search).performClick();
        assertEquals("当前输入的查询关键字字数太少，请重新输入。", ShadowToast.getTextOfLatestToast());

        // Supplies the words the recognition dialog returns; clear removes it afterwards.
        System.setProperty("speech.words", "发票");
        speak.findViewById(R.id.fab_speak).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(speak).getNextStartedActivityForResult();
        assertEquals(1103, asked.requestCode);
        // The dialog is built from the requested intent, and its result is handed back as the
        // system would.
        BaiduASRDigitalDialog dialog = Robolectric.buildActivity(BaiduASRDigitalDialog.class, asked.intent).setup().get();
        shadowOf(speak).receiveResult(asked.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertEquals("发票", speak.speakEdit.getText().toString());

        speak.findViewById(R.id.fab_speak_search).performClick();
        // The adapter is only set once the search answer has arrived.
        until(() -> speak.adapter != null);
        List<String> titles = new ArrayList<>();
        for (SpeakInfo.HelpListBean item : speak.helpList) {
            titles.add(item.getWdmc());
        }
        assertEquals(Arrays.asList("发票查验操作指南", "微信发票导入报销说明"), titles);
        // Idling lays out the rows, so the view holder below exists.
        ShadowLooper.idleMainLooper();
        // The header rows come before the items, so the first result sits at the header count.
        speak.recyclerView.findViewHolderForAdapterPosition(speak.adapter.getHeaderLayoutCount()).itemView.performClick();
        Intent open = shadowOf(speak).getNextStartedActivity();
        TestWebViewAty page = Robolectric.buildActivity(TestWebViewAty.class, open).setup().get();
        // The help file's address is appended to the pdf.js viewer URL unchanged.
        assertEquals("file:///android_asset/pdfjs/web/viewer.html?file=" + speak.helpList.get(0).getLjdz(),
                shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(speak.helpList.get(0).getLjdz().endsWith("/files/invoice-check.pdf"));
    }

    private static RecyclerView list(FolderAty folder, boolean images) {
        // Every fragment is cast to FileSelectFragment; the method returns null until the matching
        // tab has a list with an adapter, so until can poll it.
        for (Fragment fragment : folder.getSupportFragmentManager().getFragments()) {
            FileSelectFragment files = (FileSelectFragment) fragment;
            if (files.getArguments().getBoolean("is_image") == images && files.recyclerView != null
                    && files.recyclerView.getAdapter() != null) {
                return files.recyclerView;
            }
        }
        return null;
    }

    /** Taps the row of the named file; gives the row's file. */
    private static FileInfo tap(RecyclerView list, String name) {
        List<FileInfo> files = ((FileListAdapter) list.getAdapter()).getData();
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getFileName().equals(name)) {
                // Idling first lays out the rows, so findViewHolderForAdapterPosition finds the
                // row.
                ShadowLooper.idleMainLooper();
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                return files.get(i);
            }
        }
        // Fails the test when no row carries the name.
        throw new AssertionError("no " + name);
    }

    /** The colour in the middle of the picture the viewer shows, once its loading dialog is gone. */
    private static int shown(ImageViewActivity viewer) throws Exception {
        // The loading dialog closing marks the end of loading; the picture is then read as a
        // BitmapDrawable.
        until(() -> !viewer.progressDialog.isShowing());
        Bitmap bitmap = ((BitmapDrawable) viewer.photoView.getDrawable()).getBitmap();
        // For the 16×16 test pictures this reads pixel (8, 8).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static byte[] png(int color) {
        // A 16×16 picture filled with one colour, so any pixel read back shows that colour.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static File write(File file, String text) throws Exception {
        // Creates missing folders such as Documents and DCIM first.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Up to 1500 rounds of 10 ms sleep, about 15 s, idling the main looper each round; the final
     * assertTrue fails if the condition never held.
     */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
