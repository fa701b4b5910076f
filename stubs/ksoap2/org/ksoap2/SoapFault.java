/*
 * Stand-in for the kSOAP2 client library: the soap:Fault that a server answered.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	public final String faultcode;
	public final String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		super(faultcode + ": " + faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
