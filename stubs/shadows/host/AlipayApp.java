/*
 * install must run before OpenAuthTask looks for the package, and answer then plays the user's
 * reply by resolving the app's activity and building it directly.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Base64;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Date;
import java.util.Map;

/**
 * Stand-in for the Alipay app as the Alipay SDK's OpenAuthTask meets it. install() puts the
 * package com.eg.android.AlipayGphone on the device at a version the SDK takes, with a certificate
 * holding the public key the SDK checks (the SDK's own constant); OpenAuthTask then starts Alipay
 * (VIEW alipays://platformapi/startapp?appId=20001129&payload=...) instead of its H5 page. What the
 * user does in Alipay is given by the run: answer(context, request, result) reads the request's
 * payload (Base64 JSON: session, package, mqpURL) and answers as Alipay answers an app: a VIEW of
 * the app's scheme (SCHEME, the one the app gives OpenAuthTask), addressed to the requesting
 * package, its query the Base64 JSON {session, result}, the session also as the extra "session".
 * The device resolves it through the app's manifest and starts that activity.
 */
public final class AlipayApp {
    public static final String PACKAGE = "com.eg.android.AlipayGphone";
    public static final String SCHEME = "alipaysdk";

    public static void install(Context context) throws Exception {
        PublicKey alipayKey = KeyFactory.getInstance("RSA").generatePublic(
                new RSAPublicKeySpec(new BigInteger(com.alipay.sdk.m.j.a.b.c, 16), BigInteger.valueOf(65537)));
        X500Name name = new X500Name("CN=Alipay");
        byte[] certificate = new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(0), new Date(4102444800000L), name, alipayKey)
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate()))
                .getEncoded();
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = PACKAGE;
        alipay.versionCode = 122;
        alipay.signatures = new Signature[]{new Signature(certificate)};
        shadowOf(context.getPackageManager()).installPackage(alipay);
    }

    public static void answer(Context context, Intent request, Map<String, String> result) throws Exception {
        if (!PACKAGE.equals(request.getPackage())) {
            throw new IllegalArgumentException("not a request to Alipay: " + request);
        }
        JSONObject payload = new JSONObject(new String(Base64.decode(request.getData().getQueryParameter("payload"), Base64.NO_WRAP), StandardCharsets.UTF_8));
        String session = payload.getString("session");
        String answer = new JSONObject().put("session", session).put("result", new JSONObject(result)).toString();
        Intent intent = new Intent(Intent.ACTION_VIEW, new Uri.Builder().scheme(SCHEME).authority("platformapi").path("result")
                .encodedQuery(Base64.encodeToString(answer.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)).build())
                .setPackage(payload.getString("package")).putExtra("session", session);
        ResolveInfo target = context.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), intent).setup();
    }
}
