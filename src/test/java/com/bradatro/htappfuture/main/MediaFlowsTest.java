/*
 * Follows pictures, files, QR codes, spoken words and card photos from a bridge call to the page.
 * The pattern is: set a system property with what the fake camera, album or recogniser hands back,
 * call the bridge, grant its permission request with allow(), run the screen it started with
 * open() and feed the result back with answer(), then read the page function's arguments with
 * call(). Native graphics mode makes bitmaps really encode and decode, which assertColour relies
 * on. Test files live in a TemporaryFolder, and the properties are cleared after each test.
 */
package com.bradatro.htappfuture.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.bradatro.htappfuture.test.MediaScreensTest.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.bradatro.htappfuture.R;
import com.bradatro.htappfuture.base.BaseWebAty;
import com.bradatro.htappfuture.test.FolderAty;
import com.dtr.zxing.activity.CaptureActivity;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.zhihu.matisse.ui.MatisseActivity;
import host.CameraApp;
import servers.LocalServer;

/**
 * Pictures, files, QR codes, spoken words and cards from the page's call, through the screens the
 * bridge opens and MainAty's routing of their results, to what reaches the page. The user allows
 * each permission the bridge asks for; the camera app is the device's (host.CameraApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaFlowsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainAty activity;
    private ShadowWebView web;
    private JavascriptInterfaceImpl page;
    /**
     * Set by open() and read by answer(), so each answer() must follow the open() of the same
     * screen.
     */
    private ShadowActivity.IntentForResult asked;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(MainAty.class);
        web = shadowOf(activity.webView);
        page = (JavascriptInterfaceImpl) web.getJavascriptInterface("android");
    }

    @After
    public void clear() {
        for (String name : new String[]{CameraApp.PICTURE, MatisseActivity.PICKS, "speech.words"}) {
            System.clearProperty(name);
        }
    }

    @Test
    public void photosTakenWithTheCameraReachThePage() throws Exception {
        System.setProperty(CameraApp.PICTURE, picture("red.png", Color.RED));
        page.getPAndQ();
        allow();
        CameraApp.answer(activity);
        String[] taken = call("setPAndQResult('");
        // The first argument is a file URI under external storage; the second is the picture as
        // base64.
        assertTrue(taken[0].startsWith("file://" + Environment.getExternalStorageDirectory()));
        assertColour(Color.RED, taken[1]);

        page.openUploadMenu("{\"photo\":\"1\",\"album\":\"0\",\"attachments\":\"1\"}");
        // With album set to "0", the menu lists only the camera and file rows plus cancel; tapping
        // the first row opens the camera.
        tap("拍照", "选择文件", "取消");
        CameraApp.answer(activity);
        String[] sent = call("getPhotoAlbum('photo','");
        // From this menu the picture arrives as a JSON array of base64 strings in the second
        // argument.
        assertColour(Color.RED, new Gson().fromJson(sent[1], String[].class)[0]);
    }

    @Test
    public void albumPicturesAndChosenFilesReachThePage() throws Exception {
        // Two picks joined with the path separator come back in this order as two pictures.
        System.setProperty(MatisseActivity.PICKS, picture("g.png", Color.GREEN) + File.pathSeparator + picture("b.png", Color.BLUE));
        page.openPhotoAlbum();
        allow();
        MatisseActivity album = open(MatisseActivity.class).setup().get();
        album.findViewById(R.id.button_apply).performClick();
        answer(album);
        // The album's answer is a single argument that is itself a JSON array, hence the "['"
        // prefix in the match.
        String[] pictures = new Gson().fromJson(call("getPhotoAlbum('[")[0], String[].class);
        assertEquals(2, pictures.length);
        assertColour(Color.GREEN, pictures[0]);
        assertColour(Color.BLUE, pictures[1]);

        File contract = new File(Environment.getExternalStorageDirectory(), "Documents/合同.pdf");
        contract.getParentFile().mkdirs();
        Files.write(contract.toPath(), "%PDF-1.4 合同".getBytes(StandardCharsets.UTF_8));
        page.openDocument();
        ActivityController<FolderAty> files = open(FolderAty.class).setup();
        until(() -> documents(files.get()) != null);
        // The rows are bound only after the looper runs, so this idle comes before looking up the
        // first view holder.
        ShadowLooper.idleMainLooper();
        documents(files.get()).findViewHolderForAdapterPosition(0).itemView.performClick();
        files.get().findViewById(R.id.folder_confirm).performClick();
        until(files.get()::isFinishing);
        answer(files.get());
        String[] attached = call("getPhotoAlbum('attachments','");
        // Attachments arrive as a JSON object mapping each file name to its base64 content.
        assertEquals("{\"合同.pdf\":\"" + Base64.encodeToString(Files.readAllBytes(contract.toPath()), Base64.NO_WRAP) + "\"}",
                attached[1]);
        files.destroy();
    }

    @Test
    public void scannedInvoiceIsCheckedAndItsResultPageOpens() throws Exception {
        LocalServer.start();
        page.setUserinfo("{\"userid\":\"u1\",\"userName\":\"张三\",\"schoolid\":\"S01\",\"rybh\":\"R001\"}");
        // The fields are comma-separated, and the expected URL shows which are used: the fourth as
        // fphm, the third as fpdm and the second as fplx; userId comes from the stored user info.
        System.setProperty(CameraApp.PICTURE, qr("01,10,044031900111,12345678,100.00,20240105,12345678901234567890,A1"));
        page.saoyisao();
        allow();
        answer(open(CaptureActivity.class).setup().get());
        until(() -> web.getLastLoadedUrl().contains("fphm"));
        assertEquals(BaseWebAty.baseUrl + "/wsyy?fphm=12345678&fpdm=044031900111&fplx=10&userId=u1", web.getLastLoadedUrl());
    }

    @Test
    public void spokenWordsReachThePage() throws Exception {
        System.setProperty("speech.words", "报销 'A4' 发票");
        page.Yysb();
        allow();
        answer(open(BaiduASRDigitalDialog.class).setup().get());
        // The single quotes in the words arrive escaped in the script, and call() must unescape
        // them back.
        assertEquals("报销 'A4' 发票", call("setYysbResult ('")[0]);
    }

    @Test
    public void cardsPhotographedAreReadAndTheirTextReachesThePage() throws Exception {
        page.sfzCamera("shootSfzA");
        allow();
        assertEquals("token还未成功获取", ShadowToast.getTextOfLatestToast());
        // Without a token, only the permission dialog was started for a result, under request code
        // 801.
        assertEquals(801, shadowOf(activity).getNextStartedActivityForResult().requestCode); // the permission dialog, no camera
        // No camera screen follows it.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        page.getBaiduToken();
        // The card's text is read from the JPEG's comment segment, written by card().
        File card = card("姓名 张三\n性别 男 民族 汉\n出生 1990年1月2日\n住址 北京市海淀区\n公民身份号码 110108199001021234\n"
                + "招商银行\n6225 8812 3456 7890");
        System.setProperty(CameraApp.PICTURE, card.getPath());
        page.sfzCamera("shootSfzA");
        answer(open(CameraActivity.class).setup().get());
        String id = call("setSfzCameraResult('")[0];
        // The id card result is "key=value" text, so only the name and id number fields are
        // checked.
        assertTrue(id, id.contains("姓名=张三") && id.contains("公民身份号码=110108199001021234"));

        page.openCameraToBankCard();
        answer(open(CameraActivity.class).setup().get());
        assertArrayEquals(new String[]{"招商银行", "6225 8812 3456 7890"}, call("setCameraToBankCardResult('"));

        page.typjCamera();
        answer(open(CameraActivity.class).setup().get());
        // The general receipt result is the whole photo file as base64, with no text read from it.
        assertEquals(Base64.encodeToString(Files.readAllBytes(card.toPath()), Base64.NO_WRAP), call("setTypjCameraResult('")[0]);
    }

    /** The user allows what the bridge asked for last. */
    private void allow() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int[] is all zeros, and PERMISSION_GRANTED is 0, so every requested permission is
        // answered as granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
    }

    /** The screen of this type the activity started last for a result. */
    private <T extends Activity> ActivityController<T> open(Class<T> type) {
        do {
            // Screens started earlier for other requests are skipped until one of this type is
            // found; if none is found, the queue runs out and the next call fails with an
            // exception.
            asked = shadowOf(activity).getNextStartedActivityForResult();
        } while (!asked.intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, asked.intent);
    }

    private void answer(Activity screen) {
        shadowOf(activity).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Checks the bottom menu's rows and taps the first. */
    private void tap(String... rows) {
        Dialog menu = ShadowDialog.getLatestDialog();
        // The menu's rows are the children of the first view inside the dialog's content.
        ViewGroup list = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList(rows), shown);
        list.getChildAt(0).performClick();
    }

    /** The arguments of the page's function once the script that starts so has run, unescaped. */
    private String[] call(String start) throws InterruptedException {
        until(() -> web.getLastEvaluatedJavascript() != null && web.getLastEvaluatedJavascript().startsWith("javascript:" + start));
        String script = web.getLastEvaluatedJavascript();
        // Example: "javascript:f('a','b')" keeps the text after "('" and drops the final "')",
        // leaving "a','b", which splits into "a" and "b".
        String[] args = script.substring(script.indexOf("('") + 2, script.length() - 2).split("','");
        Pattern escape = Pattern.compile("\\\\u([0-9a-f]{4})|\\\\(.)");
        for (int i = 0; i < args.length; i++) {
            Matcher m = escape.matcher(args[i]);
            StringBuffer text = new StringBuffer();
            while (m.find()) {
                // quoteReplacement keeps a '$' or '\' in the restored text from being read as a
                // group reference.
                m.appendReplacement(text, Matcher.quoteReplacement(m.group(1) != null
                        ? String.valueOf((char) Integer.parseInt(m.group(1), 16)) : m.group(2)));
            }
            args[i] = m.appendTail(text).toString();
        }
        return args;
    }

    private static RecyclerView documents(FolderAty files) {
        for (Fragment fragment : files.getSupportFragmentManager().getFragments()) {
            RecyclerView list = ((app.filepick.ui.FileSelectFragment) fragment).recyclerView;
            // The file list is the fragment that is not the image one and whose list already has
            // an adapter; until then null is returned, so callers poll.
            if (!fragment.getArguments().getBoolean("is_image") && list != null && list.getAdapter() != null) {
                return list;
            }
        }
        return null;
    }

    private static void assertColour(int expected, String base64) {
        byte[] jpeg = Base64.decode(base64, Base64.NO_WRAP);
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Only the centre pixel is read, and each channel may differ by up to 15 because JPEG is
        // lossy.
        int got = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        assertTrue(Integer.toHexString(got), Math.abs(Color.red(got) - Color.red(expected)) < 16
                && Math.abs(Color.green(got) - Color.green(expected)) < 16 && Math.abs(Color.blue(got) - Color.blue(expected)) < 16);
    }

    private String picture(String name, int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return save(bitmap, name, Bitmap.CompressFormat.PNG).getPath();
    }

    private String qr(String text) throws Exception {
        // Each module of the 240×240 matrix becomes one black or white pixel.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return save(bitmap, "qr.png", Bitmap.CompressFormat.PNG).getPath();
    }

    /** A photo of a card: a JPEG whose comment segment holds the text printed on the card. */
    private File card(String printed) throws Exception {
        byte[] jpeg = Files.readAllBytes(save(Bitmap.createBitmap(86, 54, Bitmap.Config.ARGB_8888), "plain.jpg",
                Bitmap.CompressFormat.JPEG).toPath());
        byte[] text = printed.getBytes(StandardCharsets.UTF_8);
        File file = folder.newFile("card.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The comment segment goes right after the first two bytes of the JPEG, ahead of every
            // other segment.
            out.write(jpeg, 0, 2);
            // The 16-bit big-endian length counts its own 2 bytes: 100 bytes of text give 102,
            // written as 0x00 and 0x66. Text over 65533 bytes would not fit.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xFE, (byte) ((text.length + 2) >> 8), (byte) (text.length + 2)});
            out.write(text);
            out.write(jpeg, 2, jpeg.length - 2);
        }
        return file;
    }

    private File save(Bitmap bitmap, String name, Bitmap.CompressFormat format) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Quality 100 keeps loss low so the colours stay within assertColour's tolerance.
        bitmap.compress(format, 100, bytes);
        File file = folder.newFile(name);
        Files.write(file.toPath(), bytes.toByteArray());
        return file;
    }
}
