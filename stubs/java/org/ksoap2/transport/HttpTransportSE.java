package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Stand-in for ksoap2-android's HttpTransportSE, in the form the code uses: call(soapAction,
 * envelope) posts the envelope as text/xml with the SOAPAction header to the url and reads the answer (also the fault of an HTTP 500) into the
 * envelope's bodyIn. Any other answer that is not XML is an IOException.
 */
public class HttpTransportSE {
    /**
     * Timeouts are OkHttp's defaults, not ksoap2's 20-second default.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType XML = MediaType.parse("text/xml;charset=utf-8");

    public final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
        Request request = new Request.Builder().url(url)
                .header("SOAPAction", "\"" + soapAction + "\"")
                .post(RequestBody.create(XML, envelope.write()))
                .build();
        try (Response response = CLIENT.newCall(request).execute()) {
            String type = response.header("Content-Type", "");
            if (!response.isSuccessful() && !type.contains("xml")) {
                // ksoap2 throws HttpResponseException here, an IOException subclass also holding
                // the status code.
                throw new IOException("HTTP request failed, HTTP status: " + response.code());
            }
            try (InputStream in = response.body().byteStream()) {
                envelope.read(in);
            }
        }
    }
}
