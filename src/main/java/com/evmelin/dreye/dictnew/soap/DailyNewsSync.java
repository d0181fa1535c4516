/*
 * Sends news_list SOAP requests tagged with the News task type and turns each reply into a result
 * type for one optional listener, without reading the reply's items. domToList parses an XML
 * document of item elements into TableNews rows. getTableNewsFromDatabase reads the stored news
 * newest first, which is what CloudManagement hands its listeners.
 */
package com.evmelin.dreye.dictnew.soap;

import android.content.Context;

import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.database.TableNews;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DailyNewsSync {

	public static final CloudManagement.TaskType TASK_TYPE = CloudManagement.TaskType.News;
	/**
	 * Read only when the reply arrives, so it must be set by then for the listener to be notified.
	 */
	private OnSyncEndListener mOnSyncEndListener = null;

	public static interface OnSyncEndListener {
		void onSyncEnd(CloudManagement.CloudResultType type);
	}

	/**
	 * Checks only whether the reply list is null: null becomes SuccessFromLocal and anything else
	 * SuccessFromCloud.
	 */
	private SOAPTask.OnCompleteListener<TableNews> mCallback = new SOAPTask.OnCompleteListener<TableNews>() {

		@Override
		public void complete(ArrayList<TableNews> result) {
			if (result == null) {
				if (mOnSyncEndListener != null) {
					mOnSyncEndListener.onSyncEnd(CloudManagement.CloudResultType.SuccessFromLocal);
				}
			} else {
				if (mOnSyncEndListener != null) {
					mOnSyncEndListener.onSyncEnd(CloudManagement.CloudResultType.SuccessFromCloud);
				}

				result.size();
			}
		}
	};

	public DailyNewsSync(Context context) {
	}

	/**
	 * Reads fields by child position (nonce, time, title, link, image, content), so each item's
	 * children must come in that order with no other nodes between them. A null document gives
	 * null. An item missing any of the first four values is logged and skipped, and a missing
	 * image or content becomes "".
	 */
	public static ArrayList<TableNews> domToList(Document doc) {
		ArrayList<TableNews> result = new ArrayList<TableNews>();

		if (doc == null) {
			return null;
		}

		NodeList NewsNode = doc.getElementsByTagName("item");
		TableNews oneNews = null;

		for (int i = 0; i < NewsNode.getLength(); i++) {
			try {
				Node node = NewsNode.item(i);
				String nonce            = node.getChildNodes().item(0).getChildNodes().item(0).getNodeValue();
				String newsTime         = node.getChildNodes().item(1).getChildNodes().item(0).getNodeValue();
				String title_cn         = node.getChildNodes().item(2).getChildNodes().item(0).getNodeValue();
				String newsLink         = node.getChildNodes().item(3).getChildNodes().item(0).getNodeValue();
				String imageURL;
				try {
					imageURL            = node.getChildNodes().item(4).getChildNodes().item(0).getNodeValue();
				}catch (Exception e){
					e.printStackTrace();
					imageURL = "";
				}

				String content;
				try {
					content          = node.getChildNodes().item(5).getChildNodes().item(0).getNodeValue();
				}catch (Exception e){
					e.printStackTrace();
					content = "";
				}
				oneNews = new TableNews(nonce,newsTime,title_cn,newsLink,imageURL, content, "");
				result.add(oneNews);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}


	public static ArrayList<TableNews> getTableNewsFromDatabase(Context context) {
		return DreyeDictDBApi
				.dictdb_news_getAllNews(context, DreyeDictDBApi.OrderType.TimeMillisDesc);
	}

	/**
	 * The request carries start 1 and num 3 inside a news_express_Req object nested in the outer
	 * news_list request.
	 */
	public void getNewsList(Context context, String iType) {

		SoapObject request = new SoapObject(
				"urn:DRWS_MOBILE_NEW", "news_list");

		SoapObject newsObj = new SoapObject("urn:DRWS_MOBILE_NEW", "news_list");
		newsObj.addProperty("start", "1");
		newsObj.addProperty("num", "3");

		request.addProperty("news_express_Req", newsObj);


		SoapContext.getSoapResponse(context, request, TASK_TYPE, mCallback);
	}

	public void setOnSyncEndListener(OnSyncEndListener listener) {
		mOnSyncEndListener = listener;
	}

	/**
	 * Same request shape as the String version, with start 0 and num 15.
	 */
	public void getNewsList(Context context, int iType) {

		SoapObject request = new SoapObject(
				"urn:DRWS_MOBILE_NEW", "news_list");

		SoapObject newsObj = new SoapObject("urn:DRWS_MOBILE_NEW", "news_list");
		newsObj.addProperty("start", "0");
		newsObj.addProperty("num", "15");

		request.addProperty("news_express_Req", newsObj);


		SoapContext.getSoapResponse(context, request, TASK_TYPE, mCallback);
	}

}
