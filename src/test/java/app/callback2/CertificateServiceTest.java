/*
 * Drives the SDK and the SOAP service against LocalServer, with each step feeding the next: the
 * service's answers become the SDK's input, and the SDK's signature goes back to the service.
 * setUp initialises the SDK for the TEST service before each test. tearDown stops its dispatcher
 * and clears both singletons, so every test starts from a fresh initialize.
 */
package app.callback2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.bradatro.htappfuture.base.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CompletableFuture;

import cn.com.lorvatix.sdk.hke.Callback;
import cn.com.lorvatix.sdk.hke.HKEApi;
import cn.com.lorvatix.sdk.hke.HKEException;
import cn.com.lorvatix.sdk.hke.HKEServiceType;
import cn.com.lorvatix.sdk.hke.HKEWithPasswordApi;
import cn.com.lorvatix.sdk.hke.data.AuthenticateInfo;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import servers.LocalServer;

/**
 * The certificate service at the page's yztUrl through the SOAP client, in the order of
 * JavaScriptInterfaceImplCFCA: the HKE server's random -> getUserAutherInfo (authResult) ->
 * getP1SignValue -> authenticate; then a business text signed and its P7 verified by verifyP7Sign.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificateServiceTest {
    private HKEWithPasswordApi api;

    /**
     * Lets await take lambdas and method references that throw checked exceptions.
     */
    private interface Call<T> {
        void run(Callback<T> callback) throws Exception;
    }

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        HKEWithPasswordApi.initialize(RuntimeEnvironment.getApplication(), "org-1", "app-1", HKEServiceType.TEST);
        api = HKEWithPasswordApi.getInstance();
    }

    @After
    public void tearDown() {
        HKEApi.instance.requestDispatcher.stopDispatcher();
        HKEApi.instance = null;
        HKEWithPasswordApi.instance = null;
    }

    @Test
    public void serviceSignsTheRandomAndVerifiesP7() throws Exception {
        String random = await(cb -> api.requestHKEServerRandom("张三", "0", "110101199001011234", "13800000000", "device-1", cb));
        String authResult = soap("getUserAutherInfo", "random", random, "idType", "0", "idNo", "110101199001011234", "phoneNo", "13800000000");
        // With no certificate downloaded yet, authentication still returns info, and that info
        // gives the not-downloaded reason.
        AuthenticateInfo info = await(cb -> api.authenticateWithServerSignature(soap("getP1SignValue", "orgSignContent", authResult), cb));
        assertEquals(AuthenticateInfo.HKE_NO_CERTITICATE_REASON_NOT_DOWNLOAD, info.getNoCertificateReasonCode());

        // downloadCertificate takes only the callback, so the method reference fits Call directly.
        await(api::downloadCertificate);
        String text = "{\"order\":\"42\",\"amount\":\"100.00\"}";
        // The service signs the same text that the SDK receives; the last two arguments are left
        // null.
        String p7 = await(cb -> api.signMessageWithBusinessMessage(text, soap("getP1SignValue", "orgSignContent", text), null, null, cb));
        assertEquals("true", soap("verifyP7Sign", "p7SignValue", p7, "orgContent", text));
        // replace turns only 100.00 into 900.00, since the order value 42 holds no 100, so
        // checking the changed text must fail.
        assertEquals("false", soap("verifyP7Sign", "p7SignValue", p7, "orgContent", text.replace("100", "900")));
    }

    @Test
    public void requestWithoutRandomIsAFault() {
        // An empty random is answered with a SoapFault whose faultstring names the field.
        SoapFault fault = assertThrows(SoapFault.class, () -> soap("getUserAutherInfo", "random", "", "idType", "0", "idNo", "1", "phoneNo", ""));
        assertTrue(fault.faultstring.contains("random"));
    }

    /** A call as JavaScriptInterfaceImplCFCA makes it; the first child of the answer is the result. */
    private static String soap(String method, String... params) throws Exception {
        String yztUrl = BaseApplication.serverUrl + LocalServer.YZT_PATH;
        SoapObject request = new SoapObject("http://service.bradatro.com/", method);
        // Arguments come as name and value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            request.addProperty(params[i], params[i + 1]);
        }
        // 110 is ksoap2's SOAP 1.1 version constant, and dotNet false keeps the standard encoding.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.dotNet = false;
        envelope.setOutputSoapObject(request);
        // The SOAPAction is the service address plus the method name.
        new HttpTransportSE(yztUrl).call(yztUrl + "/" + method, envelope);
        // Called for its check: getResponse throws the SoapFault when the body is a fault, which
        // requestWithoutRandomIsAFault relies on.
        envelope.getResponse();
        return ((SoapObject) envelope.bodyIn).getProperty(0).toString();
    }

    /** The SDK's answer, delivered on the main thread. */
    private static <T> T await(Call<T> call) throws Exception {
        CompletableFuture<T> outcome = new CompletableFuture<>();
        call.run(new Callback<T>() {
            public void onResult(T result) {
                outcome.complete(result);
            }

            public void onError(HKEException error) {
                outcome.completeExceptionally(error);
            }
        });
        // Up to 4000 rounds of an idle and a 5 ms sleep, about 20 seconds; on timeout the result
        // is null, and after onError getNow throws a CompletionException wrapping the
        // HKEException.
        for (int i = 0; i < 4000 && !outcome.isDone(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        return outcome.getNow(null);
    }
}
