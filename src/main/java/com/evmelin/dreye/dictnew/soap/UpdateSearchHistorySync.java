/*
 * Uploads the search history recorded since a given time. upload reads those rows from the
 * database and builds a put_search_just request carrying the session id and one words12 entry per
 * row. It sends the request through SOAPTask with type UpdateHistory. mCallback maps a non-null
 * result to SuccessFromCloud and null to TimeOut for the registered listener. isUpdateSuccess
 * checks a reply's status separately and records the upload time.
 */
package com.evmelin.dreye.dictnew.soap;

import android.content.Context;

import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.database.TableHistory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;

public class UpdateSearchHistorySync {
	public static final CloudManagement.TaskType TASK_TYPE = CloudManagement.TaskType.UpdateHistory;

	public interface HistoryOnSyncEndListener {
		public void onSyncEnd(CloudManagement.CloudResultType resultCode);
	}

	private HistoryOnSyncEndListener mHistorySyncEndListener = null;

	/**
	 * The context is not kept; each method takes its own.
	 */
	public UpdateSearchHistorySync(Context context) {
	}

	private SOAPTask.OnCompleteListener<TableHistory> mCallback = new SOAPTask.OnCompleteListener<TableHistory>() {

		@Override
		public void complete(ArrayList<TableHistory> result) {
			// Every failure SOAPTask reports as null, not only timeouts, reaches the listener as
			// TimeOut.
			if(result != null) {
				if(mHistorySyncEndListener != null)
					mHistorySyncEndListener.onSyncEnd(CloudManagement.CloudResultType.SuccessFromCloud);	
			}
			else {
				if(mHistorySyncEndListener != null)
					mHistorySyncEndListener.onSyncEnd(CloudManagement.CloudResultType.TimeOut);			
			}
		}

	};

	public void setHistoryOnSyncEndListener(
			HistoryOnSyncEndListener historySyncEndListener) {
		this.mHistorySyncEndListener = historySyncEndListener;
	}

	private static SoapObject createSoapObjectFromArray(
			ArrayList<TableHistory> historyList, Context context) {
		// Two-digit year, then month and day, taken from each row's hTimeMillis.
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yy-MM-dd");
		SoapObject request = new SoapObject(SoapContext.NOTE_NAMESPACE, "put_search_just");// generate soap object
		SoapObject input = new SoapObject(SoapContext.NOTE_NAMESPACE,"put_search_just_Req"); // generate wrapper object
		input.addProperty("sid",Util.getSID(context));
		Vector<SoapObject> inputWords = new Vector<SoapObject>();
		
		for (int i = 0; i < historyList.size(); i++) {
			try {
				SoapObject entry = new SoapObject(SoapContext.NOTE_NAMESPACE, "words12");
				// Re-reads the word's default-charset bytes as ISO-8859-1, one char per byte, so a
				// two-byte UTF-8 character becomes two chars.
				entry.addProperty("word",new String(historyList.get(i).hWord.getBytes(),"iso-8859-1"));
				entry.addProperty("dict", historyList.get(i).hDictId);
				entry.addProperty("langfr", historyList.get(i).hLangFr);
				entry.addProperty("count", historyList.get(i).hCount);
				entry.addProperty("time",
						mDateFormat.format(historyList.get(i).hTimeMillis));
				inputWords.add(entry);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		input.addProperty("words", inputWords);
		request.addProperty("put_search_just_Req", input);
		return request;
	}
	
	/**
	 * True only when the first status text is "1", in which case the current time is saved as the
	 * last history upload. A missing element or null document is caught as NullPointerException
	 * and gives false.
	 */
	public static boolean isUpdateSuccess(Context context, Document doc) {
		try {
			String checkString = doc.getElementsByTagName("status").item(0)
					.getChildNodes().item(0).getNodeValue();
			if (checkString.equals("1")) {
				// set sync time of upload 
				Util.setLastUpdateHistoryTime(context, System.currentTimeMillis());

				return true;
			}
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Runs the database query on the calling thread. The request is never null, so a task is
	 * always started, even for an empty list. Because SOAPTask builds its Handler here, the
	 * caller's thread needs a Looper.
	 */
	public void upload(Context context,long lastUpdateHistoryTime) {
		ArrayList<TableHistory> historyList = new ArrayList<TableHistory>();

		historyList = DreyeDictDBApi.dictdb_history_getHistoryByTime(context,
				lastUpdateHistoryTime, null);
		
		SoapObject soapObject = createSoapObjectFromArray(historyList, context);

		SoapContext.getSoapResponse(context, soapObject, TASK_TYPE, mCallback);
	}

}
