/*
 * Asks a SOAP service for daily sentences, tells a registered listener whether fresh data arrived,
 * turns the response XML into TableSentence records, and reads stored sentences from the local
 * database. The constructor picks the callback: the list-taking one replaces the caller's list on
 * a non-empty result, while the Context one only reports. The callback reads mOnSyncEndListener
 * only when the result arrives, so setOnSyncEndListener has to run before then or the outcome goes
 * unreported.
 */
package com.evmelin.dreye.dictnew.soap;

import android.content.Context;
import android.os.Looper;

import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.database.TableSentence;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DailySentenceSync {
	public interface OnSyncEndListener {
		public void onSyncEnd(CloudManagement.CloudResultType type);
	}
	
	//　用于与网络通信的标记
	public final static CloudManagement.TaskType TASK_TYPE = CloudManagement.TaskType.DailySentence;
	// 为回调创建变量
	private OnSyncEndListener mOnSyncEndListener = null;
		
	// 网络任务回调
	private SOAPTask.OnCompleteListener<TableSentence> mCallback;
	
	/**
	 * The caller's list is shared and edited in place. A null result keeps the list and reports
	 * SuccessFromLocal. An empty non-null result also keeps the list, yet reports
	 * SuccessFromCloud.
	 */
	public DailySentenceSync(final ArrayList<TableSentence> sentences) {		
		mCallback = new SOAPTask.OnCompleteListener<TableSentence>() {

			@Override
			public void complete(ArrayList<TableSentence> result) {
				try {
					// 安全的修改数据集内容
					if (result != null && result.size() > 0) {
						sentences.clear();
						sentences.addAll(result);
					}
					// The listener is told after the list is updated; a null result is reported
					// as local.
					if (mOnSyncEndListener != null) {
						// 通知调用方：网络任务完成
						mOnSyncEndListener.onSyncEnd(result == null
								? CloudManagement.CloudResultType.SuccessFromLocal
								: CloudManagement.CloudResultType.SuccessFromCloud);
					}						
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// This runs even when the listener throws. On any thread other than the main
					// one it ends that thread's Looper loop, so a worker thread running one stops
					// after this single callback.
					if (Looper.myLooper() != Looper.getMainLooper()) {
						Looper.myLooper().quit();
					}
				}
			}
		};
	}
	
	/**
	 * This callback only reports the outcome; no list is updated and no looper is quit.
	 */
	public DailySentenceSync(Context context) {
		mCallback = new SOAPTask.OnCompleteListener<TableSentence>() {

			@Override
			public void complete(ArrayList<TableSentence> result) {
				if (result == null) { 
					// 网络连接失败，使用本地数据库的句子						
					if (mOnSyncEndListener != null) {
						// 通知调用方：任务已经完成，但发生错误
						mOnSyncEndListener.onSyncEnd(CloudManagement.CloudResultType.SuccessFromLocal);
					}
				} else {
					// 网络连接成功，使用最新获得的词句
					if (mOnSyncEndListener != null) {
						// 通知调用方：任务已经完成
						mOnSyncEndListener.onSyncEnd(CloudManagement.CloudResultType.SuccessFromCloud);
					}
					int count1 = result.size();
				}
			}
			
		};
	}
	
	public void setOnSyncEndListener(OnSyncEndListener listener) {
		mOnSyncEndListener = listener;
	}
	
	public void getSentences(Context context, String where, String limit) {
		SoapObject soapObject_sentence = null;
		SoapObject request_sentence = null;
		
		// The outer and inner objects share the same namespace and name. The inner one carries
		// date and limit and is nested under every_word_7_Req.
		soapObject_sentence = new SoapObject("urn:DRWS_MOBILE_NEW", "every_word_7");
		
		request_sentence = new SoapObject("urn:DRWS_MOBILE_NEW", "every_word_7");		
		request_sentence.addProperty("date", where);
		request_sentence.addProperty("limit", limit);
		
		soapObject_sentence.addProperty("every_word_7_Req", request_sentence);
		
		SoapContext.getSoapResponse(context, soapObject_sentence, TASK_TYPE, mCallback);
	}

	/**
	 * A null document gives null rather than an empty list. Fields are read by child position: 0
	 * is the date, 1 the content, 3 the source and 5 the Chinese text. An item lacking one of the
	 * first three is dropped with a stack trace. An item lacking position 5 is kept with empty
	 * Chinese text.
	 */
	public static ArrayList<TableSentence> domToList(Document doc) {
		ArrayList<TableSentence> result = new ArrayList<TableSentence>();
		if (doc == null) {
			return null;
		}
		
		NodeList nodeList = doc.getElementsByTagName("item");
		for (int i = 0; i < nodeList.getLength(); i++) {
			try {
				Node node = nodeList.item(i);
				String date = node.getChildNodes().item(0).getChildNodes().item(0).getNodeValue();
				String content = node.getChildNodes().item(1).getChildNodes().item(0).getNodeValue();
				String source = node.getChildNodes().item(3).getChildNodes().item(0).getNodeValue();
				
				String chineseContent = "";
				try {
					chineseContent = node.getChildNodes().item(5).getChildNodes().item(0).getNodeValue();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
				TableSentence sentence = new TableSentence(date, content, source, chineseContent);				
				result.add(sentence);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Returns the stored sentences, newest first by time.
	 */
	public static ArrayList<TableSentence> getTableSentenceFromDatabase(Context context) {
		return DreyeDictDBApi.dictdb_sentence_getAll(context, DreyeDictDBApi.OrderType.TimeMillisDesc);
	}
}
