package bluekey;

import static bluekey.KeyProtocol.*;

import android.content.Context;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stands in for the Bluetooth key (蓝牙盾): its store (a PIN with 5 tries, RSA-2048 sign and
 * encrypt key pairs with certificates from a test CA, a seal) and its answers to the frames of
 * {@link KeyProtocol}. {@link #install} puts it within the app's Bluetooth reach ({@link KeyRadio}),
 * {@link #plug} into its USB port ({@link ShadowKeyUsbConnection}).
 */
public final class BlueKey {
    public static final String DEFAULT_PIN = "123456";
    public static final int TRIES = 5;
    /** The key pairs and certificates are made once per test JVM (RSA key generation is slow). */
    private static KeyPair ca;
    private static KeyPair signing;
    private static KeyPair encryption;
    private static X509Certificate signCert;
    private static X509Certificate encryptCert;

    public final String id;
    public String pin = DEFAULT_PIN;
    public int triesLeft = TRIES;
    /** While set, the key takes frames without answering them (as one gone out of reach). */
    public boolean silent;
    public byte[] sealPicture;
    private SecretKeySpec session;
    private boolean verified;
    private final ByteArrayOutputStream chain = new ByteArrayOutputStream();
    private byte[] pending = new byte[0];

    public BlueKey(String id) throws Exception {
        this.id = id;
        if (ca == null) {
            ca = rsa();
            signing = rsa();
            encryption = rsa();
            signCert = issue(signing, 2, KeyUsage.digitalSignature | KeyUsage.nonRepudiation);
            encryptCert = issue(encryption, 3, KeyUsage.keyEncipherment | KeyUsage.dataEncipherment);
        }
        sealPicture = picture();
    }

    /**
     * Makes the app's device Bluetooth LE capable and on, and brings a key with this id into its
     * reach: it advertises until an app connects.
     */
    public static BlueKey install(Context context, String id) throws Exception {
        BlueKey key = new BlueKey(id);
        new KeyRadio(context, key).start();
        return key;
    }

    /** Plugs a key with this id into the device's USB port (OTG), the app allowed to use it. */
    public static BlueKey plug(Context context, String id) throws Exception {
        BlueKey key = new BlueKey(id);
        ShadowKeyUsbConnection.plug(context, key);
        return key;
    }

    public X509Certificate signCertificate() {
        return signCert;
    }

    public X509Certificate encryptCertificate() {
        return encryptCert;
    }

    public PrivateKey encryptKey() {
        return encryption.getPrivate();
    }

    /** The link dropped or was closed: the session and a verified PIN end with it. */
    void close() {
        session = null;
        verified = false;
        chain.reset();
    }

    /** Answers a whole request frame with a reply (data then SW), or null for the close frame. */
    byte[] answer(byte[] frame) {
        if (silent) {
            return null;
        }
        int cla = frame[0] & 0xFF;
        int ins = frame[1] & 0xFF;
        if (cla == 0xB0 && ins == 0xF2) {
            close();
            return null;
        }
        chain.write(frame, 6, frame.length - 6);
        if (cla == CLA_CHAIN) {
            return reply(new byte[0], SW_OK);
        }
        byte[] data = chain.toByteArray();
        chain.reset();
        if (ins != INS_GET_RESPONSE) {
            try {
                pending = run(ins, frame[2] & 0xFF, frame[3] & 0xFF, data);
            } catch (Status status) {
                pending = new byte[0];
                return reply(pending, status.sw);
            } catch (Exception e) {
                pending = new byte[0];
                return reply(pending, SW_WRONG_DATA);
            }
        }
        byte[] part = Arrays.copyOf(pending, Math.min(MAX_REPLY, pending.length));
        pending = Arrays.copyOfRange(pending, part.length, pending.length);
        return reply(part, pending.length > 0 ? SW_MORE : SW_OK);
    }

    private byte[] run(int ins, int p1, int p2, byte[] data) throws Exception {
        if (ins == INS_OPEN) {
            KeyPair own = ephemeral();
            session = sessionKey(own, data);
            return own.getPublic().getEncoded();
        }
        if (session == null) {
            throw new Status(SW_SECURITY);
        }
        switch (ins) {
            case INS_VERIFY:
                verified = false;
                verified = check(pin(session, data, 0));
                return new byte[0];
            case INS_CHANGE_PIN:
                check(pin(session, data, 0));
                pin = pin(session, data, 16);
                return new byte[0];
            case INS_CERT:
                return certificate(p1, p2 == 0 ? signCert : encryptCert).getEncoded();
            case INS_SEAL:
                return seal();
            case INS_SIGN:
            case INS_SIGN_HASH:
            case INS_DECRYPT:
                if (!verified) {
                    throw new Status(SW_SECURITY);
                }
                verified = false;
                certificate(p1, signCert);
                return ins == INS_DECRYPT ? decrypt(data) : sign(ins == INS_SIGN_HASH, p2 >> 4, p2 >> 1 & 3, data);
            default:
                throw new Status(SW_NOT_SUPPORTED);
        }
    }

    private boolean check(String given) throws Status {
        if (triesLeft == 0) {
            throw new Status(SW_BLOCKED);
        }
        if (!given.equals(pin)) {
            triesLeft--;
            throw new Status(triesLeft == 0 ? SW_BLOCKED : SW_PIN_WRONG | triesLeft);
        }
        triesLeft = TRIES;
        return true;
    }

    /** The key holds RSA-2048 (type 1) pairs only. */
    private static X509Certificate certificate(int type, X509Certificate cert) throws Status {
        if (type != 1) {
            throw new Status(SW_NOT_FOUND);
        }
        return cert;
    }

    private static byte[] sign(boolean hashGiven, int hash, int format, byte[] data) throws Exception {
        String digest = hash < HASHES.length ? HASHES[hash] : null;
        if (digest == null || hashGiven && format != 0) {
            throw new Status(SW_NOT_SUPPORTED);
        }
        if (format != 0) {
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                    .build(new JcaContentSignerBuilder(digest + "withRSA").build(signing.getPrivate()), signCert));
            generator.addCertificates(new JcaCertStore(Collections.singletonList(signCert)));
            return generator.generate(new CMSProcessableByteArray(data), format == 2).getEncoded();
        }
        Signature signature = Signature.getInstance(hashGiven ? "NONEwithRSA" : digest + "withRSA");
        signature.initSign(signing.getPrivate());
        if (hashGiven) {
            // PKCS#1 v1.5 (RFC 8017): the hash's AlgorithmIdentifier with NULL parameters
            AlgorithmIdentifier algorithm = new DefaultDigestAlgorithmIdentifierFinder().find(digest.replace("SHA", "SHA-"));
            data = new DigestInfo(new AlgorithmIdentifier(algorithm.getAlgorithm(), DERNull.INSTANCE), data).getEncoded();
        }
        signature.update(data);
        return signature.sign();
    }

    private static byte[] decrypt(byte[] envelope) throws Exception {
        RecipientInformation recipient = new CMSEnvelopedData(envelope).getRecipientInfos().getRecipients().iterator().next();
        return recipient.getContent(new JceKeyTransEnvelopedRecipient(encryption.getPrivate()).setProvider(ShadowCMSEnvelope.BC));
    }

    /** The seal file: "SEAL", the record's length, the record (see SealImageDecoder). */
    private byte[] seal() throws IOException {
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(record);
        String[] texts = {"张三", "Ulan Test", "合同专用章", "电子印章"};
        for (int i = 0; i < texts.length; i++) {
            byte[] text = texts[i].getBytes(StandardCharsets.UTF_8);
            out.writeByte(i + 1);
            out.writeInt(text.length);
            out.write(text);
        }
        long[] dates = {signCert.getNotBefore().getTime(), signCert.getNotAfter().getTime()};
        for (int i = 0; i < 2; i++) {
            out.writeByte(5 + i);
            out.writeInt(8);
            out.writeLong(dates[i]);
        }
        out.writeByte(7);
        out.writeInt(sealPicture.length);
        out.write(sealPicture);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream head = new DataOutputStream(file);
        head.writeBytes("SEAL");
        head.writeInt(record.size());
        record.writeTo(file);
        return file.toByteArray();
    }

    private static byte[] reply(byte[] data, int sw) {
        byte[] frame = new byte[data.length + 4];
        frame[0] = (byte) (data.length + 2 >> 8);
        frame[1] = (byte) (data.length + 2);
        System.arraycopy(data, 0, frame, 2, data.length);
        frame[frame.length - 2] = (byte) (sw >> 8);
        frame[frame.length - 1] = (byte) sw;
        return frame;
    }

    private static KeyPair rsa() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    private static X509Certificate issue(KeyPair pair, long serial, int usage) throws Exception {
        long now = System.currentTimeMillis();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name("C=CN,O=Ulan Test,CN=Ulan Test CA"),
                BigInteger.valueOf(serial), new Date(now - 86_400_000L), new Date(now + 365 * 86_400_000L),
                new X500Name("C=CN,O=Ulan Test,OU=Individual,CN=张三"), pair.getPublic());
        builder.addExtension(Extension.keyUsage, true, new KeyUsage(usage));
        return new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(ca.getPrivate())));
    }

    /** A red seal: a ring round a star, on a clear ground. */
    private static byte[] picture() throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xD0, 0x10, 0x10));
        g.setStroke(new BasicStroke(6));
        g.drawOval(5, 5, 86, 86);
        Polygon star = new Polygon();
        for (int i = 0; i < 10; i++) {
            double r = i % 2 == 0 ? 30 : 12;
            double a = Math.PI * i / 5 - Math.PI / 2;
            star.addPoint((int) Math.round(48 + r * Math.cos(a)), (int) Math.round(48 + r * Math.sin(a)));
        }
        g.fillPolygon(star);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** A status word the key answers instead of data. */
    private static final class Status extends Exception {
        final int sw;

        Status(int sw) {
            this.sw = sw;
        }
    }
}
