package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ksoap2-android's SoapObject (not served by Maven Central), in the form the code
 * uses: an element with a namespace, a name and ordered properties. In a request the properties become
 * the method's parameters; in an answer a property is the text of a child element (a String) or
 * a nested SoapObject when the child has elements of its own.
 */
public class SoapObject {
    public final String namespace;
    public final String name;
    public final List<String> names = new ArrayList<>();
    public final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    /**
     * Answer leaves are Strings here; ksoap2 returns a SoapPrimitive for untyped text.
     */
    public Object getProperty(int index) {
        return values.get(index);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name).append('{');
        for (int i = 0; i < names.size(); i++) {
            text.append(names.get(i)).append('=').append(values.get(i)).append("; ");
        }
        return text.append('}').toString();
    }
}
