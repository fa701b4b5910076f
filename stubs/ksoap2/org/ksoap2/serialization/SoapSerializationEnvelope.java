/*
 * Stand-in for the kSOAP2 client library: writes the request as a SOAP 1.1 envelope and reads
 * the answer with the platform's XmlPull parser.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

	// .NET services want each property in the method's namespace
	public boolean dotNet;

	SoapObject bodyOut;
	Object bodyIn;

	// VER11 is the only version the app asks for, and the one written
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * The first child of the method's response element, or null when there is none or no answer
	 * came.
	 */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		return bodyIn;
	}

	public void write(OutputStream out) throws IOException, XmlPullParserException {
		XmlSerializer xml = XmlPullParserFactory.newInstance().newSerializer();
		xml.setOutput(out, "UTF-8");
		xml.startDocument("UTF-8", null);
		xml.setPrefix("soap", ENV);
		xml.startTag(ENV, "Envelope");
		xml.startTag(ENV, "Body");
		xml.setPrefix("", bodyOut.namespace);
		xml.startTag(bodyOut.namespace, bodyOut.name);
		String childNamespace = dotNet ? bodyOut.namespace : "";
		for (Map.Entry<String, Object> property : bodyOut.properties.entrySet()) {
			xml.startTag(childNamespace, property.getKey());
			if (property.getValue() != null) {
				xml.text(property.getValue().toString());
			}
			xml.endTag(childNamespace, property.getKey());
		}
		xml.endTag(bodyOut.namespace, bodyOut.name);
		xml.endTag(ENV, "Body");
		xml.endTag(ENV, "Envelope");
		xml.endDocument();
	}

	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, null);
		bodyIn = null;
		// depth 1 is Envelope, 2 Body, 3 the response or the fault, 4 its children
		String faultcode = null, faultstring = null;
		boolean fault = false;
		for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			if (parser.getDepth() == 3) {
				fault = ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName());
			} else if (parser.getDepth() == 4 && fault) {
				String child = parser.getName();
				String text = parser.nextText();
				if ("faultcode".equals(child)) {
					faultcode = text;
				} else if ("faultstring".equals(child)) {
					faultstring = text;
				}
			} else if (parser.getDepth() == 4 && bodyIn == null) {
				bodyIn = new SoapPrimitive(parser.getNamespace(), parser.getName(), parser.nextText());
			}
		}
		if (fault) {
			bodyIn = new SoapFault(faultcode, faultstring);
		}
	}
}
