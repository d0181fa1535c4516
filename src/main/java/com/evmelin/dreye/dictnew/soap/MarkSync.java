/*
 * Syncs the user's marked words with a SOAP service. It builds requests to download all notes,
 * download changes since the last update, upload unsynced marks in batches of 100 and delete
 * notes, and it parses the returned XML into TableMark rows. Parsing keeps only items whose
 * dictionary id is in a fixed list of twelve and stamps each with sync flag 1, while upload
 * selects rows whose flag is 0, so downloaded marks are not sent back. downloadDelete and
 * downloadNoteNew share one request builder and differ only in the download flag they store in
 * Util first.
 */
package com.evmelin.dreye.dictnew.soap;

import android.content.Context;

import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.database.TableDelete;
import com.evmelin.dreye.dictnew.database.TableMark;
import com.evmelin.dreye.dictnew.util.FilterForInputStr;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MarkSync {
	// 用于与网络通信的标志
	public final static CloudManagement.TaskType TASK_TYPE = CloudManagement.TaskType.NoteSync;
	
	// 打包新的SOAPObject对象
	public static SoapObject createSoapObjectWithOutTime(Context mContext, int page) {
		// Requests one page of all notes: time is sent empty and page as a string.
		// createSoapObjectWithSyncTime builds the same shape with the last sync time filled in.
		SoapObject soapObject_get = null;
		SoapObject request_get = null;
		
		soapObject_get = new SoapObject("urn:DRWS_MOBILE_NEW", "get_note");
		
		// 创建结构体
		request_get = new SoapObject("urn:DRWS_MOBILE_NEW", "get_note");
		
		// 设置参数
		request_get.addProperty("sid", Util.getSID(mContext));
		request_get.addProperty("time", "");
		request_get.addProperty("page",String.valueOf(page));
		
		soapObject_get.addProperty("get_notes_list_Req", request_get);

		return soapObject_get;
	}

	// 打包上一次同步到现在的同步的SOAPOBject对象，删除用
	public static SoapObject createSoapObjectForDownloadDetete(Context mContext, int page) {
		// Uses get_note_new with the last note update time, page as an integer, and whatever
		// download flag Util holds at this moment, so the flag must be set before this method is
		// called.
		SoapObject soapObject_get = null;
		SoapObject request_get = null;
		
		soapObject_get = new SoapObject("urn:DRWS_MOBILE_NEW", "get_note_new");
		
		request_get = new SoapObject("urn:DRWS_MOBILE_NEW", "get_note_new");
		
		request_get.addProperty("sid", Util.getSID(mContext));
		request_get.addProperty("time", Util.getLastUpdateNoteWordTime(mContext));
		request_get.addProperty("page", page);
		request_get.addProperty("flag", Util.getDownloadFlag());
		
		soapObject_get.addProperty("get_notes_listnew_Req", request_get);

		return soapObject_get;
	}
	
	public static SoapObject createSoapObjectWithSyncTime(Context mContext, int page) {
		// A new SimpleDateFormat is made on each call. It formats in the device's default time
		// zone as yyyy-MM-dd HH:mm:ss.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SoapObject soapObject_get = null;
		SoapObject request_get = null;
		
		soapObject_get = new SoapObject("urn:DRWS_MOBILE_NEW", "get_note");
		
		// 创建结构体
		request_get = new SoapObject("urn:DRWS_MOBILE_NEW", "get_note");
		
		// 设置参数
		request_get.addProperty("sid", Util.getSID(mContext));
		request_get.addProperty("time", dateFormat.format(Util.getLastSyncTime()));
		request_get.addProperty("page",String.valueOf(page));
		
		soapObject_get.addProperty("get_notes_list_Req", request_get);

		return soapObject_get;
	}

	// 根据上传的获取的查询结果创建soapObject对象
	private static SoapObject createSoapObjectFromArray(Context context, ArrayList<TableMark> tableMarkArray) {
		// Adds one get_wordnew entry per mark, with catalog empty and flag "0". A mark whose
		// fields throw, such as one with a null word, is left out with a stack trace, and the rest
		// still go into arr_notes.
		SoapObject soapObject_update = new SoapObject("urn:DRWS_MOBILE_NEW", "put_note_new");

		// 创建结构体
		SoapObject request_update = new SoapObject("urn:DRWS_MOBILE_NEW", "put_note_new");
		request_update.addProperty("sid", Util.getSID(context));
		
		// 向结构体中添加word列表
		Vector<SoapObject>  soapObjectArr = new Vector<SoapObject>();
		
		for (int i = 0; i < tableMarkArray.size(); i++) {
			try {
				String word = tableMarkArray.get(i).mWord;
				SoapObject soapObj = new SoapObject("urn:DRWS_MOBILE_NEW", "get_wordnew");
				soapObj.addProperty("word", new String(word.getBytes(), "UTF-8"));
				soapObj.addProperty("dict", tableMarkArray.get(i).mDictId);
				soapObj.addProperty("langfr", tableMarkArray.get(i).mLangFr);
				soapObj.addProperty("langto", tableMarkArray.get(i).mLangTo);
				
				soapObj.addProperty("catalog", "");
				// Converts the mark's time in milliseconds to a date string through Util.
				soapObj.addProperty("client_time", Util.longToStrDate(tableMarkArray.get(i).mTimeMillis));
				soapObj.addProperty("flag", "0");
				
				soapObjectArr.add(soapObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		request_update.addProperty("arr_notes", soapObjectArr);
		soapObject_update.addProperty("exports_notes_listnew_Req", request_update);

		return soapObject_update;
	}
	
	// 将soap返回的的xml文档解析为数据对象
	public static ArrayList<TableMark> domToList(Context context, Document doc, String username) {
		// A null document gives null. Items are skipped when child 0 or 1 has no text, or when the
		// dictionary id is outside the list below. Every kept mark gets the current time, not a
		// time from the server. Any exception while filling a mark makes the whole call return
		// null, dropping the marks already parsed.
		ArrayList<TableMark> result = new ArrayList<TableMark>();
		if (doc == null) {
			return null;
		}
		
		NodeList nodeList = doc.getElementsByTagName("item");
		for(int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			// 剔除结构体里面某些节点为空的异常
			if (node.getChildNodes().item(0).getChildNodes().item(0) == null 
					|| node.getChildNodes().item(1).getChildNodes().item(0) == null) {
				continue;
			}
			// 剔除不是查词的字典
			String flagForJump = node.getChildNodes().item(1).getChildNodes().item(0).getNodeValue();
			// These are the twelve accepted dictionary ids; the first five are the same ones
			// HotWordsSync asks about.
			if (!flagForJump.equals("00010301") && !flagForJump.equals("00010103") && !flagForJump.equals("00120101") 
					&& !flagForJump.equals("009c8381") && !flagForJump.equals("009c8183")
					&& !flagForJump.equals("00738384") && !flagForJump.equals("00738483")
					&& !flagForJump.equals("00748384") && !flagForJump.equals("00758384")
					&& !flagForJump.equals("00728384") && !flagForJump.equals("00708385")
					&& !flagForJump.equals("00708583")) {
				continue;
			}
			
			try {
				TableMark mark = new TableMark();
				mark.mWord = node.getChildNodes().item(0).getChildNodes().item(0).getNodeValue();
				mark.mDictId = node.getChildNodes().item(1).getChildNodes().item(0).getNodeValue();
				// 时间赋值为下载时间
				mark.mTimeMillis = System.currentTimeMillis();
				try {
					// If child 2 or 3 is absent, the lookup throws and both languages become
					// empty, even one that was already read. If a child exists but has no text,
					// that field keeps whatever value TableMark starts with.
					Node frNode = nodeList.item(i).getChildNodes().item(2).getChildNodes().item(0);
					if (frNode != null) {
						mark.mLangFr = frNode.getNodeValue();
					}
					
					Node toNode = nodeList.item(i).getChildNodes().item(3).getChildNodes().item(0);
					if (toNode != null) {
						mark.mLangTo = toNode.getNodeValue();
					}
				}
				catch (Exception e) {
					mark.mLangFr = "";
					mark.mLangTo = "";
				}
				
				mark.mCataLog = "";
				// Flag 1 marks the row as synced; upload only selects rows with flag 0.
				mark.mSyncFlag = 1;
				mark.mUserName = username;
				mark.mRemark = "";
				
				result.add(mark);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		
		return result;
	}
	
	/**
	 * Filters items the same way as domToList, but the time comes from client_time at child 5. An
	 * item with no child 5 is dropped without an error. Any exception still returns null for the
	 * whole page.
	 */
	public static ArrayList<TableMark> domToGetNoteList(Context context, Document doc, String username) {
		ArrayList<TableMark> result = new ArrayList<TableMark>();
		if (doc == null) {
			return null;
		}
		
		NodeList nodeList = doc.getElementsByTagName("item");
		
		for(int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			// 剔除结构体里面某些节点为空的异常
			if (node.getChildNodes().item(0).getChildNodes().item(0) == null 
					|| node.getChildNodes().item(1).getChildNodes().item(0) == null) {
				continue;
			}
			// 剔除不是查词的字典
			String flagForJump = node.getChildNodes().item(1).getChildNodes().item(0).getNodeValue();
			if (!flagForJump.equals("00010301") && !flagForJump.equals("00010103") && !flagForJump.equals("00120101") 
					&& !flagForJump.equals("009c8381") && !flagForJump.equals("009c8183") 
					&& !flagForJump.equals("00738384") && !flagForJump.equals("00738483")
					&& !flagForJump.equals("00748384") && !flagForJump.equals("00758384")
					&& !flagForJump.equals("00728384") && !flagForJump.equals("00708385")
					&& !flagForJump.equals("00708583")) {
				continue;
			}
	
			try {
				TableMark mark = new TableMark();
				mark.mWord = node.getChildNodes().item(0).getChildNodes().item(0).getNodeValue();
				mark.mDictId = node.getChildNodes().item(1).getChildNodes().item(0).getNodeValue();
				
				try {
					Node frNode = nodeList.item(i).getChildNodes().item(2).getChildNodes().item(0);
					if (frNode != null) {
						mark.mLangFr = frNode.getNodeValue();
					}
					
					Node toNode = nodeList.item(i).getChildNodes().item(3).getChildNodes().item(0);
					if (toNode != null) {
						mark.mLangTo = toNode.getNodeValue();
					}
				}
				catch (Exception e) {
					mark.mLangFr = "";
					mark.mLangTo = "";
				}
				
				if (node.getChildNodes().item(5) != null) {
					// 假如后台没传client_time过来，则赋值为下载时间
					Node clienttimeNode = node.getChildNodes().item(5).getChildNodes().item(0);
					String time = "0";
					if (clienttimeNode != null) {
						time = clienttimeNode.getNodeValue();
					}
					
					// A value of "0", or a missing text node, falls back to the current time; any
					// other text is converted by Util.strDateToLong.
					mark.mTimeMillis = time.equals("0") ? System.currentTimeMillis() 
							: Util.strDateToLong(time);
					mark.mCataLog = "";
					mark.mSyncFlag = 1;
					mark.mUserName = username;
					mark.mRemark = "";
					result.add(mark);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		
		return result;
	}

	// 向服务器发送删除笔记的请求
    public static int deleteWords(Context context, List<TableDelete> deleteWords, SOAPTask.OnCompleteListener<Boolean> callback) {
		// Builds a del_note_new request with one del_word entry per item, with catalog sent as the
		// integer 0, and leaves out entries that throw. The method always returns 0; the server's
		// answer reaches callback instead.
		SoapObject soapObject_delete = new SoapObject("urn:DRWS_MOBILE_NEW", "del_note_new");
		SoapObject request_delete = new SoapObject("urn:DRWS_MOBILE_NEW", "del_note_new");
		request_delete.addProperty("sid", Util.getSID(context));
		
		Vector<SoapObject> soapObjectArr =  new Vector<SoapObject>();
		for (int i = 0; i < deleteWords.size(); i++) {
			String templist = null;
			try {
				templist = deleteWords.get(i).dWord;
				SoapObject soapObj = new SoapObject("urn:DRWS_MOBILE_NEW", "del_word");
				soapObj.addProperty("word", new String(templist.getBytes(), "UTF-8"));
				soapObj.addProperty("dict", deleteWords.get(i).dDictId);
				soapObj.addProperty("langfr", deleteWords.get(i).dLangFr);
				soapObj.addProperty("langto", deleteWords.get(i).dLangTo);
				soapObj.addProperty("catalog", 0);
				soapObj.addProperty("client_time", Util.longToStrDate(deleteWords.get(i).dTimeMillis));
								
				soapObjectArr.add(soapObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		request_delete.addProperty("arr_notes", soapObjectArr);
		soapObject_delete.addProperty("del_note_Req", request_delete);
				
		// The endpoint can be overridden through the dreye.soap.url system property; otherwise the
		// built-in default is used.
		SoapContext.getSoapResponse(context, soapObject_delete, TASK_TYPE, callback, System.getProperty("dreye.soap.url", "https://service.example/ews/API/nusoap/intf_x_mobile.php"));
		return 0;
	}

	public static void downloadAllData(SOAPDownloadTaskArray.OnSyncCompleteListenerWithOutDatabase listerner, Context context) {
		// Starts from page 0 with no time filter.
		SoapObject c_soapObject = createSoapObjectWithOutTime(context, 0);
		SoapContext.getSoapArrResponse2(c_soapObject, listerner, context);
	}
	
	public static void downloadDelete(Context context, SOAPDownloadDeleteTaskArray.OnSyncCompleteListener callback) {
		// Flag 1 is stored before the request is built, because createSoapObjectForDownloadDetete
		// reads it from Util. downloadNoteNew does the same with flag 0.
		Util.setDownloadFlag(1);
		SoapObject soapobject = createSoapObjectForDownloadDetete(context, 0);
		SoapContext.getSoapResponseForGetDel(context, soapobject, callback);
	}
	
	public static void downloadNoteNew(Context context, SOAPDownloadDeleteTaskArray.OnSyncCompleteListener callback) {
		Util.setDownloadFlag(0);
		SoapObject soapobject = createSoapObjectForDownloadDetete(context, 0);
		SoapContext.getSoapResponseForGetDel(context, soapobject, callback);
	}
	
	public static void upload(SOAPUpdateTaskArray.OnSyncCompleteListener callback, Context context) {
		// The empty list is replaced at once by the database query for marks with sync flag 0,
		// newest first.
		ArrayList<TableMark> marks = new ArrayList<TableMark>();
		marks = DreyeDictDBApi.dictdb_mark_getMarkBySyncFlag(context, 0, DreyeDictDBApi.OrderType.TimeMillisDesc);	

		SoapObject[] soapArray = null;

		if (marks != null && marks.size() > 0)
		{
			// The number of slots is the ceiling of count / 100: 250 marks give 250 / 100 + 1 = 3
			// slots, and 200 marks give exactly 2.
			if(marks.size() % 100 != 0)
			{
		    	soapArray = new SoapObject[marks.size() / 100 + 1];
			}
			else
			{
		    	soapArray = new SoapObject[marks.size() / 100];
			}
			
			ArrayList<TableMark> templist = new ArrayList<TableMark>();
			int insertIndex = 0;
			for (int i = 0; i < marks.size(); i++) {
				templist.add(varifyDBMark(context, marks.get(i)));
	
				// A batch is flushed at every 100th mark and at the last one. For 250 marks that
				// happens at indexes 99, 199 and 249, giving batches of 100, 100 and 50.
				if (templist.size() == 100 || i == marks.size() - 1){  // 每组100条
					if (insertIndex < soapArray.length) {
						soapArray[insertIndex] = createSoapObjectFromArray(context, templist);
						insertIndex++;
					}
					// templist can be cleared and reused because createSoapObjectFromArray has
					// already copied its fields into new SoapObjects.
					templist.clear();
				}
			}
			marks.clear();
		}
		
		// When there are no unsynced marks (null or empty), no request is sent and
		// callback.complete(1) is called directly on this thread.
		if (soapArray != null) {
			SoapContext.getSoapResponseForUpload(soapArray, callback);
		} else {
			callback.complete(1);
		}	
	}
	
	/**
	 * Replaces the mark's dictionary id with the one FilterForInputStr normalizes to and returns
	 * the same object, so the row read from the database is changed in place.
	 */
	public static TableMark varifyDBMark(Context context, TableMark mark) {
		FilterForInputStr filter = new FilterForInputStr(context);
		mark.mDictId = filter.getNormalDictID(mark.mDictId);

		return mark;
	}
	
	// 上传单个Mark的方法
	public static void upload(TableMark mark, SOAPUpdateTaskArray.OnSyncCompleteListener callback, Context context) {
		// Sends one mark as a single one-entry batch; unlike the bulk upload, its dictionary id is
		// sent as it is.
		SoapObject[] soapArray = null;
		ArrayList<TableMark> singleMark = new ArrayList<TableMark>();
		
		singleMark.add(mark);
		
		soapArray = new SoapObject[1];
		soapArray[0] = createSoapObjectFromArray(context, singleMark);
		
		SoapContext.getSoapResponseForUpload(soapArray, callback);	
	}
}
