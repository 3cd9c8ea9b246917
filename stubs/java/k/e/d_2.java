package k.e;

import java.io.IOException;

/**
 * Stand-in for org.ksoap2.SoapFault (ksoap2-android, not served by Maven Central), under the name
 * the code uses: the SOAP 1.1 fault of an answer, thrown by the envelope's getResponse() (a()).
 */
public class d_2 extends IOException {
    public final String faultcode;
    public final String faultstring;
    public final String detail;

    public d_2(String faultcode, String faultstring, String detail) {
        super(faultcode + ": " + faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
        this.detail = detail;
    }
}
