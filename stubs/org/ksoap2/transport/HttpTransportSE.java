// Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE (not served): POSTs the envelope as SOAP 1.1
// over HttpURLConnection and reads the reply into the envelope. A Fault reply is thrown as SoapFault.
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpTransportSE {
    private final String url;
    public int timeout = 20000;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws Exception {
        call(soapAction, envelope, null);
    }

    /** Sends the request headers given and returns the reply's headers, one HeaderProperty per value. */
    public List call(String soapAction, SoapEnvelope envelope, List headers) throws Exception {
        SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        XmlSerializer xml = Xml.newSerializer();
        xml.setOutput(request, "UTF-8");
        xml.startDocument("UTF-8", null);
        env.write(xml);
        xml.endDocument();

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        // This stub always wraps the action in quotes, so a null action is sent as the quoted word
        // null, whereas ksoap2 sends the action as given and an empty quoted pair for null.
        conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        conn.setRequestProperty("Connection", "close");
        if (null != headers)
            for (Object header : headers)
                conn.addRequestProperty(((HeaderProperty) header).getKey(), ((HeaderProperty) header).getValue());
        conn.setFixedLengthStreamingMode(request.size());
        OutputStream out = conn.getOutputStream();
        request.writeTo(out);
        out.close();

        int status = conn.getResponseCode();
        List<HeaderProperty> replyHeaders = new ArrayList<HeaderProperty>();
        for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet())
            for (String value : field.getValue())
                replyHeaders.add(new HeaderProperty(field.getKey(), value));
        InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (null == in)
            throw new IOException("HTTP request failed, HTTP status: " + status);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in, null);
            env.parse(parser);
        } catch (Exception e) {
            throw new IOException("HTTP request failed, HTTP status: " + status, e);
        } finally {
            in.close();
            conn.disconnect();
        }
        if (env.bodyIn instanceof SoapFault)
            throw (SoapFault) env.bodyIn;
        return replyHeaders;
    }
}
