// Stand-in for ksoap2's SoapEnvelope (org.ksoap2), written from the callers in the app and the
// engine: the SOAP version numbers and the outgoing and parsed incoming body.
package org.ksoap2;

/**
 * ksoap2's class also has VER10 and VER12 and keeps the version in a field; here only SOAP 1.1
 * exists.
 */
public class SoapEnvelope {
	/** SOAP 1.1; the callers use both names, and the engine passes the plain number 110. */
	public static final int VER11 = 110;
	public static final int VER110 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	/** The object sent as the body's element. */
	public Object bodyOut;
	/** The body's first element of the reply, as a SoapObject or SoapPrimitive. */
	public Object bodyIn;

	/** Only SOAP 1.1 is written, so version is not kept. */
	public SoapEnvelope(int version) {
	}
}
