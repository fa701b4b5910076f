package in.mirivik.config;

/**
 * Connection settings shared by the service calls.
 */
public class Config {

	// connection timeout in milliseconds
	public static final int timeOut = 30000;

	// namespace of the DID service's SOAP methods, also the prefix of its SOAPAction
	public static final String SOAPNameSpace = "http://api.host.example/API/";

	public static final String SOAPUrl = "https://api.host.example/api/travelapp.asmx";
}
