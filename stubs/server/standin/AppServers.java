/*
 * Stand-in for the app's servers (api.service.example, api.host.example, portal.simdesk.example,
 * invoices.example), which can't be had here: one JDK HTTPS server on 127.0.0.1:443 that serves
 * every route the app calls, keeps its state in memory and reads its seed data from the files
 * beside it (countries.json, dids.txt, invoices.json). stubs/hosts points the host names here;
 * its certificate for those names is in tls.p12 (password "standin"), which the tests trust.
 * Tests start it in-process with AppServers.start() and read what it recorded.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AppServers {

	private static AppServers running;

	/** e-mail address per local number: seeded from invoices.json, set by RegisterCustomer */
	public final Map<String, String> emails = new HashMap<String, String>();
	/** the SMS that RegisterCustomer would send: {number, code} */
	public final List<String[]> sms = new ArrayList<String[]>();
	public final Deque<String> freeDids = new ArrayDeque<String>();
	public final Set<String> takenDids = new HashSet<String>();
	/** {travel details, e-mail, number, reference} */
	public final List<String[]> simRequests = new ArrayList<String[]>();
	/** the invoice mails sent: {address, invoice id} */
	public final List<String[]> mails = new ArrayList<String[]>();
	public final Map<String, String> backups = new HashMap<String, String>();
	/** While set, every route drops the connection unanswered, as an unreachable server does. */
	public volatile boolean down;

	final Map<String, String> codes = new HashMap<String, String>();
	final Random random = new Random();
	final String countries;
	final JSONArray customers;

	AppServers(File data) throws IOException, JSONException {
		countries = read(new File(data, "countries.json"));
		for (String did : read(new File(data, "dids.txt")).split("\\s+")) {
			freeDids.add(did);
		}
		customers = new JSONObject(read(new File(data, "invoices.json"))).getJSONArray("customers");
		for (int i = 0; i < customers.length(); i++) {
			JSONObject customer = customers.getJSONObject(i);
			emails.put(customer.getString("LocalNumber"), customer.getString("EmailID"));
		}
	}

	/** Starts the server once per JVM and gives it, answering again. */
	public static synchronized AppServers start() throws IOException, JSONException {
		if (running == null) {
			AppServers servers = new AppServers(new File("stubs/server"));
			HttpsServer http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
			http.setHttpsConfigurator(new HttpsConfigurator(tls(new File("stubs/server/tls.p12"))));
			http.createContext("/api/travelapp.asmx", servers.unlessDown(servers::soap));
			http.createContext("/API/SavePhoneBook.aspx", servers.unlessDown(servers::savePhoneBook));
			http.createContext("/API/RestorePhoneBook.aspx", servers.unlessDown(servers::restorePhoneBook));
			http.createContext("/API/GetInvoiceDetailUsinglocalNumber.aspx", servers.unlessDown(servers::invoices));
			http.start();
			running = servers;
		}
		running.down = false;
		return running;
	}

	static SSLContext tls(File keyStore) throws IOException {
		try {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(new FileInputStream(keyStore), "standin".toCharArray());
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, "standin".toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(factory.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	HttpHandler unlessDown(HttpHandler handler) {
		return exchange -> {
			if (down) {
				exchange.close();
			} else {
				handler.handle(exchange);
			}
		};
	}

	static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
	}

	static String body(HttpExchange exchange) throws IOException {
		return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** One endpoint for every SOAP method: the method element names the call, its children the arguments. */
	synchronized void soap(HttpExchange exchange) throws IOException {
		String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
				+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>%s</soap:Body></soap:Envelope>";
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element body = (Element) factory.newDocumentBuilder()
					.parse(new ByteArrayInputStream(body(exchange).getBytes(StandardCharsets.UTF_8)))
					.getDocumentElement().getElementsByTagNameNS("*", "Body").item(0);
			Element method = firstElement(body.getFirstChild());
			Map<String, String> args = new HashMap<String, String>();
			for (Element arg = firstElement(method.getFirstChild()); arg != null; arg = firstElement(arg.getNextSibling())) {
				args.put(arg.getLocalName(), arg.getTextContent());
			}
			String name = method.getLocalName();
			String result = call(name, args);
			reply(exchange, 200, "text/xml", String.format(envelope, "<" + name + "Response xmlns=\""
					+ method.getNamespaceURI() + "\"><" + name + "Result>" + escape(result) + "</" + name
					+ "Result></" + name + "Response>"));
		} catch (Exception e) {
			reply(exchange, 500, "text/xml", String.format(envelope, "<soap:Fault><faultcode>soap:Server</faultcode>"
					+ "<faultstring>" + escape(String.valueOf(e)) + "</faultstring></soap:Fault>"));
		}
	}

	static Element firstElement(Node node) {
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	String call(String method, Map<String, String> args) throws JSONException {
		switch (method) {
		case "RegisterCustomer": {
			String number = args.get("LocalMSISDN");
			emails.put(number, args.get("EmailID"));
			// a new code on each request, so a resend makes the earlier one stale
			String code;
			do {
				code = String.valueOf(1000 + random.nextInt(9000));
			} while (code.equals(codes.get(number)));
			codes.put(number, code);
			sms.add(new String[] { number, code });
			return new JSONObject().put("SMSCode", code).toString();
		}
		case "DeletePhoneBookBackup":
			return String.valueOf(backups.remove(args.get("FileName").replace(".txt", "")) != null);
		case "GetUnusedDID": {
			String did = freeDids.poll();
			if (did != null) {
				takenDids.add(did);
			}
			return new JSONObject().put("Success", did != null).put("DIDNumber", did == null ? "" : did).toString();
		}
		case "ReleaseDID": {
			String did = args.get("strDIDNumber");
			if (!takenDids.remove(did)) {
				return "1";
			}
			freeDids.add(did);
			return "0";
		}
		case "GetCountry":
			return countries;
		case "SendSIMRequestToCustomerCare": {
			String reference = "SR" + (1001 + simRequests.size());
			simRequests.add(new String[] { args.get("strInput"), args.get("strEmail"), args.get("strLocalNumber"), reference });
			return "Thank you. Your SIM request has been sent to customer care. Reference number: " + reference;
		}
		case "SendInvoiceViaEmail": {
			String invoiceId = args.get("InvoiceID");
			for (int i = 0; i < customers.length(); i++) {
				JSONObject customer = customers.getJSONObject(i);
				JSONArray invoices = customer.getJSONArray("Invoices");
				for (int j = 0; j < invoices.length(); j++) {
					if (invoices.getJSONObject(j).getString("invoiceid").equals(invoiceId)) {
						String address = emails.get(customer.getString("LocalNumber"));
						mails.add(new String[] { address, invoiceId });
						return "Invoice " + invoiceId + " sent to " + address;
					}
				}
			}
			return "Unknown invoice " + invoiceId;
		}
		default:
			throw new IllegalArgumentException("no method " + method);
		}
	}

	/** Stores the posted contacts under a new random name and answers "name.txt". */
	synchronized void savePhoneBook(HttpExchange exchange) throws IOException {
		String name;
		do {
			name = String.valueOf(100000 + random.nextInt(900000));
		} while (backups.containsKey(name));
		backups.put(name, body(exchange));
		reply(exchange, 200, "text/plain", name + ".txt");
	}

	/** The body is "*name*": answers that backup, or "error". */
	synchronized void restorePhoneBook(HttpExchange exchange) throws IOException {
		String backup = backups.get(body(exchange).replace("*", "").trim());
		reply(exchange, 200, "text/plain", backup == null ? "error" : backup);
	}

	/** The invoices of the posted local number with their distinct countries; none: Responsecode 1. */
	synchronized void invoices(HttpExchange exchange) throws IOException {
		try {
			String number = new JSONObject(body(exchange)).getJSONArray("GetInvoiceDetail").getJSONObject(0)
					.getString("LocalNumber");
			JSONObject answer = new JSONObject().put("Responsecode", "1");
			for (int i = 0; i < customers.length(); i++) {
				JSONObject customer = customers.getJSONObject(i);
				JSONArray invoices = customer.getJSONArray("Invoices");
				if (customer.getString("LocalNumber").equals(number) && invoices.length() > 0) {
					Set<String> countries = new LinkedHashSet<String>();
					for (int j = 0; j < invoices.length(); j++) {
						countries.add(invoices.getJSONObject(j).getString("Country"));
					}
					JSONArray countryList = new JSONArray();
					for (String country : countries) {
						countryList.put(new JSONObject().put("Country", country));
					}
					answer.put("Responsecode", "0").put("CountryList", countryList).put("Data", invoices);
				}
			}
			reply(exchange, 200, "application/json", new JSONArray().put(answer).toString());
		} catch (JSONException e) {
			reply(exchange, 400, "text/plain", String.valueOf(e));
		}
	}
}
