package servers;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the certificate service at the page's yztUrl (SOAP 1.1, namespace
 * http://service.bradatro.com/), as JavaScriptInterfaceImplCFCA calls it through ksoap2:
 * <ul>
 * <li>getUserAutherInfo(random, idType, idNo, phoneNo): the user's authorization object, which the
 * app keeps as authResult and has signed: the certificate server's random itself;</li>
 * <li>getP1SignValue(orgSignContent): Base64 of the SHA256withECDSA signature over the UTF-8 bytes,
 * with the service's key {@link #KEY} (the key the hke model trusts);</li>
 * <li>verifyP7Sign(p7SignValue, orgContent): "true" when the detached PKCS#7 verifies over the
 * content with the certificate it carries, else "false".</li>
 * </ul>
 * The answer's body holds one element whose first child's text is the result; a request the
 * service cannot serve gets a soap:Fault (HTTP 500).
 */
final class CertificateService {
    static final String NAMESPACE = "http://service.bradatro.com/";
    private static final String ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The service's signing key: EC P-256, the same in every run (derived from its name). */
    static final KeyPair KEY = key();

    private static final class Fault extends Exception {
        Fault(String message) {
            super(message);
        }
    }

    private static KeyPair key() {
        try {
            ECNamedCurveParameterSpec curve = ECNamedCurveTable.getParameterSpec("secp256r1");
            BigInteger secret = new BigInteger(1, MessageDigest.getInstance("SHA-256")
                    .digest("certificate service of service.bradatro.com".getBytes(StandardCharsets.UTF_8))).mod(curve.getN());
            org.bouncycastle.math.ec.ECPoint q = curve.getG().multiply(secret).normalize();
            AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
            parameters.init(new ECGenParameterSpec("secp256r1"));
            ECParameterSpec spec = parameters.getParameterSpec(ECParameterSpec.class);
            KeyFactory factory = KeyFactory.getInstance("EC");
            return new KeyPair(factory.generatePublic(new ECPublicKeySpec(new ECPoint(q.getAffineXCoord().toBigInteger(),
                    q.getAffineYCoord().toBigInteger()), spec)), factory.generatePrivate(new ECPrivateKeySpec(secret, spec)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    void handle(LocalServer.Call call) throws Exception {
        String method = "";
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(call.body.getBytes(StandardCharsets.UTF_8)));
            Element request = firstElement(document.getElementsByTagNameNS(ENVELOPE, "Body").item(0));
            if (request == null || !NAMESPACE.equals(request.getNamespaceURI())) {
                throw new Fault("no request in the namespace " + NAMESPACE);
            }
            method = request.getLocalName();
            if (!String.valueOf(call.header("SOAPAction")).replace("\"", "").endsWith("/" + method)) {
                throw new Fault("SOAPAction does not name " + method);
            }
            Map<String, String> params = new HashMap<>();
            for (Node node = request.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element) {
                    params.put(node.getLocalName(), node.getTextContent());
                }
            }
            call.text(200, "text/xml", envelope("<n0:" + method + "Response xmlns:n0=\"" + NAMESPACE + "\"><return>"
                    + LocalServer.escape(answer(method, params)) + "</return></n0:" + method + "Response>"));
        } catch (Fault | org.xml.sax.SAXException e) {
            call.text(500, "text/xml", envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
                    + LocalServer.escape(method + ": " + e.getMessage()) + "</faultstring></soap:Fault>"));
        }
    }

    private static String answer(String method, Map<String, String> params) throws Exception {
        switch (method) {
            case "getUserAutherInfo":
                if (LocalServer.blank(params.get("random")) || LocalServer.blank(params.get("idNo"))) {
                    throw new Fault("random and idNo are required");
                }
                return params.get("random");
            case "getP1SignValue":
                if (LocalServer.blank(params.get("orgSignContent"))) {
                    throw new Fault("orgSignContent is required");
                }
                Signature signer = Signature.getInstance("SHA256withECDSA");
                signer.initSign(KEY.getPrivate());
                signer.update(params.get("orgSignContent").getBytes(StandardCharsets.UTF_8));
                return Base64.getEncoder().encodeToString(signer.sign());
            case "verifyP7Sign":
                return String.valueOf(verifies(params.get("p7SignValue"), params.get("orgContent")));
            default:
                throw new Fault("no such method");
        }
    }

    /** A detached PKCS#7 (CMS SignedData) whose every signer verifies with the certificate it carries. */
    @SuppressWarnings("unchecked")
    private static boolean verifies(String p7, String content) {
        try {
            CMSSignedData signed = new CMSSignedData(new CMSProcessableByteArray(content.getBytes(StandardCharsets.UTF_8)),
                    Base64.getDecoder().decode(p7));
            boolean any = false;
            for (SignerInformation signer : signed.getSignerInfos().getSigners()) {
                X509CertificateHolder cert = (X509CertificateHolder) signed.getCertificates().getMatches(signer.getSID())
                        .iterator().next();
                if (!cert.isValidOn(new Date()) || !signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert))) {
                    return false;
                }
                any = true;
            }
            return any;
        } catch (Exception e) {
            return false;
        }
    }

    private static Element firstElement(Node parent) {
        for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                return (Element) node;
            }
        }
        return null;
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENVELOPE + "\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>";
    }
}
