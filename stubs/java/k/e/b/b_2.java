package k.e.b;

import java.io.IOException;
import java.io.InputStream;

import k.e.a.k_2;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Stand-in for org.ksoap2.transport.HttpTransportSE (ksoap2-android), under the names the code
 * uses: new b_2(url), a(soapAction, envelope) = call. It posts the envelope as text/xml with the
 * SOAPAction header to the url and reads the answer (also the fault of an HTTP 500) into the
 * envelope's bodyIn. Any other answer that is not XML is an IOException.
 */
public class b_2 {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType XML = MediaType.parse("text/xml;charset=utf-8");

    public final String url;

    public b_2(String url) {
        this.url = url;
    }

    /** call */
    public void a(String soapAction, k_2 envelope) throws IOException, XmlPullParserException {
        Request request = new Request.Builder().url(url)
                .header("SOAPAction", "\"" + soapAction + "\"")
                .post(RequestBody.create(XML, envelope.write()))
                .build();
        try (Response response = CLIENT.newCall(request).execute()) {
            String type = response.header("Content-Type", "");
            if (!response.isSuccessful() && !type.contains("xml")) {
                throw new IOException("HTTP request failed, HTTP status: " + response.code());
            }
            try (InputStream in = response.body().byteStream()) {
                envelope.read(in);
            }
        }
    }
}
