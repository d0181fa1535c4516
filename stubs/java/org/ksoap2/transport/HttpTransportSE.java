// Stand-in for ksoap2's HttpTransportSE (org.ksoap2.transport), written from the callers in the app
// and the engine. call() posts the envelope as a SOAP 1.1 request (text/xml, SOAPAction header) over
// HttpURLConnection and parses the reply into the envelope's bodyIn. With debug set, the reply
// document is kept in responseDump.
package org.ksoap2.transport;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class HttpTransportSE {
	private static final int DEFAULT_TIMEOUT = 20000;

	private final String url;
	private final int timeout;
	public boolean debug;
	public String responseDump;

	public HttpTransportSE(String url) {
		this(url, DEFAULT_TIMEOUT);
	}

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		call(soapAction, envelope, null);
	}

	public void call(String soapAction, SoapEnvelope envelope, List<HeaderProperty> headers)
			throws IOException, XmlPullParserException {
		// Only a SoapSerializationEnvelope is accepted here, and any other SoapEnvelope fails this
		// cast, where ksoap2 serializes whatever envelope it is given.
		SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
		String request = env.write();
		byte[] body = request.getBytes(StandardCharsets.UTF_8);
		responseDump = null;

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
			if (headers != null) {
				for (HeaderProperty hp : headers) {
					conn.setRequestProperty(hp.getKey(), hp.getValue());
				}
			}
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();

			int code = conn.getResponseCode();
			InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (is == null) {
				throw new IOException("HTTP " + code);
			}
			String reply = readAll(is);
			// With debug set, ksoap2 also keeps the request in requestDump, but this stub keeps
			// only the reply.
			if (debug) {
				responseDump = reply;
			}
			// A SOAP fault comes with status 500 and a body; other failures have no envelope.
			if (code >= 400 && !reply.contains("Envelope")) {
				throw new IOException("HTTP " + code);
			}
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(reply));
			env.parse(parser);
		} finally {
			conn.disconnect();
		}
	}

	private static String readAll(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		try {
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			is.close();
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
