package com.evmelin.dreye.dictnew.soap;

import android.content.Context;

import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.database.TableRecentWords;
import com.evmelin.dreye.dictnew.ui.ExplainGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * use to sync words from VMS server include translate words.
 */
public class RecentWordsSync {
    
    public static final CloudManagement.TaskType TASK_TYPE = CloudManagement.TaskType.RecentWords;

    /**
     * This listener can notify the caller whether downloading the word from soap server is finished or not.
     */
    private RecentWordsOnSyncEndListener mRecentWordsOnSyncEndListener = null;
    
    /**
     * This listener is passed to the {@link SoapContext#getSoapResponse(Context, SoapObject, CloudManagement.TaskType, com.evmelin.dreye.dictnew.soap.SOAPTask.OnCompleteListener)}. It is used to
     * listen the completion of the SOAP task. And notify the caller when the sytn is completed. 
     * @see #mRecentWordsOnSyncEndListener
     */
    private SOAPTask.OnCompleteListener<TableRecentWords> mCallback= new SOAPTask.OnCompleteListener<TableRecentWords>() {
        @Override
        public void complete(ArrayList<TableRecentWords> result) {
            // A null result is the only failure signal from the SOAP task, so every failure is
            // reported as TimeOut, even one that is not a timeout; an empty list still counts as
            // success.
            if(result == null ) {
                if(mRecentWordsOnSyncEndListener !=null)
                    mRecentWordsOnSyncEndListener.onSyncEnd(CloudManagement.CloudResultType.TimeOut);
            } else {
                if(mRecentWordsOnSyncEndListener !=null)
                    mRecentWordsOnSyncEndListener.onSyncEnd(CloudManagement.CloudResultType.SuccessFromCloud);
            }
        }
    };

    /**
     * The context argument is not stored; callers must pass a context again to getNewWord.
     */
    public RecentWordsSync( final Context appContext) {
        super();
    }

    /**
     * Create the {@link SoapObject} for soap connection. TRY TO KEEP THIS IN MODULE.
     * 
     * @param context
     *            contex
     * @return SoapObject
     */
    public static SoapObject CreateSoapObject(Context context) {
        
        // The outer object names the operation and the inner one carries its request; both must
        // use the same namespace, and the inner object is nested under the name
        // get_search_latestword_Req.
        SoapObject get_news = new SoapObject("urn:DRWS_MOBILE_NEW", "get_search_latestword");
        SoapObject SoapObjectgetNews = new SoapObject("urn:DRWS_MOBILE_NEW", "get_search_latestword_Req");
        
        // sid
        final String sid = Util.getSID(context);
        // The session id is read at build time, so a request built before a re-login carries the
        // old sid.
        SoapObjectgetNews.addProperty("sid", sid);
        
        // ddicts_array
        final String DIC[] = { 
                              SOAPGeneralInformation.EN_TO_ZH,
                              SOAPGeneralInformation.ZH_TO_EN,
                              SOAPGeneralInformation.EN_TO_EN,
                              SOAPGeneralInformation.NAER_EN_TO_ZH,
                              SOAPGeneralInformation.NAER_ZH_TO_EN};
        // Each dictionary becomes its own dictnewwords_list element holding one dict property, in
        // the order of DIC; adding a dictionary means adding both an array entry and a matching
        // element here.
        Vector<SoapObject> dictsInc_Vector = new Vector<SoapObject>();
        SoapObject dictnewwords_list1 = new SoapObject("urn:DRWS_MOBILE_NEW", "dictnewwords_list");
        dictnewwords_list1.addProperty("dict", DIC[0]);
        SoapObject dictnewwords_list2 = new SoapObject("urn:DRWS_MOBILE_NEW", "dictnewwords_list");
        dictnewwords_list2.addProperty("dict", DIC[1]);
        SoapObject dictnewwords_list3 = new SoapObject("urn:DRWS_MOBILE_NEW", "dictnewwords_list");
        dictnewwords_list3.addProperty("dict", DIC[2]);
        SoapObject dictnewwords_list4 = new SoapObject("urn:DRWS_MOBILE_NEW", "dictnewwords_list");
        dictnewwords_list4.addProperty("dict", DIC[3]);
        SoapObject dictnewwords_list5 = new SoapObject("urn:DRWS_MOBILE_NEW", "dictnewwords_list");
        dictnewwords_list5.addProperty("dict", DIC[4]);
        dictsInc_Vector.add(dictnewwords_list1);
        dictsInc_Vector.add(dictnewwords_list2);
        dictsInc_Vector.add(dictnewwords_list3);
        dictsInc_Vector.add(dictnewwords_list4);
        dictsInc_Vector.add(dictnewwords_list5);
        // The whole vector is added as one "dicts" property, so the server sees five child entries
        // under a single key.
        SoapObjectgetNews.addProperty("dicts", dictsInc_Vector);
        // count
        SoapObjectgetNews.addProperty("count", Integer.valueOf(100));
        
        // The request object is returned wrapped; callers send get_news, not SoapObjectgetNews.
        get_news.addProperty("get_search_latestword_Req", SoapObjectgetNews);
        return get_news;
    }

    /**
     * To change the object of Document to ArrayList.
     * 
     * @param doc
     *            : object of Document
     * @return ArrayList
     */
    public static ArrayList<TableRecentWords> domToList(final Document doc) {
        // Each item is read by position: child 0 is the word, child 1 the dict id, child 2 the
        // time string, so reordering the server's fields breaks the mapping.
        ArrayList<TableRecentWords> recentWordsArray = new ArrayList<TableRecentWords>();
        // A null document gives null, which mCallback reports as TimeOut, while a document with no
        // items gives an empty list.
        if (doc==null) return null;
        NodeList nodes = doc.getElementsByTagName("item");
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            try {
                TableRecentWords recentWordData = new TableRecentWords();
                // A missing child or empty text throws inside the try, so that item is skipped and
                // the loop goes on with the next one.
                recentWordData.rwWord = node.getChildNodes().item(0).getChildNodes().item(0).getNodeValue();
                recentWordData.rwDictId = node.getChildNodes().item(1).getChildNodes().item(0).getNodeValue();
                Date date = Util.strToDate(node.getChildNodes().item(2).getChildNodes().item(0).getNodeValue());
                // If strToDate returns null, getTime throws and the item is skipped like any other
                // malformed one.
                recentWordData.rwTime = date.getTime();
                recentWordData.rwRemark = "";
                // The result is discarded; the call only matters if it throws, which drops the
                // item for an unknown dict id.
                ExplainGroup.DictType.getDictTypeByStorageId(recentWordData.rwDictId);
                recentWordsArray.add(recentWordData);
                // keep at most 30 words
                if (recentWordsArray.size() >= 30) {
                  // The cap counts accepted items, not nodes read, so skipped malformed items do
                  // not use up the 30 slots.
                  break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return recentWordsArray;
    }
    
    /**
     * To get table of Recent from database.
     * @param context
     *            contex
     * @return array of recent_table
     */
    public static ArrayList<TableRecentWords> getTableRecentWordsFromDatabase(Context context) {
        // Rows come newest first, ordered by time in milliseconds descending.
        return DreyeDictDBApi.dictdb_recent_getAllRecentWords(context, DreyeDictDBApi.OrderType.TimeMillisDesc);
    }

    /**
     * Get the latest recent words. If there is any problem, this API will call
     * mCallback with null pointer.
     * 
     * @param appContext
     *            an application context
     */
    public void getNewWord(final Context appContext) {
        final SoapObject get_news = CreateSoapObject(appContext);
        // The request is built fresh on each call so the current sid is used; the answer arrives
        // later through mCallback.
        SoapContext.getSoapResponse(appContext, get_news, TASK_TYPE, mCallback);
    }

    /**
     * This listener can notify the caller whether downloading the word from soap server is finished or not.
     */
    public static interface RecentWordsOnSyncEndListener {
        /**
         * This function will be triggered when the download soap server is
         * finished.
         * 
         * @param result
         *            the status result of sync.
         */
        public void onSyncEnd(CloudManagement.CloudResultType result);
    }

    /**
     * Set the listener for triggering when the soap is completed.
     * 
     * @param mRecentWordsOnSyncEndListener
     *            the given listener that is triggered when soap is completed.
     */
    public void setRecentWordsOnSyncEndListener(RecentWordsOnSyncEndListener mRecentWordsOnSyncEndListener) {
        this.mRecentWordsOnSyncEndListener = mRecentWordsOnSyncEndListener;
    }
}
