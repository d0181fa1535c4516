/*
 * Fetches the most-searched words from a SOAP service, turns the response XML into at most 30
 * TableHotWords, and reads stored hot words from the local database. CreateSoapObject builds the
 * request, and getHotWord sends it with the callback chosen by the constructor. That callback
 * reports to the listener set through setHotWordsOnSyncEndListener, which must be in place before
 * the result arrives. Unlike the daily sentence sync, a null result is reported as TimeOut rather
 * than as a local success.
 */
package com.evmelin.dreye.dictnew.soap;

import android.content.Context;
import android.os.Looper;

import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.database.TableHotWords;
import com.evmelin.dreye.dictnew.ui.ExplainGroup;

import java.util.ArrayList;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HotWordsSync {
	public interface HotWordsOnSyncEndListener {
		public void onSyncEnd(CloudManagement.CloudResultType type);
	}
	
	// 用于与网络通信的标记
	public final static CloudManagement.TaskType TASK_TYPE = CloudManagement.TaskType.HotWords;
	// 为回调创建变量
	private HotWordsOnSyncEndListener mHotWordsOnSyncEndListener = null;
	
	// 网络任务回调
	private SOAPTask.OnCompleteListener<TableHotWords> mCallback;
	
	/**
	 * A null result reports TimeOut and leaves hotWords untouched. A non-empty result replaces the
	 * contents of hotWords. An empty result keeps the list but still reports SuccessFromCloud.
	 */
	public HotWordsSync(final ArrayList<TableHotWords> hotWords) {

		mCallback = new SOAPTask.OnCompleteListener<TableHotWords>() {

			@Override
			public void complete(ArrayList<TableHotWords> result) {
				try {
					if (result == null) { 
						// 网络连接失败，使用本地数据库的热词						
						if (mHotWordsOnSyncEndListener != null) {
							// 通知调用方：网络任务已经完成，但发生错误
							mHotWordsOnSyncEndListener.onSyncEnd(CloudManagement.CloudResultType.TimeOut);
						}
						// The finally block below still runs after this return, so the looper is
						// quit on this path too.
						return;
					} else {
						// 安全地替换整个数据集的内容
						if (result.size() > 0) {
							hotWords.clear();
							hotWords.addAll(result);
						}
						// 网络连接成功，使用最新获得的热词
						if (mHotWordsOnSyncEndListener != null) {
							// 通知调用方：网络任务已经完成
							mHotWordsOnSyncEndListener.onSyncEnd(CloudManagement.CloudResultType.SuccessFromCloud);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// 线程退出
					if (Looper.myLooper() != Looper.getMainLooper()) {
						Looper.myLooper().quit();
					}
				}
			}
			
		};
	}

	/**
	 * This callback reports the outcome only; no list is changed and no looper is quit.
	 */
	public HotWordsSync(Context context) {
		mCallback = new SOAPTask.OnCompleteListener<TableHotWords>() {

			@Override
			public void complete(ArrayList<TableHotWords> result) {
				if (result == null) { 
					// 网络连接失败，使用本地数据库的热词						
					if (mHotWordsOnSyncEndListener != null) {
						// 通知调用方：任务已经完成，但发生错误
						mHotWordsOnSyncEndListener.onSyncEnd(CloudManagement.CloudResultType.TimeOut);
					}
				} else {
					// 网络连接成功，使用最新获得的热词
					if (mHotWordsOnSyncEndListener != null) {
						// 通知调用方：任务已经完成
						mHotWordsOnSyncEndListener.onSyncEnd(CloudManagement.CloudResultType.SuccessFromCloud);
					}
				}
			}
		};
	}

	/**
	 * The method is static, so a request can be built without a HotWordsSync instance. Its shape
	 * is get_search_maxword wrapping get_search_maxword_Req, which holds sid, a dicts list and
	 * count.
	 */
	public static SoapObject CreateSoapObject(Context context) {
		SoapObject soapObject_get = null;
		SoapObject request_get = null;
		
		soapObject_get = new SoapObject("urn:DRWS_MOBILE_NEW", "get_search_maxword");
		
		// 创建结构体
		request_get = new SoapObject("urn:DRWS_MOBILE_NEW", "get_search_maxword_Req");
		
		// 设置参数
		request_get.addProperty("sid", Util.getSID(context));
		
		// Holds five dictword_list entries, one per dictionary id, sent in the order they are
		// added.
		Vector<SoapObject>  soapObjectDict = new Vector<SoapObject>();
		
		SoapObject soapObj1 = new SoapObject("urn:DRWS_MOBILE_NEW", "dictword_list");
		soapObj1.addProperty("dict", "00010301");
		SoapObject soapObj2 = new SoapObject("urn:DRWS_MOBILE_NEW", "dictword_list");
		soapObj2.addProperty("dict", "00010103");
		SoapObject soapObj3 = new SoapObject("urn:DRWS_MOBILE_NEW", "dictword_list");
		soapObj3.addProperty("dict", "00120101");
		SoapObject soapObj4 = new SoapObject("urn:DRWS_MOBILE_NEW", "dictword_list");
		soapObj4.addProperty("dict", "009c8381");
		SoapObject soapObj5 = new SoapObject("urn:DRWS_MOBILE_NEW", "dictword_list");
		soapObj5.addProperty("dict", "009c8183");
		
		soapObjectDict.add(soapObj1);
		soapObjectDict.add(soapObj2);
		soapObjectDict.add(soapObj3);
		soapObjectDict.add(soapObj4);
		soapObjectDict.add(soapObj5);
		 
		
		
		request_get.addProperty("dicts", soapObjectDict);
		// The server is asked for 100 entries, while domToList keeps at most 30 of them.
		request_get.addProperty("count", 100);
		
		soapObject_get.addProperty("get_search_maxword_Req", request_get);

		return soapObject_get;
	}
	
	/**
	 * A null document gives null. Children are read by position: 0 is the word, 1 the dictionary
	 * id and 2 the count. A non-numeric count throws NumberFormatException, which is caught, so
	 * that item is skipped. Parsing stops once 30 items are kept: with 100 items where item 5
	 * fails, items 1 to 31 are scanned and 30 are kept.
	 */
	public static ArrayList<TableHotWords> domToList(Document doc) {
		ArrayList<TableHotWords> result = new ArrayList<TableHotWords>();
		if (doc == null) {
			return null;
		}
		
		NodeList nodeList = doc.getElementsByTagName("item");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			try {
				TableHotWords hotword = new TableHotWords();
				hotword.hwWord = node.getChildNodes().item(0).getChildNodes().item(0).getNodeValue();
				hotword.hwDictId = node.getChildNodes().item(1).getChildNodes().item(0).getNodeValue();
				hotword.hwCount = Integer.parseInt(node.getChildNodes().item(2).getChildNodes().item(0).getNodeValue());
				hotword.hwRemark = "";  // 备用，置空即可
				
				ExplainGroup.DictType.getDictTypeByStorageId(hotword.hwDictId);
				
				result.add(hotword);
				
				// 保留结果的最大条数
				if (result.size() >= 30) {
					return result;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the stored hot words, newest first by time.
	 */
	public static ArrayList<TableHotWords> getTableHotWordsFromDatabase(Context context) {
		ArrayList<TableHotWords> result = DreyeDictDBApi.dictdb_hot_getAllHotWords(context, DreyeDictDBApi.OrderType.TimeMillisDesc);

		return result;
	}
		
	/**
	 * Builds a fresh request on each call and hands it, with this object's callback, to
	 * SoapContext.
	 */
	public void getHotWord(Context context) {
		SoapObject soapObject = CreateSoapObject(context);
		SoapContext.getSoapResponse(context, soapObject, TASK_TYPE, mCallback);
	}
	
	public void setHotWordsOnSyncEndListener(HotWordsOnSyncEndListener listener) {
		mHotWordsOnSyncEndListener = listener;
	}
}
