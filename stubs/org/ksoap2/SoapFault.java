// Stand-in for ksoap2-android's org.ksoap2.SoapFault (not served): the Fault element of a SOAP reply.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public String faultcode;
    public String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        // The message here is the fault code, a colon and the fault string, whereas ksoap2's
        // SoapFault gives the fault string alone.
        super(faultcode + ": " + faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
