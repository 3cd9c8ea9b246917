package org.ksoap2.serialization;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.ksoap2.SoapFault;

/**
 * Stand-in for ksoap2-android's SoapSerializationEnvelope, in the form the code uses. It writes a
 * SOAP 1.1 envelope (version 110) and reads the answer's body: the first element in it becomes
 * bodyIn (a SoapObject), or a SoapFault when it is a Fault.
 */
public class SoapSerializationEnvelope {
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /**
     * Only stored: envelopes are always SOAP 1.1 here, while ksoap2 uses the SOAP 1.2 namespaces
     * for version 120.
     */
    public final int version;
    public Object bodyOut;
    public boolean dotNet;
    public Object bodyIn;

    public SoapSerializationEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * The response: null without an answer or with an empty one, the only property of the answer,
     * or the whole answer when it has several; a fault is thrown.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (bodyIn == null || ((SoapObject) bodyIn).values.isEmpty()) {
            return null;
        }
        SoapObject body = (SoapObject) bodyIn;
        return body.values.size() == 1 ? body.getProperty(0) : body;
    }

    /** The request: the envelope around bodyOut, its properties as child elements. */
    public String write() throws IOException {
        SoapObject request = (SoapObject) bodyOut;
        XmlSerializer out = Xml.newSerializer();
        StringWriter text = new StringWriter();
        out.setOutput(text);
        out.startDocument("UTF-8", null);
        out.setPrefix("soap", ENV);
        out.setPrefix("xsi", XSI);
        out.startTag(ENV, "Envelope");
        out.startTag(ENV, "Body");
        out.setPrefix("n0", request.namespace);
        out.startTag(request.namespace, request.name);
        // ksoap2 writes parameters unqualified, or in the method's namespace for .NET services
        String childNamespace = dotNet ? request.namespace : "";
        for (int i = 0; i < request.names.size(); i++) {
            // No xsi:type attributes are written here; ksoap2 writes them unless implicitTypes is
            // set.
            out.startTag(childNamespace, request.names.get(i));
            Object value = request.values.get(i);
            if (value == null) {
                out.attribute(XSI, "nil", "true");
            } else {
                out.text(value.toString());
            }
            out.endTag(childNamespace, request.names.get(i));
        }
        out.endTag(request.namespace, request.name);
        out.endTag(ENV, "Body");
        out.endTag(ENV, "Envelope");
        out.endDocument();
        return text.toString();
    }

    /** Reads an answer envelope into bodyIn. */
    public void read(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        // Header entries are skipped, while ksoap2 keeps them in headerIn.
        while (parser.nextTag() == XmlPullParser.START_TAG && !"Body".equals(parser.getName())) {
            skip(parser);
        }
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        if (parser.nextTag() != XmlPullParser.START_TAG) {
            bodyIn = null;
        } else if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
            bodyIn = readFault(parser);
        } else {
            SoapObject body = new SoapObject(parser.getNamespace(), parser.getName());
            readInto(parser, body);
            bodyIn = body;
        }
    }

    /** An element: its text, null when xsi:nil, or an SoapObject when it has child elements. */
    private static Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        // xsi:type is ignored and href/id references stay unresolved here, while ksoap2's reader
        // handles both.
        boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
        SoapObject element = new SoapObject(parser.getNamespace(), parser.getName());
        String text = readInto(parser, element);
        return nil ? null : element.values.isEmpty() ? text : element;
    }

    /** Reads the child elements into element's properties up to its end tag; returns its text. */
    private static String readInto(XmlPullParser parser, SoapObject element) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                element.addProperty(name, readElement(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        return text.toString();
    }

    private static SoapFault readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
        // faultactor is not read, unlike in ksoap2's SoapFault.
        String code = "", reason = "", detail = null;
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            String value = String.valueOf(readElement(parser));
            if ("faultcode".equals(name)) {
                code = value;
            } else if ("faultstring".equals(name)) {
                reason = value;
            } else if ("detail".equals(name)) {
                detail = value;
            }
        }
        return new SoapFault(code, reason, detail);
    }

    private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        for (int depth = 1; depth > 0; ) {
            int event = parser.next();
            depth += event == XmlPullParser.START_TAG ? 1 : event == XmlPullParser.END_TAG ? -1 : 0;
        }
    }
}
