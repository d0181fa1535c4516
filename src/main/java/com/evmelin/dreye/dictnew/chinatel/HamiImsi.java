/*
 * Checks the device's SIM subscription against a remote authentication service and reports the
 * outcome. HamipassCheck takes up to two IMSIs from SimInfo, DES-encrypts and hex-encodes each one
 * into an IMSI header, posts service, app, OS and device fields, and parses the AuthResult XML
 * into one shared Auth. onPostExecute receives that Auth, verifies the mac with checkMac, and
 * turns the code into a message. It then stores and forwards the code, may show a blocking dialog,
 * and finally decrements the connection count and notifies the listener. imsi1 and imsi2 carry the
 * sent hex values from the check into the failure text.
 */
package com.evmelin.dreye.dictnew.chinatel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.evmelin.dreye.dictnew.trial.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.MalformedInputException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HamiImsi extends HamipassRoot {

	/**
	 * Key text for getRawKey; DESKeySpec uses its first 8 bytes.
	 */
	private static String imsikey="KEY8BYTE";
	/**
	 * Hex of the encrypted IMSI as it was sent in that slot. It stays empty for a slot that was
	 * skipped and is only appended to the failure message.
	 */
	private String imsi1="";
	private String imsi2="";
	public HamiImsi(Context context, int t,
                  Hamipass.HamipassTaskListener l, 
                  Handler h, String d, boolean cache, boolean refresh) {
		super(context, t, l, h, d, cache, refresh);
	}


	/**
	 * Returns true unless a mac is present and differs from a checksum built from subNo and
	 * transId. If auth, mac, subNo or transId is null, the check passes. subNo needs at least 10
	 * characters, or charAt throws.
	 */
	private boolean checkMac(Auth auth)
	{ 
		boolean ret=true;
		 if(auth!=null && auth.mac!=null && auth.subNo!=null)
		 {
			 if(auth.transId!=null)
			 {
				 int ps = auth.transId.indexOf('-');
				 String trans= auth.transId.substring(ps+1, ps+10);
				 char a = auth.subNo.charAt(0);
				 char b = trans.charAt(0);
				 
				 // Characters enter the sum as their UTF-16 code values, so a subNo starting with
				 // '0' (48) starts m at 144.
				 int m = (a*3);
				 
				 a = auth.subNo.charAt(1);
				 m = m + (b * 4 * a);
				 b = trans.charAt(1);
				 m = m + b;
				 a = auth.subNo.charAt(2);
				 b = trans.charAt(2);				 
				 m = m + (a * 7 * b);
				 a = auth.subNo.charAt(3);
				 b = trans.charAt(3);				 
				 m = m - (a * 4) + b ;
				 a = auth.subNo.charAt(4);
				 b = trans.charAt(4);				 
				 m = m + (a * 7 * b);
				 a = auth.subNo.charAt(5);
				 b = trans.charAt(5);				 
				 m = m + (a * 5) + b;
				 a = auth.subNo.charAt(6);
				 b = trans.charAt(6);				 
				 m = m + (a * 2) + b;
				 a = auth.subNo.charAt(7);
				 b = trans.charAt(7);				 
				 m = m+ a + b;
				 a = auth.subNo.charAt(8);
				 b = trans.charAt(8);				 
				 int p = a * 8 * b * 4;
				 a = auth.subNo.charAt(9);
				 b = trans.charAt(9);				 
				 m = m - (p * a) - b;
				 // A '*' at index 0 does not count, because lastIndexOf must be greater than 0.
				 if(auth.subNo.lastIndexOf('*')>0) m+=1890;
				 
				 // Integer.decode accepts decimal, "0x" or "#" hex, and octal with a leading 0. A
				 // non-numeric mac throws NumberFormatException.
				 int check = Integer.decode(auth.mac);
				 if(check!=m) 
				 {
					 ret=false;
				 }
			 }
		 }
		return ret;
	}
	
	/**
	 * Encrypts the default-charset bytes of m with DES under the fixed key, using the provider's
	 * default mode and padding for "DES".
	 */
	private byte[] encrypt(String m , String s) throws Exception
	{
	       Key key = getRawKey(imsikey);
	        Cipher cipher = Cipher.getInstance("DES");
	        cipher.init(Cipher.ENCRYPT_MODE, key);
	        return cipher.doFinal(m.getBytes());
	}
	
	/**
	 * Uses the same key with DES/CBC/PKCS5Padding and a fixed IV, and returns Base64 text with
	 * line breaks (Base64.DEFAULT). Any failure is swallowed and yields null.
	 */
	private String encryptIMSICBC(String m)
	{
		String o= null;
		try {
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");//algorithm/mode/padding
			IvParameterSpec ivSpec = new IvParameterSpec("01020304".getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, getRawKey(imsikey), ivSpec);
			byte[] ciphertext = cipher.doFinal(m.getBytes());
			o = Base64.encodeToString(ciphertext, Base64.DEFAULT);
		}catch (Exception e) {	
		}		
		return o;
	}
	
 /**
  * Builds a DES key from the first 8 bytes of k's default-charset encoding; DESKeySpec throws when
  * there are fewer than 8 bytes.
  */
 private static Key getRawKey(String k) throws Exception {
     DESKeySpec keySpec = new DESKeySpec(k.getBytes());
     SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
     return factory.generateSecret(keySpec);
 }
	

	/**
	 * Returns one Auth for all attempts. result is -100 if nothing answered, -1 after a socket
	 * error, 0 on success, or otherwise the server's message code. imsi_1 is tried before imsi_2,
	 * and the second attempt reuses the same Auth, so it can overwrite fields from the first.
	 */
	@Override
	public Auth HamipassCheck() {

        Auth auth = new Auth();
        auth.result = -100;
        HttpURLConnection connMoneyBack = null;
        OutputStreamWriter writer = null;
        SimInfo info = SimInfo.GetImsiInfo(mContext);
        if(info!=null)
        {
         String imsi=null;
         for(int i=0;i<2;i++)
         {
          if(i==0)imsi=info.imsi_1;
          if(i==1)imsi=info.imsi_2;
          // An empty slot is skipped and leaves its imsi1/imsi2 value empty.
          if(imsi==null || imsi.isEmpty()) continue;
          
          try {
	    String url="https://hamifans.cht.com.tw/HamiPass/AuthCS";
            URL u = new URL(url);
	    String osversion = " " + Build.VERSION.RELEASE; 
	    String model = Build.BRAND + " " + Build.MODEL;
            String postdata = "serviceId=" + URLEncoder.encode("SERVICE_ID_PLACEHOLDER","utf-8") +
                "&appId=" + URLEncoder.encode("APP_ID_PLACEHOLDER","utf-8") +
                "&os=" + "android" + URLEncoder.encode(osversion,"utf-8") +
                "&device=" +URLEncoder.encode(model,"utf-8");
                
        	  connMoneyBack = (HttpURLConnection) u.openConnection();
        	  connMoneyBack.setRequestMethod("POST");        	  
        	  connMoneyBack.setDoOutput(true);	
        	  
        	  byte[] encryptedData = encrypt(imsi,"");
        	  String hexEncryptedData="";
        	  // Builds upper-case hex, two characters per byte. &0xFF turns a signed byte into
        	  // 0..255, so -1 becomes "FF", and 10 becomes "a", padded to "0A".
        	  for (int n = 0; n < encryptedData.length; n++) {
	        	  String hv = Integer.toHexString(encryptedData[n]&0xFF);
	        	  if(hv.length()==1) hv="0"+hv;
	        	  hexEncryptedData+= hv.toUpperCase(); 	 
          	}
        	  connMoneyBack.setRequestProperty("IMSI", hexEncryptedData );
          	  if(i==0) imsi1= hexEncryptedData;
          	  if(i==1) imsi2= hexEncryptedData;
      		connMoneyBack.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
          
            // Resolves the host first, so a lookup failure surfaces as an IOException before
            // connecting, and result stays unchanged.
            InetAddress.getByName(u.getHost());
            connMoneyBack.connect();  

        	OutputStream os = connMoneyBack.getOutputStream();
        	writer = new OutputStreamWriter(os);
        	writer.write(postdata);
        	writer.flush();	
          
          // On any other status the body is not parsed and result keeps its earlier value.
          int responseCode = connMoneyBack.getResponseCode(); 
          if(responseCode == HttpURLConnection.HTTP_OK){
            InputStream is = connMoneyBack.getInputStream();    

            XmlPullParser parser = Xml.newPullParser();
            try{
	        	   parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
	        	   parser.setInput(is,null);
                   parser.nextTag();           
                   parser.require(XmlPullParser.START_TAG, null, "AuthResult"); 
                   // Reads the children of AuthResult until its end tag. result "success" (any
                   // case) sets 0, and a message element replaces result with its number, so
                   // whichever of the two comes later wins.
                   int tag = parser.nextTag();
	               do{
	            	   String name = parser.getName();
	                   if (name.equals("result")) {
	                       parser.require(XmlPullParser.START_TAG, null, name); 
	                       if(Auth.readText(parser).compareToIgnoreCase("success")==0)
	                       {
	                    	   auth.result = 0;
	                       }
	                       parser.require(XmlPullParser.END_TAG, null, name);
	                   } else if (name.equals("message")) {
		                       parser.require(XmlPullParser.START_TAG, null, name);        
		                       // A non-numeric message throws NumberFormatException, which is
		                       // caught by the outer Exception handler with result unchanged.
		                       auth.result = Integer.parseInt(Auth.readText(parser));
		                       parser.require(XmlPullParser.END_TAG, null, name);
	                   } else if (name.equals("userData")) {
	                	   Auth.readUserData(parser,auth);
	                   }
	                   tag = parser.nextTag();
                   }while(tag != XmlPullParser.END_TAG);  
            }catch(XmlPullParserException e)
            {
            	Log.d("Hami","er1 "+e.getMessage());
            }
            
            is.close();            
          }
          writer.close();
          connMoneyBack.disconnect();

          // The loop ends early only on success with a subNo that has no '*'. Only then is the
          // opening count sent; a masked subNo lets the second IMSI be tried.
          if(auth.result==0){ 
        	  if(!auth.subNo.contains("*"))
        	  {
        		  HamiCount.hamipassOpenCount(auth);        		  
        		  break; 
        	  }
          }
        } catch (SocketException e) {
        	Log.d("Hami","er2 "+e.getMessage());
        	auth.result=-1;
        } catch (MalformedInputException e) {
        	Log.d("Hami","er3 "+e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
        	Log.d("Hami","er4 "+e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
        	Log.d("Hami","er5 "+e.getMessage());

        }
       }
      }
        return auth;
	}

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

  @Override
  protected void onCancelled(Auth result) {
    super.onCancelled(result);
  }

  /**
   * err keeps the code as received, while result.result may be remapped to 99 or 16. So a failed
   * mac check shows "[0]" in the text but stores and sends 99.
   */
  @Override
	protected void onPostExecute(Auth result) {

    String msg = "";
    int err = result.result;

    switch (err) {
      case -1:
        msg = "" + ApplicationHelper.getInstance().getResources().getText(R.string.net_error);
        break;
      case 0:
        // A success still fails when checkMac rejects it. A subNo with '*' after index 0 is
        // reported as 16.
        if (!checkMac(result)) {
          result.result = 99;
          msg = "" + ApplicationHelper.getInstance().getResources().getText(R.string.hamipass_error);
        } else if (result.subNo.lastIndexOf('*') > 0) {
          result.result = 16;
          msg = "" + ApplicationHelper.getInstance().getResources().getText(R.string.hamipass_norenterr);
        }
        break;
      case 1:
        msg = "" + ApplicationHelper.getInstance().getResources().getText(R.string.hamipass_autherr);
        break;
      case 2:
        msg = "" + ApplicationHelper.getInstance().getResources().getText(R.string.hamipass_icperr);
        break;
      case 99:
        msg = "" + ApplicationHelper.getInstance().getResources().getText(R.string.hamipass_error);
        break;
      case 11:
        msg = "" + ApplicationHelper.getInstance().getResources().getText(R.string.hamipass_msidnerr);
        break;
      case 12:
        msg = "" + ApplicationHelper.getInstance().getResources().getText(R.string.hamipass_subno);
        break;
      case 13:
        msg = "" + ApplicationHelper.getInstance().getResources().getText(R.string.hamipass_no4gnerr);
        break;
      case 14:
        msg = "" + ApplicationHelper.getInstance().getResources().getText(R.string.hamipass_passerr);
        break;
      case 15:
        msg = "" + ApplicationHelper.getInstance().getResources().getText(R.string.hamipass_appiderr);
        break;
      case 16:
        msg = "" + ApplicationHelper.getInstance().getResources().getText(R.string.hamipass_norenterr);
        break;
      case 50:
        msg = "" + ApplicationHelper.getInstance().getResources().getText(R.string.hamipass_ldaperr);
        break;
      case 51:
        msg = "" + ApplicationHelper.getInstance().getResources().getText(R.string.hamipass_ldapproerr);
        break;
      default:
        break;
    }
		
    // Failure text adds the hex IMSIs that were sent, if any, and the original code err.
    if(result.result!=0) 
    {
	    	msg+="目前WiFi網路連線環境,";
	    	if(imsi1.length()>0) msg+="IMSI1:"+imsi1+" ";
	    	if(imsi2.length()>0) msg+="IMSI2:"+imsi2;
	    	msg+="，錯誤碼["+String.valueOf(err)+"]";
    }
    
    // Cached runs do not overwrite the stored check result.
    if (!isCache) {
      ApplicationHelper.setHamiPassChecked(result.result, day);
    }

    if (handler != null) {

      // what carries the final, possibly remapped, code; day goes in the bundle.
      Message message = Message.obtain();
      message.what = result.result;
      Bundle data = new Bundle();
      data.putString("day", day);
      message.setData(data);
      handler.sendMessage(message);
    }

    View v = LayoutInflater.from(mContext).inflate(R.layout.contentbuyinfo, null, false);
    WebView view = (WebView) v.findViewById(R.id.webViewBuy);

    String dateString = DateUtils.formatDateTime(ApplicationHelper.getInstance(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);

    // The dialog appears only when type is 1 and day equals today's date formatted with
    // abbreviated month and year.
    if (msg == null || !(type == 1 && day.equals(dateString))) {
    } else {
      try {
        view.loadData(msg, "text/html;charset=UTF-8", null);
      } catch (Exception e) {
      }
      AlertDialog.Builder adb = new AlertDialog.Builder(mContext)
          .setMessage(msg)
          .setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
              // The OK button only posts an empty message to HamipassRoot.mHandler.
              Message msg = HamipassRoot.mHandler.obtainMessage();
              HamipassRoot.mHandler.sendMessage(msg);
            }
          });
      adb.setCancelable(false);
      adb.show();
      try {
        // Runs a nested message loop on this thread, so the code after this block waits until
        // loop() returns or throws. Any exception from it is swallowed.
        Looper.loop();
      } catch (Exception ee) {
      }
    }

    // The lock on Hamipass.class guards the shared iConnecting count, which is decremented on
    // every path, whether or not the dialog was shown.
    synchronized (Hamipass.class) {
      HamipassRoot.iConnecting--;
    }
    if (listener != null) {
      // The listener is called last, after the code has been stored and the handler message sent.
      listener.onCompletedListener();
    }
  }

}
