package org.ksoap2;

import java.io.IOException;

/**
 * Stand-in for ksoap2-android's SoapFault (not served by Maven Central): the SOAP 1.1 fault of an
 * answer, thrown by the envelope's getResponse().
 */
public class SoapFault extends IOException {
    public final String faultcode;
    public final String faultstring;
    /**
     * Text here; ksoap2 keeps detail as an XML Node.
     */
    public final String detail;

    public SoapFault(String faultcode, String faultstring, String detail) {
        super(faultcode + ": " + faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
        this.detail = detail;
    }
}
