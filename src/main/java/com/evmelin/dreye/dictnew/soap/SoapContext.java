/*
 * Holds the service endpoint and namespaces, builds the two kinds of login request, and offers
 * helpers to hash, URL-encode and parse SOAP text. It also holds the entry points that start the
 * request classes. The entry points check the request first: a null request calls the listener at
 * once, on the caller's thread, with null, so building a request that returns null and passing it
 * on is how a missing login becomes a failure callback. device_login requests carry a check code,
 * which is a SHA-256 hash over the sent field values, so the fields and the hashed string must be
 * built from the same values.
 */
package com.evmelin.dreye.dictnew.soap;

import android.content.Context;

import com.evmelin.dreye.dictnew.method.PublicMethodPreferences;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class SoapContext {
    // SOAP 服务器URL
    static final String URL = System.getProperty("dreye.soap.url", "https://soap.example/ews/API/nusoap/intf_x_mobile.php");
    static final String NOTE_URL = URL;
    // 命名空间
    public static final String NAMESPACE = "urn:DRWS_MOBILE_NEW";
    public static final String NOTE_NAMESPACE = "urn:DRWS_MOBILE_NEW";


    /**
     * Hashes the default-charset bytes of str with SHA-256 and returns 64 uppercase hex
     * characters, or null if the algorithm is unavailable.
     */
    public static String Encrypt(String str){
        String result = null;
        byte[] input = str.getBytes();
        MessageDigest messageDigest = null;
        try
        {
            messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(input);
            result = bytes2Hex(messageDigest.digest());
        }
        catch (NoSuchAlgorithmException e) {
            return null;
        }
        return result.toUpperCase();
    }
    //--------------------------
    // 方法 : METHOD
    // bytes2Hex(byte[])
    // 描述 : 字节数组转十六进制字符串
    // 参数 : byte[]
    // 返回 :String -> 十六进制字符串
    // ----------------------------
    public static String bytes2Hex(byte[] bts) {
        String des = "";
        String tmp = null;
        for (int i = 0; i < bts.length; i++) {
            tmp = (Integer.toHexString(bts[i] & 0xFF));
            if (tmp.length() == 1) {
                des += "0";
            }
            des += tmp;
        }
        return des;
    }

    /*----------------------
    -- method : getLoginSoapObject()
    -- return : SoapObject
    -- param  : context -> retrive this app app userinfo;
    ------------------------*/
    public static SoapObject getLoginSoapObject(Context context){
        return getLoginSoapObject(context, PublicMethodPreferences.getUserName(context), PublicMethodPreferences.getPassword(context));
    }

    /*----------------------
    -- method : getLoginSoapObject()
    -- return : SoapObject
    -- param  : context, userName, md5Password
    ------------------------*/
    public static SoapObject getLoginSoapObject(Context context, String userName, String md5Password) {
        // A null or empty user name or password gives null, which the entry points turn into a
        // null callback.
        if (userName == null || userName.equals("") || md5Password == null || md5Password.equals("") || userName.length() == 0 || md5Password.length() == 0)
            return null;

        // The code property is derived per user by Util.getDeviceId.
        String identity = Util.getDeviceId(context,userName);

        // Outer request and inner wrapper share the operation name; the fields travel under
        // verify_mobileuser_Req1.
        SoapObject request = new SoapObject(SoapContext.NAMESPACE, "verify_mobileuser"); // Generate Soap Object
        SoapObject input = new SoapObject(SoapContext.NAMESPACE, "verify_mobileuser"); // Generate Wrapperr
        input.addProperty("username", userName);
        input.addProperty("password", md5Password);
        input.addProperty("p_code", "200");
        input.addProperty("code", identity);
        request.addProperty("verify_mobileuser_Req1", input);
        return request;
    }

    /**
     * Builds device_login. The check string is always ordered function_code, hardware, timestamp,
     * URL-encoded user_name, version. For example, hardware "H1", time 1000 and user "a b" give
     * "function_code=com.android.dreye&hardware=H1&timestamp=1000&user_name=a+b&version=1.0.1".
     */
    public static SoapObject getLoginSoapObject(Context context, String userName, String md5Password,
                                                String hardware,String deviceInfo){
        if (userName == null || userName.equals("") || md5Password == null || md5Password.equals("") || userName.length() == 0 || md5Password.length() == 0)
            return null;
        String inputCheckCodeParam = "function_code=com.android.dreye&hardware="+hardware;
        // Seconds, not milliseconds; the same value goes into the timestamp field and the check
        // string, so both agree.
        long currentTime = System.currentTimeMillis()/1000;
        inputCheckCodeParam = inputCheckCodeParam + "&timestamp=" + String.valueOf(currentTime);

        SoapObject request = new SoapObject(SoapContext.NAMESPACE, "device_login"); // Generate Soap Object
        SoapObject input = new SoapObject(SoapContext.NAMESPACE, "device_login"); // Generate Wrapperr

        input.addProperty("user_name", userName);
        input.addProperty("password", md5Password);
        input.addProperty("timestamp", currentTime);
        input.addProperty("hardware", hardware);
        input.addProperty("function_code", "com.android.dreye");
        input.addProperty("device_info", deviceInfo);
        input.addProperty("version", "1.0.1");
        input.addProperty("platform", "Android");
        inputCheckCodeParam = inputCheckCodeParam + "&user_name="+toUrlStr(userName);
        inputCheckCodeParam = inputCheckCodeParam + "&version=" + "1.0.1";

        // Must come after the check string is complete; changing a field value or the order on
        // only one side changes the hash.
        input.addProperty("check_code", getLoginCheckCode(inputCheckCodeParam));
        request.addProperty("device_login_Req", input);

        return request;
    }

    /**
     * Wraps input as "HashIV=" + iv + "&" + input + "&HashKey=" + key, then returns its uppercase
     * SHA-256 hex.
     */
    public static String getLoginCheckCode(String input){
        String hashIv ="HASH_IV_PLACEHOLDER";
        String hashKey = "HASH_KEY_PLACEHOLDER";
        input ="HashIV="+hashIv+"&"+input+"&HashKey="+hashKey;
        return Encrypt(input);
    }

    /**
     * Form encoding: spaces become "+" and non-ASCII characters become percent-escaped UTF-8
     * bytes.
     */
    public static String toUrlStr(String in) {
        try{
            return URLEncoder.encode(toUtfStr(in), "UTF-8");
        }
        catch (UnsupportedEncodingException e){
            throw new RuntimeException("Broken VM does not support UTF-8");
        }
    }

    /**
     * Encodes with the default charset and decodes as UTF-8; where the default is UTF-8, as on
     * Android, the text comes back unchanged.
     */
    public static String toUtfStr(String str) {
        try {
            return new String(str.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /*------------------------------
    -- method : StringToDoc(String)
    -- parm   : String -> s
    -- return : Document->string to Dom;
    --------------------------------*/
    public static Document StringToDoc(String s) {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        Document doc = null;
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            doc = db.parse(StringToStream(s));
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return doc;
    }

    /*------------------------------
    -- method : StringToStream(String)
    -- parm   : String -> str
    -- return : InputStream->string to stream;
    --------------------------------*/
    public static InputStream StringToStream(String str) {

        // A null or blank string gives no stream.
        if (str == null || str.trim().equals("")) {
            return null;
        }

        try {
            return new ByteArrayInputStream(str.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null array calls the listener synchronously with null; otherwise the AsyncTask runs every
     * request and reports once.
     */
    public static void getSoapResponseForUpload(SoapObject[] infoArray, SOAPUpdateTaskArray.OnSyncCompleteListener onSyncCompleteListener) {
        if( infoArray != null ) {
            SOAPUpdateTaskArray soapUpdateTaskArray = new  SOAPUpdateTaskArray();
            soapUpdateTaskArray.setOnSyncCompleteListener(onSyncCompleteListener);
            soapUpdateTaskArray.execute(infoArray);
        } else {
            onSyncCompleteListener.complete(null);
        }
    }

    public static void getSoapResponseForGetDel(Context context, SoapObject info, SOAPDownloadDeleteTaskArray.OnSyncCompleteListener onSyncCompleteListener) {
        if( info != null ) {
            SOAPDownloadDeleteTaskArray soapDownloadDeleteTaskArray = new  SOAPDownloadDeleteTaskArray(context);
            soapDownloadDeleteTaskArray.setOnSyncCompleteListener(onSyncCompleteListener);
            soapDownloadDeleteTaskArray.execute(info);
        } else {
            onSyncCompleteListener.complete(null);
        }
    }

    /**
     * The three getSoapArrResponse variants differ only in the two constructor flags and in which
     * listener type is attached.
     */
    public static void getSoapArrResponse(SoapObject info, SOAPDownloadTaskArray.OnSyncCompleteListener onSyncCompleteListener,Context context) {
        if( info != null ) {
            SOAPDownloadTaskArray soapDownloadTaskArray = new  SOAPDownloadTaskArray(true,true,context);
            soapDownloadTaskArray.setOnSyncCompleteListener(onSyncCompleteListener);

            soapDownloadTaskArray.execute(info);
        } else {
            onSyncCompleteListener.complete(null);
        }

    }

    public static void getSoapArrResponse(SoapObject info, SOAPDownloadTaskArray.OnSyncCompleteListenerWithOutDatabase onSyncCompleteListener, Context context) {
        if( info != null ) {
            SOAPDownloadTaskArray soapDownloadTaskArray = new  SOAPDownloadTaskArray(false,false,context);
            soapDownloadTaskArray.setOnSyncCompleteListenerWithOutDatabase(onSyncCompleteListener);
            soapDownloadTaskArray.execute(info);
        } else {
            onSyncCompleteListener.complete(null);
        }
    }

    public static void getSoapArrResponse2(SoapObject info, SOAPDownloadTaskArray.OnSyncCompleteListenerWithOutDatabase onSyncCompleteListener, Context context) {
        if( info != null ) {
            SOAPDownloadTaskArray soapDownloadTaskArray = new  SOAPDownloadTaskArray(true,false,context);
            soapDownloadTaskArray.setOnSyncCompleteListenerWithOutDatabase(onSyncCompleteListener);
            soapDownloadTaskArray.execute(info);
        } else {
            onSyncCompleteListener.complete(null);
        }
    }

    /**
     * Starts a SOAPTask against the default URL; the raw listener type means item types are not
     * checked here.
     */
    public static void getSoapResponse(Context context, SoapObject info, CloudManagement.TaskType taskType, SOAPTask.OnCompleteListener complete) {
        if( info != null ) {
            SOAPTask task = new SOAPTask(context,taskType);
            task.setOnCompleteListener(complete);
            task.doSOAPConnect(info);
        } else {
            complete.complete(null);
        }
    }

    /**
     * Same as the overload above, but the task posts to sURL instead of SoapContext.URL.
     */
    public static void getSoapResponse(Context context, SoapObject info, CloudManagement.TaskType taskType, SOAPTask.OnCompleteListener complete,String sURL) {
        if( info != null ) {
            SOAPTask task = new SOAPTask(context,taskType,sURL);
            task.setOnCompleteListener(complete);
            task.doSOAPConnect(info);
        } else {
            complete.complete(null);
        }
    }

}
