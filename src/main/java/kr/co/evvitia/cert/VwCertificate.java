/*
 * Fetches a license string for a CD key and host ID from a SOAP web service over a plain HTTP
 * socket, and either returns it unescaped or throws VwCertificateException with a numeric code.
 * getLicense escapes the inputs with ReplaceString and writes the envelope. It then reads the
 * headers from a first fixed-size block, reads the rest of the body by Content-Length, extracts
 * get_licenseResult and decides whether that text is an error code or a license.
 */
package kr.co.evvitia.cert;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.net.UnknownHostException;

import kr.co.evvitia.common.VwCertificateException;

public class VwCertificate {

   /**
    * Replaces every non-overlapping occurrence of pattern, scanning left to right and resuming
    * just after each match; for example "a&b&" with "&" and "&amp;" gives "a&amp;b&amp;". A null
    * or empty source returns the empty string rather than null.
    */
   public static String ReplaceString(String source, String pattern, String replace) 
   {
	    if( source==null || source.equals("") ) return "";
	    
        final int len = pattern.length();
        StringBuffer sb = new StringBuffer();         
        int found = -1;
        int start = 0;

        while( (found = source.indexOf(pattern, start)) >= 0 ) {         
            sb.append(source.substring(start, found));            
            sb.append(replace);                                 
            start = found + len;         
        }         
        
        sb.append(source.substring(start));        
        return sb.toString(); 
   }

   // escape XML special characters in element text
   private static String escapeXml(String value)
   {
	   // Ampersands are escaped first so that the & written by the &lt; and &gt; replacements is
	   // not escaped a second time.
	   value = ReplaceString(value, "&", "&amp;");
	   value = ReplaceString(value, "<", "&lt;");
	   return ReplaceString(value, ">", "&gt;");
   }
   
   public static String getLicense(String cdkey, String hostID) throws VwCertificateException 
   {  	   
	   // check
	   if( cdkey == null || cdkey.length() == 0 || hostID == null || hostID.length() == 0 )
		   return null;
	   
	   // soap
	   String soap_param = "" +
	   "      <cdkey>" + escapeXml(cdkey) + "</cdkey> \r\n" + 
	   "      <host_id>" + escapeXml(hostID) + "</host_id> \r\n" ;
	   
	   String soap_body = "<?xml version=\"1.0\" encoding=\"utf-8\"?> \r\n" +
	   "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"> \r\n" + 
	   "  <soap:Body> \r\n" +
	   "    <get_license xmlns=\"http://license.vendor.example/ws\"> \r\n" + 
	   soap_param +
	   "   </get_license> \r\n" +
	   "  </soap:Body> \r\n" +
	   "</soap:Envelope> \r\n" + "\r\n";   	     	   
	   
	   // post
	   String headder = "POST /ws/Verify.asmx HTTP/1.1\r\n" +
	   "Host: license.vendor.example\r\n" +
	   "Content-Type: text/xml; charset=utf-8\r\n" +
	   "Content-Length: " + soap_body.length() + "\r\n" +
	   "SOAPAction: \"http://license.vendor.example/ws/get_license\" \r\n\r\n";
	   	   
	   String resID = null;	
	   // Default code for failures that happen before a more specific code is stored. Every
	   // exception inside the try, including the ones thrown there on purpose, reaches the generic
	   // catch, which rebuilds the exception from whatever iErrID holds at that moment.
	   int iErrID = -55;
	   try 
	   {
		   InputStream in;
		   OutputStream os;
		   Writer out;		   
		   
		   // socket (system properties vt.license.host / vt.license.port point it at another server)
		   Socket soc = new Socket(System.getProperty("vt.license.host", "license.vendor.example"), Integer.getInteger("vt.license.port", 80));
		   os = soc.getOutputStream();
		   out = new OutputStreamWriter(os,"UTF-8");
		   out.write(headder + soap_body);
		   out.flush();
		   
		   // get soap result
		   in = soc.getInputStream();
		   
		   BufferedInputStream bi = new BufferedInputStream(in);
		      
		   byte[] byteRes = new byte[300];          
		   // A single read of at most 300 bytes is expected to hold the status line, the headers
		   // including Content-Length, and the start of the XML body.
		   bi.read(byteRes, 0, 300); 
		      
		   String sHeadder = new String(byteRes);
		      
		   int cIndex =  sHeadder.indexOf("Content-Length:");
		   int pIndex =  sHeadder.indexOf("<?xml");
		   // Counts the body characters already contained in the first block, so that subtracting
		   // them from Content-Length gives what is still to read; e.g. Content-Length 900 with
		   // "<?xml" at index 220 of the 300-character block gives 80, leaving 820.
		   int length = sHeadder.substring(pIndex).length();

		   // The header value is taken to end four characters before the XML, at the CRLF CRLF
		   // that separates the headers from the body.
		   String sLength = sHeadder.substring(cIndex + "Content-Length:".length(), pIndex-4).trim();
		      
		   int remaining = (new Integer( sLength )).intValue() - length;
		   ByteArrayOutputStream resBuf = new ByteArrayOutputStream();
		   byte[] chunk = new byte[1024];
		   while( remaining > 0 ) {
			   int n = bi.read(chunk, 0, Math.min(chunk.length, remaining));
			   if( n < 0 ) break;
			   resBuf.write(chunk, 0, n);
			   remaining -= n;
		   }
		      
		   String resXML = new String(resBuf.toByteArray());

		   String sResultIDStart = "<get_licenseResult>";
		   String sResultIDEnd = "</get_licenseResult>";
		   
		   // Takes the text between the result tags; if the closing tag is absent, indexOf returns
		   // -1 as the end index and substring throws, which is reported as -55.
		   resID = resXML.substring( resXML.indexOf( sResultIDStart ) + sResultIDStart.length(), resXML.indexOf( sResultIDEnd ) );
		   
		   // close
		   os.close();
		   out.close();
		   in.close();
		   bi.close();
		   soc.close();
		   
		   // check
		   if( resID == null ) {
			   iErrID = -56;
			   throw new VwCertificateException ( -56, "It has no Certificate's contents." );
		   }
		   
		   // Searching from index 1 ignores a colon at position 0. A reply with no colon is
		   // treated as a bare error code, e.g. "-12" becomes code -12, while non-numeric text
		   // without a colon fails to parse and is reported as -55.
		   int iHeadEnd = resID.indexOf( ":", 1 );
		   if( iHeadEnd == -1 ) { // error code
			   iErrID = (new Integer( resID ));
			   String sMessage = VwCertificateException.getErrMessage( iErrID );
			   throw new VwCertificateException ( iErrID, sMessage );
		   }
		   
		   // parser
		   String strID = resID.substring(0, iHeadEnd).trim();
		   if( strID == null ) {
			   iErrID = -57;
			   throw new VwCertificateException ( -57, "Invalid format for License" );
		   }

		   // A numeric head before the colon, e.g. "-3:...", is an error code. A non-numeric head
		   // such as "AB12:..." makes the Integer constructor throw NumberFormatException, and
		   // that is the success path.
		   try {
			   iErrID = (new Integer( strID ));
			   String sMessage = VwCertificateException.getErrMessage( iErrID );
			   throw new VwCertificateException ( iErrID, sMessage );
		   }
		   catch ( NumberFormatException e) { } // success
		   
	   }
	   catch ( UnknownHostException e ) {
			   iErrID = -107;
			   String sMessage = "INTERNET: Current process has android.permission.INTERNET. or Is not connected to the Internet. ";
			   throw new VwCertificateException ( iErrID, sMessage );
	   }
	   catch (Exception e) 
	   {
		   String sMessage = VwCertificateException.getErrMessage( iErrID );
		   throw new VwCertificateException ( iErrID, sMessage );
	   }
	   
	   // unescape angle brackets
	   resID = ReplaceString (resID, "&lt;", "<");
	   resID = ReplaceString (resID, "&gt;", ">");
	   
       return resID;
   }
	   
}
