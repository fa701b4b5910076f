/*
 * Stand-in for the kSOAP2 client library, which no registry here serves: only the members that
 * the app calls. See SoapSerializationEnvelope and HttpTransportSE for the SOAP 1.1 work.
 */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
}
