// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (not served): writes the
// outgoing SoapObject as a SOAP 1.1 envelope and reads the reply's body with the platform's XmlPull parser.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.Hashtable;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET style: the method's properties are written in the method's namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The first property of the reply's body element (the method's result); null for a reply without one. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault)
            throw (SoapFault) bodyIn;
        SoapObject body = (SoapObject) bodyIn;
        // This stub returns only the first property even when the body has several, whereas ksoap2
        // then returns a Vector of all of them.
        return null == body || body.getPropertyCount() == 0 ? null : body.getProperty(0);
    }

    public void write(XmlSerializer xml) throws IOException {
        xml.setPrefix("v", ENV);
        xml.setPrefix("i", XSI);
        xml.startTag(ENV, "Envelope");
        if (null != encodingStyle)
            xml.attribute(ENV, "encodingStyle", encodingStyle);
        xml.startTag(ENV, "Header").endTag(ENV, "Header");
        xml.startTag(ENV, "Body");
        SoapObject method = (SoapObject) bodyOut;
        xml.startTag(method.getNamespace(), method.getName());
        writeChildren(xml, method, dotNet ? method.getNamespace() : "");
        xml.endTag(method.getNamespace(), method.getName());
        xml.endTag(ENV, "Body");
        xml.endTag(ENV, "Envelope");
    }

    private void writeChildren(XmlSerializer xml, SoapObject obj, String ns) throws IOException {
        for (int i = 0; i < obj.getPropertyCount(); i++)
            writeElement(xml, ns, obj.names.get(i), obj.getProperty(i));
    }

    private void writeElement(XmlSerializer xml, String ns, String name, Object value) throws IOException {
        xml.startTag(ns, name);
        if (null == value) {
            xml.attribute(XSI, "nil", "true");
        } else if (value instanceof SoapObject) {
            writeChildren(xml, (SoapObject) value, ns);
        } else if (value instanceof KvmSerializable) {
            KvmSerializable kvm = (KvmSerializable) value;
            for (int i = 0; i < kvm.getPropertyCount(); i++) {
                PropertyInfo info = new PropertyInfo();
                kvm.getPropertyInfo(i, new Hashtable(), info);
                writeElement(xml, null == info.namespace ? ns : info.namespace, info.name, kvm.getProperty(i));
            }
        } else {
            // This stub writes values without an i:type attribute, whereas ksoap2 adds one unless
            // implicitTypes is set.
            xml.text(value.toString());
        }
        xml.endTag(ns, name);
    }

    /** Reads an envelope; the parser stands before its first tag. */
    public void parse(XmlPullParser xml) throws Exception {
        xml.nextTag();
        xml.require(XmlPullParser.START_TAG, ENV, "Envelope");
        while (xml.nextTag() == XmlPullParser.START_TAG && !"Body".equals(xml.getName()))
            skip(xml);
        xml.require(XmlPullParser.START_TAG, ENV, "Body");
        if (xml.nextTag() != XmlPullParser.START_TAG) {
            bodyIn = null;
            return;
        }
        if (ENV.equals(xml.getNamespace()) && "Fault".equals(xml.getName())) {
            SoapObject fault = (SoapObject) readElement(xml);
            bodyIn = new SoapFault(fault.getProperty("faultcode").toString(), fault.getProperty("faultstring").toString());
            return;
        }
        String ns = xml.getNamespace(), name = xml.getName();
        Object body = readElement(xml);
        SoapObject result = new SoapObject(ns, name);
        if (body instanceof SoapObject) {
            result.names.addAll(((SoapObject) body).names);
            result.values.addAll(((SoapObject) body).values);
        }
        bodyIn = result;
    }

    private static void skip(XmlPullParser xml) throws Exception {
        for (int depth = 1; depth > 0; ) {
            int event = xml.next();
            depth += event == XmlPullParser.START_TAG ? 1 : event == XmlPullParser.END_TAG ? -1 : 0;
        }
    }

    private Object readElement(XmlPullParser xml) throws Exception {
        if ("true".equals(xml.getAttributeValue(XSI, "nil"))) {
            skip(xml);
            return null;
        }
        SoapObject obj = new SoapObject(xml.getNamespace(), "anyType");
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = xml.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                String child = xml.getName();
                obj.addProperty(child, readElement(xml));
            } else if (event == XmlPullParser.TEXT) {
                text.append(xml.getText());
            }
        }
        // This stub returns a text-only element as a String, whereas ksoap2 gives a SoapPrimitive
        // whose toString is the text.
        return obj.getPropertyCount() == 0 && text.length() > 0 ? text.toString() : obj;
    }
}
