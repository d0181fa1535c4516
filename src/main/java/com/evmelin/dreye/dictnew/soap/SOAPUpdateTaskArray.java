/*
 * Sends a batch of SOAP requests in order on an AsyncTask worker thread and reports one outcome
 * for the whole batch. doInBackground passes each request through connection and checkDom and
 * stops at the first reply whose status is not "1". onPostExecute then gives 1 or -1 to the
 * optional listener on the main thread. Unlike SOAPTask, it never logs in again after an expired
 * session.
 */
package com.evmelin.dreye.dictnew.soap;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.xmlpull.v1.XmlPullParserException;

public class SOAPUpdateTaskArray extends AsyncTask<SoapObject, Integer, Integer>{

	/* soap xml params */
	private static final int TIMEOUT = 1000*25;
	
	/**
	 * Receives 1 when every reply reported status "1", otherwise -1.
	 */
	public interface OnSyncCompleteListener{
		public void complete(Integer resultCount);
	}
	OnSyncCompleteListener onSyncCompleteListener;
	
	public void setOnSyncCompleteListener(OnSyncCompleteListener callback){
		onSyncCompleteListener = callback;
	}
	
	/**
	 * With three requests where the second fails, the third is never sent and the result is -1; an
	 * empty array sends nothing and returns 1.
	 */
	@Override
	protected Integer doInBackground(SoapObject... params) {
		// upload every request; stop at the first failed one
		for (int i = 0; i < params.length; i++) {
			Document doc = connection(params[i]);
			if(!checkDom(doc)){
				return -1; // fail
			}
		}
		return 1; // success
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		// The listener is optional; with none set, the result is dropped.
		if(onSyncCompleteListener != null)
			onSyncCompleteListener.complete(result);
		super.onPostExecute(result);
	}

	/*--------------------------------------
	-- method : connection(SoapObject)
	-- param  : SoapObject
	-- return : Document -> response doc
	----------------------------------------*/
	private Document connection(SoapObject mSoapObject){
		Document resultDoc = null;
		if(mSoapObject == null){
			return null;
		}
		SoapSerializationEnvelope mSoapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER110);
		mSoapSerializationEnvelope.bodyOut = mSoapObject;
		mSoapSerializationEnvelope.dotNet = false;

		HttpTransportSE ht = new HttpTransportSE(SoapContext.URL, TIMEOUT);
		ht.debug = true;
		try {
			List<HeaderProperty> hps = new ArrayList<HeaderProperty>();
			hps.add (new HeaderProperty("Connection","close")); 
			ht.call("#"+mSoapObject.getName(), mSoapSerializationEnvelope, hps);
			
			return SoapContext.StringToDoc(SoapContext.toUtfStr(ht.responseDump));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} 
		return null;
	}
	
	/**
	 * A missing document counts as failure; otherwise only a first status text of exactly "1"
	 * passes.
	 */
	private boolean checkDom(Document doc){
		boolean isDomOK = false; // dom status --> OK or not
		if(doc == null){
			isDomOK = false;
		} else {
			String resultStatus = doc.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue();
			if(resultStatus.equals("1")) { // '1' is standard result of ALL OK!!!
				isDomOK = true;
			} else
				isDomOK = false;
		}
		return isDomOK;
	}
}
