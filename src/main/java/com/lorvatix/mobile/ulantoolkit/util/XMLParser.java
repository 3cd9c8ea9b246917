/*
 * Decides by parsing the whole input with the platform's pull parser and keeps no state between
 * calls.
 */
package com.lorvatix.mobile.ulantoolkit.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;

/**
 * Tells a transaction (an XML document the key shows for confirmation before signing) from raw data.
 */
public class XMLParser {

    /**
     * True when the data is a well-formed XML document with a root element; false for null, empty
     * or any other data.
     */
    public boolean isTransaction(byte[] data) {
        if (data == null || data.length == 0) {
            return false;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser take the encoding from the XML declaration, or else
            // use its default.
            parser.setInput(new ByteArrayInputStream(data), null);
            boolean root = false;
            // The loop runs all the way to END_DOCUMENT, so a malformed tail after a good root
            // still throws and gives false. Plain text with no element gives false whether it
            // parses or throws.
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                root |= event == XmlPullParser.START_TAG;
            }
            return root;
        } catch (Exception e) {
            return false;
        }
    }
}
