/*
 * Reports one app opening to a remote service for a subscriber. hamipassOpenCount builds an XML
 * record from the Auth fields, the package name and the current time. It signs the record with an
 * MD5 over the subscriber number, the time and a fixed suffix. postService then sends the record
 * as a form body and reads the reply back as a string.
 */
package com.evmelin.dreye.dictnew.chinatel;

import android.text.TextUtils;

import com.dravoro.app.dict.engine.common.ApplicationHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HamiCount {

  /**
   * Endpoint; any spaces would be replaced by %20 before use.
   */
  static String hami_open_url="https://service.example/ews/soap/hami_open.php";

	/**
	 * Returns the server's reply text, or null when subNo is empty or the post fails; auth must be
	 * non-null.
	 */
	public static String hamipassOpenCount(Auth auth)
	{

		// 網址去空白
		String url = hami_open_url.replaceAll(" ", "%20");

    // This one time string feeds the Salt element, the Sign hash and setPostServiceTime, so all
    // three carry the same value.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    String date = dateFormat.format(new Date());
    ApplicationHelper.setPostServiceTime(date);

    String subNo=auth.subNo;
    String subType=auth.subType;
    // Nothing is sent without a subscriber number. A null subType is still written, as the text
    // "null".
    if(TextUtils.isEmpty(subNo)) return null;

    String xml = "<HamiOpen>" +
        "<SubNo>" + subNo + "</SubNo>" +
        "<SubType>" + subType + "</SubType>" +
        "<Platform>Android</Platform>" +
        "<AppName>" + ApplicationHelper.getInstance().getPackageName() + "</AppName>" +
        "<OpenCount>1</OpenCount>"+
        "<Salt>" + date + "</Salt>" +
        "<Sign>" +ApplicationHelper.md5(subNo + date + "SIGN_SALT_PLACEHOLDER") + "</Sign>"+
        "</HamiOpen>";
		return postService(url,xml);
	}

	/**
	 * Copies the stream byte by byte until read() returns -1, then decodes the bytes with the
	 * platform default charset.
	 */
	private static String inputStream2String(InputStream is) throws IOException
	{
	    ByteArrayOutputStream bao = new ByteArrayOutputStream();
	    int ch;
	    while ((ch = is.read()) != -1) {
	        bao.write(ch);
	    }
	    return bao.toString();
	}

	/**
	 * Posts "data=" followed by the XML as UTF-8 bytes, with a 7000 ms connect timeout. Any
	 * exception is only printed and leaves result null, so callers get null for network and HTTP
	 * errors alike.
	 */
	private static String postService(String url, String xml)
	{
    String result=null;
		try 
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setConnectTimeout(7000);
	        StringBuffer bb = new StringBuffer();
	        bb.append("data").append("=").append(xml);
	        byte[] xmlbyte = bb.toString().getBytes("UTF-8");
			OutputStream os = connection.getOutputStream();
			os.write(xmlbyte);
			InputStream is = connection.getInputStream();
      result = inputStream2String(is);
      is.close();
			connection.disconnect();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			try {
				throw e;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return result;
	}
}
