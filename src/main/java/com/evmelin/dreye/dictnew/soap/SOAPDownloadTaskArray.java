/*
 * Downloads a paged list of mark records over SOAP on a background thread and converts each
 * accepted page with MarkSync.domToList. checkDom handles status -1 by logging in again and
 * splicing the resent response into the same Document. Each next page is requested with
 * MarkSync.createSoapObjectWithOutTime and the request is written back into params[0], so a
 * re-login resends the current page. When flag is set, the result replaces the mark table and
 * feeds the review question set. onPostExecute reports the result code and the list to two
 * separate listeners.
 */
package com.evmelin.dreye.dictnew.soap;

import android.content.Context;
import android.os.AsyncTask;

import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.database.TableMark;
import com.evmelin.dreye.dictnew.util.FilterForInputStr;
import com.evmelin.dreye.dictnew.util.ReviewQuestion;

import java.io.IOException;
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

/**
 * download array from VMS
 */
public class SOAPDownloadTaskArray  extends AsyncTask<SoapObject, Integer, Integer> {
    
    /**
     * Records from all pages; null after a failed first connection, a conversion error or when
     * flag is false, and empty after a rejected response.
     */
    ArrayList<TableMark> arr;
    /**
     * When true, the downloaded records replace the local mark table; when false, nothing is
     * stored.
     */
    boolean flag;
    boolean flagTime;
    private String userName;
    private Context context;    
    private static final int TIMEOUT = 25000;
    OnSyncCompleteListener onSyncCompleteListener;
    OnSyncCompleteListenerWithOutDatabase onSyncCompleteListenerWithOutDatabase;
 
    SOAPDownloadTaskArray(boolean flagDate,boolean flagMore, Context context) {
        flag = flagDate;
        flagTime = flagMore;
        this.context = context;
    }

    /**
     * Returns true only when the response, or its resend after re-login, has status 1; status 0,
     * any other value or a null document give false.
     */
    private boolean checkDom(Document doc, SoapObject so) {
        Document result;
        if (doc == null) {
            return false;
        } else if (doc.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue().equals("-1")) {
            // Status -1: log in, store the new sid, then resend the same request.
            result = connection(SoapContext.getLoginSoapObject(context));
            if (result != null) {
                try {
                    if (result.getElementsByTagName("sid").item(0) == null) {
                        return false;
                    }
                    String _sid = result.getElementsByTagName("sid").item(0).getChildNodes().item(0).getNodeValue();
                    Util.setSID(context, _sid);
                    Document retried = connection(so);
                    if (retried != null) {
                        // Import the resent root and swap it into the original document, because
                        // the caller keeps its own reference to doc and reads the new content
                        // through it.
                        doc.replaceChild(doc.importNode(retried.getDocumentElement(), true), doc.getDocumentElement());
                    } else {
                        // A failed resend makes the check return false.
                        doc = null;
                    }
                } catch (DOMException e) {
                    e.printStackTrace();
                }
            } else {
                return false;
            }
            return (doc != null && doc.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue().equals("1"));
        } else if (doc.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue().equals("0")) {
            return false;
        } else if (doc.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue().equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Posts the request as a SOAP 1.1 envelope, with action "#" plus its name and a Connection:
     * close header, to the URL in system property dreye.soap.url or a built-in default. With
     * ht.debug set, ksoap2 keeps the raw reply in responseDump, which is converted and parsed; a
     * null request, an I/O error or an XML error returns null.
     */
    private Document connection(SoapObject so) {
        if (so == null) {
            return null;
        }
        // ================SOAP 通訊部分===================//
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = so;
        envelope.dotNet = false;
        HttpTransportSE ht = new HttpTransportSE(System.getProperty("dreye.soap.url", "https://soap.dictionary.example/ews/API/nusoap/intf_x_mobile.php"), TIMEOUT);
        ht.debug = true;
        try {
            List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
            headerList.add(new HeaderProperty("Connection", "close"));
            ht.call("#" + so.getName(), envelope, headerList);
            String utfStr = SoapContext.toUtfStr(ht.responseDump);
            return SoapContext.StringToDoc(utfStr);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gives 0 for a null document and -1 when "page" is missing or not numeric; only a value above
     * 0 fetches more, so text "2" requests page 2.
     */
    private int getNextPage(Document doc) {
        if (doc == null) {
            return 0;
        }
        int page = 0;
        try {
            page = Integer.parseInt(doc.getElementsByTagName("page").item(0).getChildNodes().item(0).getNodeValue());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            page = -1;
            return page;
        } catch (DOMException e) {
            e.printStackTrace();
            page = -1;
            return page;
        } catch (Exception e) {
            e.printStackTrace();
            page = -1;
        }
        return page;
    }
    
    /**
     * Works on the arr field rather than temp. Ids are remapped first, keeping the old id when
     * getMyDictID gives an empty string, so the review question set and the mark table both get
     * the remapped ids; the result of dictdb_mark_addMark is returned.
     */
    protected boolean addToTableMark(ArrayList<TableMark> temp) {
        FilterForInputStr fi = new FilterForInputStr(context);
        for(int i=0; i < arr.size(); i++) {
            String dicId = fi.getMyDictID(arr.get(i).mDictId);
            if (dicId != "") {
                arr.get(i).mDictId = dicId;
            }
        }
        new ReviewQuestion(context).addToQuestionSet(arr.toArray(new TableMark[]{}));
        return DreyeDictDBApi.dictdb_mark_addMark(context, arr.toArray(new TableMark[]{}));
    }
    
   public  interface OnSyncCompleteListener {
        public void complete(Integer result);
    }
   
   public  interface OnSyncCompleteListenerWithOutDatabase {
       public void complete(ArrayList<TableMark> arr);
   }
   
   public void setOnSyncCompleteListener(OnSyncCompleteListener listener) {
        onSyncCompleteListener = listener;
    }
   
   public void setOnSyncCompleteListenerWithOutDatabase(OnSyncCompleteListenerWithOutDatabase listener) {
       onSyncCompleteListenerWithOutDatabase = listener;
   }

    /**
     * Returns 0 on success or on a failed first connection, and -1 when a response is rejected or
     * a page cannot be converted.
     */
    @Override
    protected Integer doInBackground(SoapObject... params) {
        arr = new ArrayList<TableMark>();
        Document doc = connection(params[0]);
        if (doc == null) {
            arr = null;
            return 0;
        }
        while (doc != null) {
            // params[0] holds the request for the current page, and checkDom resends that request
            // after a re-login.
            if (checkDom(doc, params[0])) {
                try {
                    ArrayList<TableMark> temp = MarkSync.domToList(context, doc, userName);
                    if (temp == null) {
                        arr = null;
                        return -1;
                    }
                    arr.addAll(temp);
                    int next = getNextPage(doc);
                    if (next > 0) {
                        // A later page is fetched with a new request for page next.
                        params[0] = MarkSync.createSoapObjectWithOutTime(context, next);
                        doc = connection(params[0]);
                    } else {
                        doc = null;
                    }
                } catch (Exception e) {
                    // If this throws, the download ends like a failed conversion.
                    e.printStackTrace();
                    arr = null;
                    return -1;
                }
            } else {
                // Any rejected response returns -1 with an empty list rather than null.
                arr = new ArrayList<TableMark>();
                return -1;
            }
        }
        if (flag) {
            if (arr.size() > 0) {
                // Replace arr with the list dictdb_mark_updateTime returns for the downloaded
                // records.
                ArrayList<TableMark> updated = DreyeDictDBApi.dictdb_mark_updateTime(context,
                        arr.toArray(new TableMark[arr.size()]));
                arr = new ArrayList<TableMark>();
                arr.addAll(updated);
            }
            // The table is cleared even when nothing was downloaded, so an empty successful
            // download leaves no marks.
            DreyeDictDBApi.dictdb_mark_deleteAllMark(context);
            if (arr.size() > 0 ){
                addToTableMark(arr);
            } else if(arr.size() == 0) {
                //Do nothing
            } else{
                arr = null;
            }
        } else {
            // With flag false, the without-database listener receives null.
            arr = null;
        }
        
        return 0;
    }

    /**
     * Runs on the UI thread and calls each listener that is set, the first with the result code
     * and the second with arr.
     */
    @Override
    protected void onPostExecute(final Integer result) {
        if (onSyncCompleteListener != null) {
            onSyncCompleteListener.complete(result);
        }
        if (onSyncCompleteListenerWithOutDatabase != null) {
            onSyncCompleteListenerWithOutDatabase.complete(arr);
        }
        super.onPostExecute(result);
    }  
}
