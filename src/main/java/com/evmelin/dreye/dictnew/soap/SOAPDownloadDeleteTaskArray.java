/*
 * Downloads a paged list of mark records over SOAP on a background thread and gives the collected
 * list, or null on failure, to a listener on the UI thread. Each response is passed through
 * checkDom, which answers status -1 by logging in again and resending, and leaves the document to
 * read in checkedDoc. Accepted pages are converted with MarkSync.domToGetNoteList, and the "page"
 * element drives the next request. After the last page the server time is saved and dictionary ids
 * are remapped.
 */
package com.evmelin.dreye.dictnew.soap;

import android.content.Context;
import android.os.AsyncTask;

import com.evmelin.dreye.dictnew.database.TableMark;
import com.evmelin.dreye.dictnew.util.FilterForInputStr;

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
 * download array delete item from VMS
 */
public class SOAPDownloadDeleteTaskArray extends AsyncTask<SoapObject, Integer, Integer> {

    /**
     * Records gathered from all pages; null after any failure, and that null is what the listener
     * receives.
     */
    ArrayList<TableMark> arr;
    private String userName;
    private Context context;    
    private static final int TIMEOUT = 25000;

    /**
     * Server time from the "time" element, stored after the final page; it is set only when a
     * response has status 1 on its first check, so a page accepted only after re-login keeps the
     * earlier value or "0".
     */
    private String dateTime = "0";

    /**
     * The document checked by checkDom, replaced by the resent page after a re-login.
     */
    private Document checkedDoc;
    
    OnSyncCompleteListener onSyncCompleteListener;

    SOAPDownloadDeleteTaskArray(Context context) {
        this.context = context;
    }
    
    /**
     * Returns true only when the response, or its resend after re-login, has status 1; status 0,
     * any other value or a null document give false. checkedDoc is set so the caller reads the
     * document that was actually checked.
     */
    private boolean checkDom(Document doc, SoapObject so) {
        Document result;
        checkedDoc = doc;
        if (doc == null) {
            return false;
        } else if (doc.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue().equals("-1")) {
            // Status -1: send the login request; a null reply fails the check.
            result = connection(SoapContext.getLoginSoapObject(context));
            if (result != null) {
                try {
                    // A login reply without a sid element cannot renew the session.
                    if (result.getElementsByTagName("sid").item(0) == null) {
                        return false;
                    }
                    String _sid = result.getElementsByTagName("sid").item(0).getChildNodes().item(0).getNodeValue();
                    Util.setSID(context, _sid);
                    doc = connection(so);
                    // The resent response replaces the one the caller passed in.
                    checkedDoc = doc;
                } catch (DOMException e) {
                    // A DOM error is only logged; the status test below then runs on whatever doc
                    // holds.
                    e.printStackTrace();
                }
            } else {
                return false;
            }
            return (doc != null && doc.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue().equals("1"));
        } else if (doc.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue().equals("0")) {
            return false;
        } else if (doc.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue().equals("1")) {
            
            dateTime = ""+ doc.getElementsByTagName("time").item(0).getChildNodes().item(0).getNodeValue();
            
            return true;
        } else {
            return false;
        }
    }

    /**
     * Posts the request as a SOAP 1.1 envelope, with action "#" plus the request name and a
     * Connection: close header, to the URL in system property dreye.soap.url or a built-in
     * default. With ht.debug set, ksoap2 keeps the raw reply in responseDump, which is converted
     * to UTF text and parsed; a null request, an I/O error or an XML error gives null.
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
     * Gives 0 for a null document and -1 when "page" is missing or not a number; the caller
     * fetches more only above 0, so text "3" requests page 3 and anything else ends paging.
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
    
   public  interface OnSyncCompleteListener {
        public void complete(ArrayList<TableMark> arr);
    }
   
   public void setOnSyncCompleteListener(OnSyncCompleteListener listener) {
        onSyncCompleteListener = listener;
    }
   
    /**
     * Replaces each mDictId in the arr field with getMyDictID's result, keeping the old id when
     * the lookup gives an empty string.
     */
    protected  void updateArrayDictId(ArrayList<TableMark> arr) {  
        FilterForInputStr fi = new FilterForInputStr(context);
        for(int i=0; i < this.arr.size(); i++) {
            String dicId=fi.getMyDictID(this.arr.get(i).mDictId);
            if(dicId!=""){
                this.arr.get(i).mDictId = dicId;
            }
        }
    }

    /**
     * Returns 0 on success or on a failed first connection, and -1 on a rejected response or a
     * conversion error; every failure leaves arr null.
     */
    @Override
    protected Integer doInBackground(SoapObject... params) {
        arr = new ArrayList<TableMark>(); 
        SoapObject request = params[0];
        Document doc = connection(request);
        if (doc == null) {
            arr = null;
            return 0;
        }
        while (doc != null) {
            if (checkDom(doc, request)) {
                // Read back the checked document, which differs from doc after a re-login resend.
                doc = checkedDoc;
                try {
                    ArrayList<TableMark> temp = MarkSync.domToGetNoteList(context, doc, userName);
                    if (temp == null) {
                        arr = null;
                        return -1;
                    }
                    arr.addAll(temp);
                    int next = getNextPage(doc);
                    if (next > 0) {
                        // A later page is fetched with a new request for page next, which a re-login
                        // retry in checkDom resends.
                        request = MarkSync.createSoapObjectForDownloadDetete(context, next);
                        doc = connection(request);
                    } else {
                        doc = null;
                        // The server time is stored only once the last page has been accepted.
                        Util.setLastUpdateNoteWordTime(context, dateTime);
                    }
                } catch (Exception e) {
                    // An exception here fails the sync.
                    e.printStackTrace();
                    arr = null;
                    return -1;
                }
            } else {
                arr = null;
                return -1;
            }
        }
        if (arr.size() > 0 ) {
            updateArrayDictId(arr);
        } else if(arr.size()==0){
            // do nothing
        }else{
            arr = null;
        }
        return 0;
    }
    
    /**
     * Runs on the UI thread and passes arr whatever the result code was.
     */
    @Override
    protected void onPostExecute(final Integer result) {
        if (onSyncCompleteListener != null) {
            onSyncCompleteListener.complete(arr);
        }
        super.onPostExecute(result);
    }
    
}
