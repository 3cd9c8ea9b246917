package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * Stand-in for the WeChat app as the WeChat OpenSDK meets it. install() puts the package
 * com.tencent.mm on the device, signed with the certificate the SDK checks, with its content
 * provider com.tencent.mm.sdk.comm.provider, which keeps the card chooser's request (cardRequest:
 * the query's arguments, in the SDK's order: app id, location id, sign type, card sign, timestamp,
 * nonce, card id, card type, multi select, transaction). A login request is an activity start to
 * com.tencent.mm (the SDK's _wxapi_sendauth_req_* extras). What the user does in WeChat is given by
 * the run: answer(context, resp) starts the app's wxapi.WXEntryActivity with the response as WeChat
 * sends it (the SDK's message fields with their checksum).
 */
public final class WeChatApp extends ContentProvider {
    public static final String PACKAGE = "com.tencent.mm";
    public static String[] cardRequest;

    public static void install(Context context) throws Exception {
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = PACKAGE;
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        shadowOf(context.getPackageManager()).installPackage(weChat);
        cardRequest = null;
        Robolectric.setupContentProvider(WeChatApp.class, "com.tencent.mm.sdk.comm.provider");
    }

    public static void answer(Context context, BaseResp resp) throws ClassNotFoundException {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        int version = 638058496;
        String entry = context.getPackageName() + ".wxapi.WXEntryActivity";
        Intent intent = new Intent().setClassName(context, entry).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version).putExtra("_mmessage_appPackage", PACKAGE)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, PACKAGE));
        Robolectric.buildActivity(Class.forName(entry).asSubclass(Activity.class), intent).setup();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        if (uri.getPath().endsWith("chooseCardFromWX")) {
            cardRequest = args;
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
