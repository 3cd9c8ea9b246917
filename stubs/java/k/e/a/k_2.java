package k.e.a;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import k.e.d_2;

/**
 * Stand-in for org.ksoap2.serialization.SoapSerializationEnvelope (ksoap2-android), under the
 * names the code uses: b = bodyOut, r = dotNet, a = bodyIn; a(Object) = setOutputSoapObject,
 * a() = getResponse. It writes a SOAP 1.1 envelope (version 110) and reads the answer's body: the
 * first element in it becomes bodyIn (an i_2), or a d_2 when it is a Fault.
 */
public class k_2 {
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public final int version;
    public Object b;
    public boolean r;
    public Object a;

    public k_2(int version) {
        this.version = version;
    }

    /** setOutputSoapObject */
    public void a(Object soapObject) {
        b = soapObject;
    }

    /**
     * getResponse: null without an answer or with an empty one, the only property of the answer,
     * or the whole answer when it has several; a fault is thrown.
     */
    public Object a() throws d_2 {
        if (a instanceof d_2) {
            throw (d_2) a;
        }
        if (a == null || ((i_2) a).values.isEmpty()) {
            return null;
        }
        i_2 body = (i_2) a;
        return body.values.size() == 1 ? body.a(0) : body;
    }

    /** The request: the envelope around bodyOut, its properties as child elements. */
    public String write() throws IOException {
        i_2 request = (i_2) b;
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
        String childNamespace = r ? request.namespace : "";
        for (int i = 0; i < request.names.size(); i++) {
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
        while (parser.nextTag() == XmlPullParser.START_TAG && !"Body".equals(parser.getName())) {
            skip(parser);
        }
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        if (parser.nextTag() != XmlPullParser.START_TAG) {
            a = null;
        } else if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
            a = readFault(parser);
        } else {
            i_2 body = new i_2(parser.getNamespace(), parser.getName());
            readInto(parser, body);
            a = body;
        }
    }

    /** An element: its text, null when xsi:nil, or an i_2 when it has child elements. */
    private static Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
        i_2 element = new i_2(parser.getNamespace(), parser.getName());
        String text = readInto(parser, element);
        return nil ? null : element.values.isEmpty() ? text : element;
    }

    /** Reads the child elements into element's properties up to its end tag; returns its text. */
    private static String readInto(XmlPullParser parser, i_2 element) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                element.b(name, readElement(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        return text.toString();
    }

    private static d_2 readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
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
        return new d_2(code, reason, detail);
    }

    private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        for (int depth = 1; depth > 0; ) {
            int event = parser.next();
            depth += event == XmlPullParser.START_TAG ? 1 : event == XmlPullParser.END_TAG ? -1 : 0;
        }
    }
}
