/*
 * Sends one SOAP request on a background thread, sorts the reply by its status element, and hands
 * the outcome to a listener on the thread that built the task, which must have a Looper. A caller
 * sets the listener, then calls doSOAPConnect, which stores the request and starts the thread. run
 * sends the request through connection. When the status is "-1" it logs in again, stores the new
 * session id, and resends the same request once. setResultList then turns the final document into
 * mResultList by task type, and an empty message to mHandler passes that list to the listener,
 * with null meaning failure.
 */
package com.evmelin.dreye.dictnew.soap;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.database.TableHotWords;
import com.evmelin.dreye.dictnew.database.TableNews;
import com.evmelin.dreye.dictnew.database.TableSentence;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.xmlpull.v1.XmlPullParserException;

public class SOAPTask<ItemClass> extends Thread  {

	/* soap xml params */
	private static final int TIMEOUT = 1000*25;

	/* request list params */
	private Context context;
	/**
	 * Chooses how setResultList turns the reply document into list items.
	 */
	private CloudManagement.TaskType mTaskType;
	private SoapObject mSoapObject;
	/**
	 * While null, connection sends to SoapContext.URL; only the three-argument constructor sets
	 * another endpoint.
	 */
	private String mURL = null;

	/* oncomplete listener */
	public interface OnCompleteListener<ItemClass>{
		void complete(ArrayList<ItemClass> resultList);
	}
	private OnCompleteListener<ItemClass> onCompleteListener;
	public void setOnCompleteListener(OnCompleteListener<ItemClass> onCompleteListener){
		this.onCompleteListener = onCompleteListener;
	}

	/* result list */
	private ArrayList<ItemClass> mResultList;

	/* handler */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			onCompleteListener.complete(mResultList);
		}
	};

	public SOAPTask(Context mContext,CloudManagement.TaskType mTaskType){
		context = mContext;
		this.mTaskType = mTaskType;
	}
	
	public SOAPTask(Context mContext,CloudManagement.TaskType mTaskType, String url){
		context = mContext;
		this.mTaskType = mTaskType;
		mURL = url;
	}

	/**
	 * Wraps the request in a SOAP 1.1 envelope with dotNet off, posts it with SOAPAction "#" plus
	 * the request name (e.g. "#verify_mobileuser"), and parses the raw reply text into a DOM.
	 * Returns null for a null request, on IOException or XmlPullParserException, and whenever
	 * StringToDoc cannot parse the text.
	 */
	private Document connection(SoapObject mSoapObject){
		Document resultDoc = null;
		if(mSoapObject == null){
			return null;
		}
		SoapSerializationEnvelope mSoapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER110);
		mSoapSerializationEnvelope.setOutputSoapObject(mSoapObject);
		mSoapSerializationEnvelope.bodyOut = mSoapObject;
		mSoapSerializationEnvelope.dotNet = false;

		HttpTransportSE ht = null; 
		if( mURL==null ) {
			ht = new HttpTransportSE(SoapContext.URL, TIMEOUT);
		}
		else {
			ht = new HttpTransportSE(mURL, TIMEOUT);
		}
		// With debug on, ksoap2 keeps the raw reply in responseDump, which is the text parsed
		// below.
		ht.debug = true;
		try {
			List<HeaderProperty> hps = new ArrayList<HeaderProperty>();
			// Asks the server to close the connection after each reply, so each call opens a new
			// connection.
			hps.add (new HeaderProperty("Connection","close")); 
			ht.call("#"+mSoapObject.getName(), mSoapSerializationEnvelope, hps);
			String result = SoapContext.toUtfStr(ht.responseDump);
			resultDoc = SoapContext.StringToDoc(result);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} 

		return resultDoc;
	}

	/**
	 * A null document gives a null list, which the listener reads as failure. NoteSync yields a
	 * single Boolean true and Login yields the document itself. News, HotWords and DailySentence
	 * parse rows and replace the matching table only when at least one row came back, so an empty
	 * reply keeps the cached rows. Task types without a case, such as UpdateHistory, leave an
	 * empty but non-null list, which UpdateSearchHistorySync reports as SuccessFromCloud.
	 */
	@SuppressWarnings("unchecked")
	private void setResultList(Document doc){
		if(doc == null){
			mResultList = null;
			return;
		}
		
		mResultList = new ArrayList<ItemClass>();
		Boolean mUploadOK = true;	
		switch (mTaskType) {
			case NoteSync:
				// The cast is unchecked, so the listener's ItemClass must match what each case
				// adds, here Boolean; a mismatch fails only where the listener reads the element.
				mResultList.add((ItemClass) mUploadOK);
				break;
				
			case Login:
				mResultList.add((ItemClass) doc);
				break;
			
			case News:
				ArrayList<TableNews> mNewsList = DailyNewsSync.domToList(doc);
				for(TableNews singleNews : mNewsList){
					mResultList.add((ItemClass) singleNews);
				}
				if(mNewsList.size() > 0){
					DreyeDictDBApi.dictdb_news_deleteAllNews(context);
					DreyeDictDBApi.dictdb_news_addNews(context, mNewsList);
				}
				break;
			case HotWords:
				ArrayList<TableHotWords> mHotWordsList = HotWordsSync.domToList(doc);
				for(TableHotWords singleWord : mHotWordsList){
					mResultList.add((ItemClass) singleWord);
				}
				if(mHotWordsList.size() > 0){
					DreyeDictDBApi.dictdb_hot_deleteAllHotWords(context);
					DreyeDictDBApi.dictdb_hot_addHotWords(context,mHotWordsList);
				}
				break;
			case DailySentence:
				ArrayList<TableSentence> mSentenceList = DailySentenceSync.domToList(doc);
				for(TableSentence singleSentence : mSentenceList){
					mResultList.add((ItemClass) singleSentence);
				}
				if(mSentenceList.size() > 0){
					DreyeDictDBApi.dictdb_sentence_deleteAll(context);
					DreyeDictDBApi.dictdb_sentence_addSentence(context, mSentenceList);
				}
				break;
		}	
	}

	/*----------------------- 	 
	  method : GetSID()    	         
	  parm : void
	  return:String-> session id 
	-------------------------*/
	public String GetSID(){
		// Runs synchronously on the caller's thread. It takes the text of the first sid element
		// from the login reply and stores it with Util.setSID. Returns "-1" when no stored
		// credentials produce a login request or the reply cannot be parsed.
		Document SIDDoc = connection(SoapContext.getLoginSoapObject(context));
		if(SIDDoc != null){
			String sid = SIDDoc.getElementsByTagName("sid").item(0).getChildNodes().item(0).getNodeValue();
			Util.setSID(context,sid);
			return sid;
		}
		return "-1";
	}
	/**
	 * Reads the stream to its end in 3000-byte chunks and decodes the bytes with the platform
	 * default charset; on a read error it keeps the bytes read so far.
	 */
	public String dealResponseResult(InputStream inputStream) {
        String resultData = null;      //存储处理结果   
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();   
        byte[] data = new byte[3000];   
        int len = 0;   
        try {   
            while ((len = inputStream.read(data)) != -1) {   
                byteArrayOutputStream.write(data, 0, len);   
            }   
        } catch (IOException e) {   
            e.printStackTrace();;   
        }   
        resultData = new String(byteArrayOutputStream.toByteArray());    
        return resultData;   
    }  
	/**
	 * A Thread can be started only once, so each SOAPTask carries exactly one request; a second
	 * call throws IllegalThreadStateException.
	 */
	public void doSOAPConnect(SoapObject mSoapObject) {
		this.mSoapObject = mSoapObject;
		this.start();
	}

	@Override
	public void run() {
		Document resultDoc;
		try {
			resultDoc = connection(mSoapObject);
			if(resultDoc == null){
				Log.e("dreye", "connect error");
			} else {
				// Status "-1" is handled as an expired session. The code logs in, stores the new
				// sid and resends mSoapObject once; if the login fails, or the second reply is
				// also "-1", the result becomes null.
				if(resultDoc.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue().equals("-1")){
					String sid = null;
					Document SIDDoc = connection(SoapContext.getLoginSoapObject(context));
					if(SIDDoc != null){
						sid = SIDDoc.getElementsByTagName("sid").item(0).getChildNodes().item(0).getNodeValue();
					} else {
						resultDoc = null;
					}
					if(SIDDoc != null){
						Util.setSID(context,sid);
						resultDoc = connection(mSoapObject);
						if(resultDoc != null){
							if(resultDoc.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue().equals("-1")){
								resultDoc = null;
							}
						}
					}
					else{
						resultDoc = null;
					}
				}
				else if(resultDoc.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue().equals("0")){
					Log.e("dreye", "doc error");
					resultDoc = null;
				}
				else{
					if(resultDoc.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue().equals("1")){
						Log.e("dreye", "doc sucess");

					}
				}
			}
			// Converts and stores the result before posting, so handleMessage sees the final list.
			setResultList(resultDoc);
			mHandler.sendEmptyMessage(0);
		} catch (DOMException e1) {
			e1.printStackTrace();
			mResultList = null;
			mHandler.sendEmptyMessage(0);

		}
	}
	/**
	 * Posts a fixed device_login envelope to SoapContext.URL with a 3-second connect timeout. On
	 * HTTP 200 it reads the body through dealResponseResult.
	 */
	public void url_connection() {
		try {// 创建客户端
			java.net.URL Url = new java.net.URL(SoapContext.URL);
			java.net.HttpURLConnection urlConn = (java.net.HttpURLConnection) Url
					.openConnection();
			urlConn.setConnectTimeout(3000);
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			urlConn.setRequestMethod("POST");
			urlConn.setUseCaches(false);
			urlConn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			String content = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SOAP-ENV:Envelope SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\"><SOAP-ENV:Body><ns4349:device_login xmlns:ns4349=\"http://tempuri.org\"><__numeric_0><user_name xsi:type=\"xsd:string\">user123456</user_name><password xsi:type=\"xsd:string\">PASSWORD_PLACEHOLDER</password><hardware xsi:type=\"xsd:string\">12345666</hardware><function_code xsi:type=\"xsd:string\">com.android.dreyex</function_code><device_info xsi:type=\"xsd:string\">Android</device_info><version xsi:type=\"xsd:string\">1.0.1</version><timestamp xsi:type=\"xsd:int\">1577418253</timestamp><platform xsi:type=\"xsd:string\">Android</platform><check_code xsi:type=\"xsd:string\">0EF0F8AAF15BFF78CE108A87A992C8499889BAE9D29A78FBA4B14E9EB0901F07</check_code></__numeric_0></ns4349:device_login></SOAP-ENV:Body></SOAP-ENV:Envelope>";
			// The length is taken from the same default-charset bytes that are written below, so
			// the header matches the body.
			urlConn.setRequestProperty("Content-Length",String.valueOf(content.getBytes().length));
			// 获得输出流，向服务器输出数据
			OutputStream os = urlConn.getOutputStream();
			os.write(content.getBytes());
			//获取响应
			if(urlConn.getResponseCode() == HttpURLConnection.HTTP_OK){
				//获取服务器返回的数据
				dealResponseResult(urlConn.getInputStream());
			}
		
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
