/*
 * Performs two kinds of HTTP call: form-encoded POSTs through Apache HttpClient, and SOAP calls
 * built as XML documents and sent over HttpURLConnection. For SOAP, a fixed envelope is parsed and
 * a method element with one child per argument is added to its body. The document is then
 * serialized and POSTed to Config.SOAPUrl, and the reply is parsed to pull out the method's Result
 * element. The connection and proxy fields are instance state, and the tasks shown create a fresh
 * NetworkCall for each request.
 */
package com.calbevex.network;

import android.content.Context;
import android.util.Log;

import in.mirivik.config.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class NetworkCall
{
	/**
	 * Holds the connection of the latest SOAP call and is overwritten on each call.
	 */
	private HttpURLConnection connection;
	/**
	 * When non-null, SOAP connections are opened through this proxy instead of directly.
	 */
	private Proxy proxy;
	Context mContext;
	public NetworkCall(Context context){

		mContext=context;

	}

	/**
	 * Sends mList as an application/x-www-form-urlencoded body to url, with Config.timeOut as the
	 * connect timeout. Returns the response body as a string, or null when the response has no
	 * entity. Exceptions from the request propagate to the caller.
	 */
	public String postDataToRestAPI(ArrayList<NameValuePair> mList, String url) throws Exception{

		HttpClient httpclient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), Config.timeOut);
		HttpPost httppost = new HttpPost(url);
		httppost.setEntity(new UrlEncodedFormEntity(mList));
		HttpResponse httpResponse = httpclient.execute(httppost);
		HttpEntity resEntity = httpResponse.getEntity();
		String responseData=null;
		if (resEntity != null) {
			responseData = EntityUtils.toString(resEntity);
			resEntity.consumeContent();
			Log.d("RESPONSE "+url, responseData);

		}

		// The client is created per call, so its connections are released here before returning.
		httpclient.getConnectionManager().shutdown();
		return responseData;
	}

	/**
	 * Returns Config.SOAPNameSpace followed by the method name, wrapped in double quotes.
	 */
	public String getSoapAction(String method){
		return "\""+Config.SOAPNameSpace + method + "\"";
	}

	public String postDataToSOAPService(Hashtable<String, String> hashTable,String methodName) throws Exception{

		String res=null;
		System.out.println("Entered into service "+methodName);

		String request="<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"" +
				" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"" +
				" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\"><soap:Body soap:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" +
             "</soap:Body></soap:Envelope>";
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
        Document doc = docBuilder.parse(new InputSource(new StringReader(request)));

        // normalize text representation
        doc.getDocumentElement ().normalize ();


		// The parser is not namespace-aware by default, so the body is found by its qualified
		// name, prefix included.
		NodeList nodeList = doc.getElementsByTagName("soap:Body");
		Node bodyNode = nodeList.item(0);

		// method element with the service namespace, one child element per argument
		Node methodNameNode=doc.createElement(methodName);
		NamedNodeMap methodAttributes=methodNameNode.getAttributes();
		Attr namespace = doc.createAttribute("xmlns");
		namespace.setValue(Config.SOAPNameSpace);
		methodAttributes.setNamedItem(namespace);


		// Arguments are written in Hashtable enumeration order, which need not match the order in
		// which they were put.
		Enumeration<String> enumer = hashTable.keys();
		while (enumer.hasMoreElements()) {
			String key = enumer.nextElement();
			Node node = doc.createElement(key);
			node.setTextContent(hashTable.get(key));
			methodNameNode.appendChild(node);
			System.out.println(key+"    "+hashTable.get(key));

		}

        bodyNode.appendChild(methodNameNode);

		// Use a Transformer for output
		TransformerFactory tFactory = TransformerFactory.newInstance();
		Transformer transformer = tFactory.newTransformer();


		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		StreamResult result = new StreamResult(new StringWriter());
		DOMSource source = new DOMSource(doc);
		transformer.transform(source, result);
		String strMessage = result.getWriter().toString();
		System.out.println("Alex Request XML "+strMessage);

		String soap_Action = Config.SOAPNameSpace+methodName;



		if (proxy == null) {
			connection = (HttpURLConnection) new URL(Config.SOAPUrl)
					.openConnection();
		} else {
			connection = (HttpURLConnection) new URL(Config.SOAPUrl)
					.openConnection(proxy);
		}
		// Set Headers and its properties
		connection.setUseCaches(false);
		connection.setDoOutput(true);
		connection.setDoInput(true);
		// Both timeouts are in milliseconds, so each is 500 seconds.
		connection.setConnectTimeout(500000);
		connection.setReadTimeout(500000);
		connection.setRequestProperty("User-Agent", "HTTP/1.1");
		connection.setRequestProperty("SOAPAction",soap_Action);
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("Connection", "close");
		// the length in bytes of the UTF-8 body, not in characters
		byte[] message = strMessage.getBytes("UTF-8");
		connection.setRequestProperty("Content-Length", "" + message.length);
		connection.setRequestMethod("POST");
		connection.connect();

		// transfer the SOAP Request to the Remote End
		OutputStream os = connection.getOutputStream();
		os.write(message);
		os.flush();
		os.close();
		// Retrieve the SOAP Response from the web service
		InputStream is;
		try {
			// connect() on an already opened connection is ignored, so this call only keeps the
			// stream lookup inside the try.
			connection.connect();
			is = connection.getInputStream();
		} catch (IOException e) {
			is = connection.getErrorStream();
			// An HTTP error status makes getInputStream throw. The server's error body, such as a
			// SOAP fault, is then read instead, and only when there is none does the exception
			// propagate.
			if (is == null) {
				connection.disconnect();
				throw e;
			}
		}

		// The body is read in 256-byte chunks until end of stream and kept as one byte array.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		byte[] buf = new byte[256];
		int rd;
		while ((rd = is.read(buf, 0, 256)) != -1) {
			bos.write(buf, 0, rd);
		}
		bos.flush();
		buf = bos.toByteArray();
		// Decoded with the platform default charset.
		String responseDump = new String(buf);
		is.close();
		ByteArrayInputStream bais = new ByteArrayInputStream(buf);



		try {

			System.out.println("(SoapObject ) postDataToSOAPService "+responseDump);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// the response comes from the network: no DTDs or entity expansion
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
			}
			dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();

            doc = db.parse(new InputSource(new StringReader(responseDump)));

            // Only the first element whose qualified name is methodName plus "Response" is used.
            // If there is none, item(0) is null, and the resulting exception is logged and
            // rethrown.
            NodeList node2=doc.getElementsByTagName(methodName+"Response");


			NodeList nodeListres = node2.item(0).getChildNodes();

			List<Node> elementNodeList = new LinkedList<Node>();
			int nodeListLength = nodeListres.getLength();
			for(int i=0; i<nodeListLength; i++){
				Node childnode = nodeListres.item(i);
				// Text, whitespace and other non-element children are skipped.
				if(childnode.getNodeType() == Node.ELEMENT_NODE){
					elementNodeList.add(childnode);
				}
			}

			int childListSize = elementNodeList.size();
			for(int i=0; i<childListSize; i++){
				Node childNode = elementNodeList.get(i);
				String name = childNode.getNodeName();
				// The name match ignores case, and if several children match, the last one wins.
				if(name.equalsIgnoreCase(methodName+"Result")){
					res=childNode.getTextContent();

				}

			}



		} catch (Exception e) {
			Log.e("postDataToSOAPService", e.toString());
			throw e;
		}
		// an answer without the result is no success
		if (res == null) {
			throw new IOException("no " + methodName + "Result in the response");
		}

		// For example, method "ReleaseDID" with result "0" returns
		// "ReleaseDIDResponse{ReleaseDIDResult=0;}", the form that MissCallDeactivateTask strips
		// apart.
		return methodName+"Response{"+methodName+"Result="+ res +";}";
	}

}
