// Stand-in for ksoap2's SoapSerializationEnvelope (org.ksoap2.serialization), written from the
// callers in the app and the engine. It writes a SOAP 1.1 envelope for bodyOut and reads a reply's
// body into SoapObject/SoapPrimitive trees.
// Without dotNet the body is rpc/encoded: every value carries an xsi:type, nested objects carry
// their own name as type, and a Vector is a SOAP-ENC:Array of <item> elements. With dotNet the
// values are written as plain elements in the method's namespace (document/literal).
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Vector;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The whole request document. */
	public String write() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"").append(ENV).append("\" xmlns:SOAP-ENC=\"").append(ENC)
				.append("\" xmlns:xsd=\"").append(XSD).append("\" xmlns:xsi=\"").append(XSI).append("\">");
		sb.append("<SOAP-ENV:Body>");
		if (bodyOut instanceof SoapObject) {
			SoapObject body = (SoapObject) bodyOut;
			if (dotNet) {
				sb.append('<').append(body.getName()).append(" xmlns=\"").append(escape(body.getNamespace())).append("\">");
			} else {
				sb.append("<n0:").append(body.getName()).append(" xmlns:n0=\"").append(escape(body.getNamespace()))
						.append("\" SOAP-ENV:encodingStyle=\"").append(ENC).append("\">");
			}
			writeProperties(sb, body);
			sb.append(dotNet ? "</" : "</n0:").append(body.getName()).append('>');
		}
		sb.append("</SOAP-ENV:Body></SOAP-ENV:Envelope>");
		return sb.toString();
	}

	private void writeProperties(StringBuilder sb, SoapObject so) {
		for (int i = 0; i < so.getPropertyCount(); i++) {
			writeElement(sb, so.getPropertyName(i), so.getProperty(i));
		}
	}

	private void writeElement(StringBuilder sb, String name, Object value) {
		sb.append('<').append(name);
		if (value == null) {
			sb.append(dotNet ? "/>" : " xsi:nil=\"true\"/>");
			return;
		}
		if (value instanceof SoapObject) {
			if (!dotNet) {
				sb.append(" xsi:type=\"n0:").append(((SoapObject) value).getName()).append('"');
			}
			sb.append('>');
			writeProperties(sb, (SoapObject) value);
		} else if (value instanceof Vector) {
			Vector<?> items = (Vector<?>) value;
			if (!dotNet) {
				String itemType = items.isEmpty() ? "xsd:anyType" : typeOf(items.get(0));
				sb.append(" xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"").append(itemType).append('[')
						.append(items.size()).append("]\"");
			}
			sb.append('>');
			for (Object item : items) {
				writeElement(sb, "item", item);
			}
		} else {
			if (!dotNet) {
				sb.append(" xsi:type=\"").append(typeOf(value)).append('"');
			}
			sb.append('>').append(escape(value.toString()));
		}
		sb.append("</").append(name).append('>');
	}

	/**
	 * Only Integer, Long and SoapObject get a type of their own here, so any other value, a
	 * Boolean included, is written as xsd:string, where ksoap2 writes a Boolean as xsd:boolean.
	 */
	private static String typeOf(Object value) {
		if (value instanceof SoapObject) {
			return "n0:" + ((SoapObject) value).getName();
		} else if (value instanceof Integer) {
			return "xsd:int";
		} else if (value instanceof Long) {
			return "xsd:long";
		}
		return "xsd:string";
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Reads a reply from a namespace-aware parser set before its first event. bodyIn becomes the
	 * body's first element; a SOAP Fault is thrown as an IOException carrying its faultstring.
	 */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		bodyIn = null;
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT
				&& !(event == XmlPullParser.START_TAG && "Body".equals(parser.getName()) && ENV.equals(parser.getNamespace()))) {
			event = parser.next();
		}
		if (event == XmlPullParser.END_DOCUMENT) {
			throw new XmlPullParserException("no SOAP Body in the reply");
		}
		event = parser.nextTag();
		if (event != XmlPullParser.START_TAG) {
			return;
		}
		Object body = readElement(parser);
		// ksoap2 instead sets bodyIn to a SoapFault and throws it only from getResponse. Here
		// parse itself throws, and bodyIn stays null.
		if (body instanceof SoapObject && "Fault".equals(((SoapObject) body).getName())) {
			SoapObject fault = (SoapObject) body;
			String faultString = "SOAP fault";
			for (int i = 0; i < fault.getPropertyCount(); i++) {
				if ("faultstring".equals(fault.getPropertyName(i))) {
					faultString = String.valueOf(fault.getProperty(i));
				}
			}
			throw new IOException(faultString);
		}
		bodyIn = body;
	}

	/** The parser is on a start tag; it is left on the matching end tag. */
	private Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		// No attributes are read. An element marked xsi:nil comes back as an empty SoapPrimitive,
		// where ksoap2 gives null, and xsi:type never chooses the Java type.
		String namespace = parser.getNamespace();
		String name = parser.getName();
		SoapObject so = null;
		StringBuilder text = new StringBuilder();
		int event = parser.next();
		while (event != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.START_TAG) {
				if (so == null) {
					so = new SoapObject(namespace, name);
				}
				String childName = parser.getName();
				so.addProperty(childName, readElement(parser));
			} else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT || event == XmlPullParser.ENTITY_REF) {
				text.append(parser.getText());
			}
			event = parser.next();
		}
		if (so != null) {
			return so;
		}
		return new SoapPrimitive(text.toString());
	}
}
