/*
 * Shows either the user's lookup history or the saved-word list (chosen by the "enter_list"
 * argument), lets the user filter it by language group and search text, and opens any row as a
 * swipeable page of rendered dictionary HTML. Rows are loaded from DreyeDictDBApi into
 * mHistoryWords or mTableMarks, then copied by the fill methods into four parallel string lists
 * that both the RecyclerView adapter and the ViewPager adapter were built over. Each page is built
 * on demand by getListView, which finds the word's big-index entry and renders it through
 * EgnModelContent. Links tapped in a page go through listWebViewClient to voice playback, save
 * toggling, cross search, error mail or wiki. Pager refreshes after list changes are deferred
 * through mNeedNotifyPagerData until the pager is shown again.
 */
package com.evmelin.dreye.dictnew.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dict.engine.common.DealSpan;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dreyetruevoicedown.TrueVoiceDownloadActivity;
import com.dravoro.app.kokorotts.KokoroTTS;
import com.dreyeengine.getvoice.DreyeWaveUtils;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.crash.FirebaseCrash;
import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.database.DreyeDictDBApi.OrderType;
import com.evmelin.dreye.dictnew.database.TableDelete;
import com.evmelin.dreye.dictnew.database.TableHistory;
import com.evmelin.dreye.dictnew.database.TableMark;
import com.evmelin.dreye.dictnew.database.WordWithDictId;
import com.evmelin.dreye.dictnew.method.PublicMethodState;
import com.evmelin.dreye.dictnew.method.PublicMethodString;
import com.evmelin.dreye.dictnew.soap.CloudManagement;
import com.evmelin.dreye.dictnew.trial.R;
import com.evmelin.dreye.dictnew.util.AlertDialog;
import com.evmelin.dreye.dictnew.util.BigIndexFile;
import com.evmelin.dreye.dictnew.util.EgnModelContent;
import com.evmelin.dreye.dictnew.util.FilterForInputStr;
import com.evmelin.dreye.dictnew.util.ReviewQuestion;
import com.evmelin.dreye.dictnew.util.WebContextMenuUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class FragmentHistory extends Fragment {
    static final int IN_HISTORY_LIST = 0;
    static final int IN_HISTORY_CONTENT = 1;

    /**
     * 0 while the list is visible and 1 while the pager is visible (see UI_LISTVIEW_VISIBLE /
     * UI_WEBVIEW_VISIBLE); displayHistoryWebView sets 1 and the back-key handlers set 0.
     * addCurWordToNewWordDb also treats 1 as permission to add a row that is not selected.
     */
    private int mUIFlag;
    /**
     * Index of the row shown in the pager; set on item click and on page change, and read by voice
     * playback, save toggling, cross search, wiki search and error mail to index into the current
     * lists.
     */
    private int mCurrentListPos = 0;
    /**
     * Indexed by mApp.getFontSize() in initView, so that value must stay within 0..3 or the lookup
     * throws ArrayIndexOutOfBoundsException.
     */
    private int[] mListFontSize = {16, 18, 20, 22};
    private String mFrom;
    private ApplicationHelper mApp;
    private BigIndexFile mBigIdx;
    private EgnModelContent mEgnContent;
    private WaitingDialog mWaitingDialog;
    /**
     * Results of getCurDictID, used only to pick which wiki URL the "search other" link opens.
     */
    final int SEARCH_DICT_ENG = 0;
    final int SEARCH_DICT_JAP = 1;
    final int SEARCH_DICT_KOR = 2;
    final int SEARCH_DICT_CHI = 3;
    /**
     * Dictionary ids as stored in the dict-id fields of history and saved-word records; they are
     * grouped into the per-language filter arrays, and their numeric value picks the big-index
     * file in updateBigIndexByEgnName (below 15, below 30, or 30 and up).
     */
    static final String EGN_EC = "0";
    static final String EGN_CE = "1";
    static final String EGN_EE = "2";
    static final String EGN_NAER_EC = "3";
    static final String EGN_NAER_CE = "4";
    static final String EGN_KC = "30";
    static final String EGN_KANJI = "18";
    static final String EGN_CK = "31";
    static final String EGN_JC = "15";
    static final String EGN_FOREIGN = "17";
    static final String EGN_DANJIANG = "19";
    static final String EGN_CJ = "16";
    private Button mHistoryReturn = null;
    private Button mEditButton = null;
    private RecyclerView mHistorylistView = null;
    private Button mDeleteButton = null;
    private Button mAddButton = null;
    private LinearLayout mButtonLayout = null;
    private LinearLayout mEditorLayout = null;
    /**
     * Rows loaded from the database; the fill methods rebuild the four display lists below from
     * whichever of these matches mListType, keeping index i of every list aligned with row i.
     */
    private ArrayList<TableHistory> mHistoryWords;
    private ArrayList<TableMark> mTableMarks;
    /**
     * The same list objects are handed to the list adapter and the pager adapter at construction,
     * so the fill methods clear and refill them in place instead of assigning new lists;
     * mHistoryListItem holds the stored word and mHistoryDisplayListItem the shown part of it.
     */
    private List<String> mHistoryListItem = new ArrayList<String>();
    private List<String> mHistoryDisplayListItem = new ArrayList<String>();
    private List<String> mDictIDList = new ArrayList<String>();
    private List<String> mDateList = new ArrayList<String>();
    private EditText mSearchEditor;

    private RelativeLayout mHeadBar;
    private LinearLayoutManager mLayoutManager;
    private HistoryListViewAdapter adapter;
    private Button mListByAll = null;
    private Button mListByEng = null;
    private Button mListByJap = null;
    private Button mListByKor = null;
    private RelativeLayout mListviewLayout;

    private String ascString = "\u25b3";
    private String descString = "\u25bd";
    private WebView mHistoryWebView = null;
    /**
     * Holds the HTML of one page; getListView resets it to length 0 before getListItemContent
     * appends to it, so pages never accumulate each other's content.
     */
    private StringBuffer mHistoryContent = new StringBuffer();

    private FilterForInputStr filterInput;
    /**
     * One reusable record describing the word whose saved state is being checked or toggled;
     * getCurNewWordInfo must refill it before isExistTheNewWord or dealWithCurWordFromNewWordDB
     * read it.
     */
    private TableMark mCurDBMark = new TableMark();
    /**
     * Set to 1 when the user toggles the save star inside a page and cleared when the pager is
     * shown; the back-key handlers reload the list when it is 1.
     */
    private int mModifyFlag = 0;
    private TextView mNotFoundTV = null;
    /**
     * Gate for refreshDisplayListAfterDelete; deletions set it to 1 and only the two init methods
     * set it back to 0, so after any deletion later calls through that method also reload.
     */
    private int mListDeleteFlag = 0;
    /**
     * Deferred pager refresh: list changes set it to 1, and displayHistoryWebView consumes it by
     * notifying the pager adapter once the pager has loaded pages.
     */
    private int mNeedNotifyPagerData = 0;
    /**
     * Chooses whether fillCurListItem reloads the unfiltered rows or reruns the query for the
     * search editor's text.
     */
    private int mListMode;
    private int mListSortMode;
    static final int LIST_MODE_NORMALLIST = 0;
    static final int LIST_MODE_SEARCHLIST = 1;
    private int mListByLan; //history word dict language type
    static final int LIST_LAN_ALL = 0;
    static final int LIST_LAN_ENG = 1;
    static final int LIST_LAN_JAP = 2;
    static final int LIST_LAN_KOR = 3;
    private int mListType; //list type: history word list , newword list
    static final int LIST_TYPE_HISTORY = 0;
    static final int LIST_TYPE_NEWWORD = 1;
    static final int SORT_LIST_BYTIME_DESC = 0;
    static final int SORT_LIST_BYTIME_ASC = 1;
    static final int SORT_LIST_BYNAME_ASC = 2;
    static final int SORT_LIST_BYNAME_DESC = 3;
    /**
     * Google app-indexing client, built in onCreateView and connected in onStart.
     */
    private GoogleApiClient client;

    /**
     * Carries the tapped mailto URL from the WebView link handler to sendMailToUs after the user
     * confirms the dialog.
     */
    private String mMailToUrl = null;

    private View mBtnEditList;
    private View mBtnSelectAll;
    private View mBtnFinish;
    private ViewPager mHisViewPager;
    private DrViewPagerAdapter mHisViewPagerAdpter;
    private int mFontSelected;
    /**
     * Created only for the saved-word list in initView, matching onDestroy, which calls cancelSync
     * only in that mode.
     */
    private CloudManagement mCloudManagement;

    /**
     * Player for the English true-voice WAV; mMp3MediaPlayer plays Korean recordings. Each is
     * nulled in its completion listener, so a null field means nothing is playing.
     */
    private MediaPlayer mMediaPlayer = null;

    /**
     * Writes the saved words in mTableMarks to a CSV under the public Documents folder, in a
     * subfolder named after the package; the file is "vocabulary-<versionName>.csv". It reads
     * mTableMarks, so it relies on the saved-word list having been loaded.
     */
    public void ExportToCSV() throws IOException {
        String exportDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) +  File.separator + requireContext().getPackageName();
        File file = new File(exportDir);
        int iTotalMark = mTableMarks.size();
        String temp;

        String[] COLUMN_NAME={
                "KeyWord",
                "Save Time",
        };

        // Creates the whole directory chain when it is missing, before the file inside it is
        // created.
        if (!file.exists()) {
            file.mkdirs();
        }

        // get version name
        String versionName;
        // If the package lookup fails the name falls back to "1.0.0", giving
        // "vocabulary-1.0.0.csv".
        try {
            PackageInfo packageInfo = ApplicationHelper.getInstance().getPackageManager()
                    .getPackageInfo(ApplicationHelper.getInstance().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "1.0.0";
        }

        String strDate = "vocabulary-" + versionName + ".csv";
        File fileSave = new File(exportDir,strDate);
        try {
            // An older export with the same name is removed first; if removal fails the user is
            // shown the path to delete by hand, and the method returns without writing anything.
            if (fileSave.exists())
            {
                if (!fileSave.delete())
                {
                    AlertDialog dialog = new AlertDialog(getContext()).init().setMsg("匯出檔案刪除失敗，請手動刪除如下檔案後重試：" + fileSave.toString())
                            .setPositiveButton(getString(R.string.downloadConfirm), view -> {
                            });
                    dialog.show();
                    return;
                }
            }
            if (!fileSave.exists())
                fileSave.createNewFile();
            FileWriter fw=new FileWriter(fileSave);
            BufferedWriter bw=new BufferedWriter(fw);
            // Writes the U+FEFF byte order mark as the first character so readers can detect the
            // Unicode encoding.
            bw.write(0xFEFF);
            // Each column name is followed by a comma, so the header line reads "KeyWord,Save
            // Time,".
            for(int i=0;i<2;i++) //写入标题
            {
                temp = COLUMN_NAME[i]+",";
                bw.write(temp);
            }
            bw.newLine();   //换行

            for(int i=0;i<iTotalMark;i++) // 写入内容
            {

                // stripHtml drops everything from "@@@" on plus tags and carriage returns, and
                // ASCII commas become full-width commas so a word cannot split into extra CSV
                // columns; e.g. "<b>a,b</b>@@@x" becomes "a，b".
                String keyWord = FragmentHistory.stripHtml(mTableMarks.get(i).mWord);
                keyWord = keyWord.replace(",", "，");

                // col 1
                bw.write(keyWord + ",");

                // col 2
                temp = PublicMethodString.timesStringFromLongInMinute(mTableMarks.get(i).mTimeMillis);

                // Only the final row omits the trailing comma after the time; every other row ends
                // with one, as the header does.
                if (i == iTotalMark - 1)
                    bw.write(temp);
                else {
                    bw.write(temp + ",");
                }

                bw.newLine();   //换行
            }
            bw.flush(); //清空输出流
            bw.close(); //关闭输出流
            AlertDialog dialog = new AlertDialog(getContext()).init()
                    .setMsg(getResources().getString(R.string.export_msg) + fileSave.toString())
                    .setPositiveButton(getString(R.string.downloadConfirm), view -> {
            });
            dialog.show();

        }catch(IOException e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
            Toast.makeText(getContext(),"寫入文件失敗："+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reruns the query for searchKey and replaces only mHistoryWords or mTableMarks (per
     * mListType); the display lists are not touched, so the caller must refill them. With
     * LIST_LAN_ALL the query filters by key alone, otherwise by key plus the current language's
     * dict ids.
     */
    private void SearchCurrentList(String searchKey) {
        if(mListByLan == LIST_LAN_ALL)
        {
            if(mListType == LIST_TYPE_NEWWORD)
                mTableMarks = DreyeDictDBApi.dictdb_mark_getMarkByKey(mApp.getApplicationContext(), OrderType.TimeMillisDesc, searchKey);
            else
                mHistoryWords = DreyeDictDBApi.dictdb_history_getHistoryByKey(getContext(),searchKey,DreyeDictDBApi.OrderType.TimeMillisDesc);
        }else
        {
            // Default set, replaced by the switch for each of the three language modes that reach
            // this branch.
            String[] itemSel = new String[]{"0", "1", "2", "3", "4"};
            switch (mListByLan)
            {
                case LIST_LAN_ENG:
                    itemSel = new String[]{EGN_EC, EGN_CE, EGN_EE, EGN_NAER_EC, EGN_NAER_CE};
                    break;
                case LIST_LAN_JAP:
                    itemSel = new String[]{EGN_JC, EGN_CJ, EGN_FOREIGN, EGN_KANJI, EGN_DANJIANG};
                    break;
                case LIST_LAN_KOR:
                    itemSel = new String[]{EGN_KC, EGN_CK};
                    break;
                }

            if(mListType == LIST_TYPE_NEWWORD)
                mTableMarks = DreyeDictDBApi.dictdb_mark_getMarkByKeyAndDict(getContext(), OrderType.TimeMillisDesc, searchKey, itemSel);
            else
                mHistoryWords = DreyeDictDBApi.dictdb_history_getHistoryByKeyAndDict(getContext(), searchKey, OrderType.TimeMillisDesc ,itemSel);
        }
    }

    /**
     * Removes every tag with a non-greedy pattern and then every carriage return; e.g.
     * "<i>cat</i>\r" becomes "cat".
     */
    private String filterWordForSave(String entry) {
       String b = entry.replaceAll("\\<.*?\\>","");
       String c = b.replaceAll("\r","");
        return c;
    }

    /**
     * Deletes the rows selected in edit mode. For saved words each selected mark is deleted on its
     * own and a TableDelete record is collected for every success, then written in one batch; this
     * branch returns true. For history, the adapter's selected words are deleted in one call whose
     * result is returned. The loop runs over adapter.getCount(), so the adapter must have as many
     * rows as mTableMarks.
     */
    protected boolean deleteSeletedListItems() {
        boolean rt = true;
        if(mListType == LIST_TYPE_NEWWORD)
        {
            ArrayList<TableDelete> dbDeleteList = new ArrayList<>();
            for(int i=0;i<adapter.getCount();i++)
            {
                if(removeCurWordFormNewWordDb(i))
                {
                    TableDelete delWord = new TableDelete();
                    delWord.dWord = mTableMarks.get(i).mWord;
                    delWord.dDictId = mTableMarks.get(i).mDictId;
                    delWord.dLangFr = mTableMarks.get(i).mLangFr;
                    delWord.dLangTo = mTableMarks.get(i).mLangTo;
                    // Stamps the deletion with the current time and an empty catalog, the same
                    // shape used by addDeleteItemToDictdb and dealWithCurWordFromNewWordDB.
                    delWord.dTimeMillis = System.currentTimeMillis();
                    delWord.dCataLog = "";
                    dbDeleteList.add(delWord);
                }

            }

            // The delete table is written only when at least one mark was removed.
            if(dbDeleteList.size() > 0) {
                TableDelete[] delArray = dbDeleteList.toArray(new TableDelete[dbDeleteList.size()]);

                DreyeDictDBApi.dictdb_delete_addDelete(getActivity(), delArray);
            }
        }else
        {
            WordWithDictId[] deleteWord = adapter.getSelectedItemDatas();
            rt = DreyeDictDBApi.dictdb_history_deleteHistoryByWord(getContext(), deleteWord);
        }
        return rt;
    }

    /**
     * Returns false for unselected rows without touching the database; for selected rows it
     * returns the result of deleting the mark keyed by word and dict id.
     */
    private boolean removeCurWordFormNewWordDb(int position) {
        if(adapter.isSelectItem(position)) {
            WordWithDictId tkey = new WordWithDictId(mTableMarks.get(position).mWord, mTableMarks.get(position).mDictId);
            return DreyeDictDBApi.dictdb_mark_deleteMarkByWord(getContext(), tkey);
        }
        return false;
    }

    /**
     * Copies history row position into a new saved mark, deriving source and target language codes
     * from the dict id. It proceeds only when the row is selected or the pager is showing (mUIFlag
     * 1); on a successful insert it toasts and also adds the mark to the review question set. It
     * reads mHistoryWords, so it is for the history list.
     */
    private void addCurWordToNewWordDb(int position) {
        TableMark tbMark = new TableMark();

        if(!(adapter.isSelectItem(position) || mUIFlag == 1))
            return;

        tbMark.mDictId = mHistoryWords.get(position).hDictId;
        tbMark.mWord = mHistoryWords.get(position).hWord;
        tbMark.mLangFr = getLangFrOrToByLoacalDictID(tbMark.mDictId, 0);
        tbMark.mLangTo = getLangFrOrToByLoacalDictID(tbMark.mDictId, 1);
        tbMark.mTimeMillis = System.currentTimeMillis();
        tbMark.mCataLog = "";
        tbMark.mSyncFlag = 0;
        if (DreyeDictDBApi.dictdb_mark_addMark(mApp.getApplicationContext(),tbMark)) {
            Toast.makeText(getContext(), R.string.add_newword_OK, Toast.LENGTH_SHORT).show();
            ReviewQuestion rv = new ReviewQuestion(getContext());
            rv.addToQuestionSet(tbMark);
        }
    }

    /**
     * Records a single saved word's deletion in the delete table; it reads
     * mTableMarks.get(position), so it must run before the lists are reloaded, as
     * deleteSelectedListItem does.
     */
    private void addDeleteItemToDictdb(int position) {
        ArrayList<TableDelete> dbDeleteList = new ArrayList<>();
        TableDelete delWord = new TableDelete();
        delWord.dWord = mTableMarks.get(position).mWord;
        delWord.dDictId = mTableMarks.get(position).mDictId;
        delWord.dLangFr = mTableMarks.get(position).mLangFr;
        delWord.dLangTo = mTableMarks.get(position).mLangTo;
        delWord.dTimeMillis = System.currentTimeMillis();
        delWord.dCataLog = "";
        dbDeleteList.add(delWord);
        TableDelete[] delArray = dbDeleteList.toArray(new TableDelete[dbDeleteList.size()]);

        DreyeDictDBApi.dictdb_delete_addDelete(getActivity(), delArray);
    }

    /**
     * Visits every adapter row; addCurWordToNewWordDb itself skips rows that are not selected.
     */
    private void addSelectItemToNewWordDb() {
        for(int i=0;i<adapter.getCount();i++) {
            addCurWordToNewWordDb(i);
        }
    }

    /**
     * Toggles edit mode between 0 and 1; both branches clear the selection so no marks carry over,
     * and the bottom button bar is shown only in edit mode.
     */
    public void changeListEditModeLayout() {
        if (adapter.getInEditListMode() == 0) {
            adapter.initSelected();
            adapter.setInEditListMode(1);
            mButtonLayout.setVisibility(View.VISIBLE);
        } else {
            adapter.initSelected();
            adapter.setInEditListMode(0);
            mButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the rows for the current mode: normal mode reloads the unfiltered list and then
     * resets the app-wide add-new-mark flag, so that flag is consumed by this reload; search mode
     * reruns the query with the editor's current text.
     */
    private void fillCurListItem() {
        if (mListMode == LIST_MODE_NORMALLIST) {
            fillNormalListItem();
            if(mApp.getAddNewMarkModifyFlag() == 1)
                ApplicationHelper.setAddNewMarkModifyFlag(0);
        } else

            fillSearchListItem(mSearchEditor.getText().toString());
    }

    /**
     * Classifies a voice link by the substrings it contains: 0 and the fallback play Japanese TTS,
     * 1 a Korean recording, 2 English TTS, 3 Chinese TTS and 4 English true voice. "ENK_TRUE" must
     * be tested before "ENK" because it contains it; otherwise a true-voice link would get type 2.
     */
    private int getPlayVoiceType(String url) {
        if(url.contains("JTTS")||url.contains("JPK")||url.contains("JPS"))
            return 0;
        else if(url.contains("KOK"))
            return 1;
        else if(url.contains("ENK_TRUE"))
            return 4;
        else if(url.contains("ENK")||url.contains("ENS"))
            return 2;
        else if(url.contains("TWK"))
            return 3;
        else
            return 0;
    }

    private void playVoiceString(String urlString) {
        String s = null;
        String enString = null;

        int iTS = getPlayVoiceType(urlString);
        int iTxtStrFrom = 0;
        int iTxtStrTo = 0;

        if(iTS == 0) {
            if (urlString.contains("JTTS")) {
                iTxtStrFrom = urlString.indexOf(":", urlString.indexOf("JTTS")) + 1;
                iTxtStrTo = urlString.length();
            }else {
                iTxtStrFrom = urlString.indexOf(":", urlString.indexOf("///")) + 1;
                iTxtStrTo = urlString.indexOf(":", iTxtStrFrom);
            }
        }else if(iTS == 1){
            iTxtStrFrom = urlString.indexOf(":", urlString.indexOf(":", urlString.indexOf("///")+1)+1)+1;
            iTxtStrTo = urlString.length();
        }else if(iTS == 4 || iTS == 2 || iTS == 3){
            iTxtStrFrom  = urlString.indexOf(":", urlString.indexOf("///")) + 1;
            iTxtStrTo = urlString.length();
        }

        s = urlString.substring(iTxtStrFrom, iTxtStrTo);

        s = mEgnContent.utf8ToUnicodeString(s);
        // An empty decoded string plays nothing.
        if (s.length() > 0) {
            if(iTS == 0){
                // Every U+30FB character is removed before the text is sent to TTS.
                s = s.replace("\u30fb", "");
                // Voice gender 0 selects the "jp" voice and any other value "jp01".
                String voiceGender = ApplicationHelper.getInstance().getVoiceGender()==0 ? "jp":"jp01";
                KokoroTTS.play(s, voiceGender, ApplicationHelper.getInstance().getVoiceSpeedValue());
            }
            else if(iTS == 1) {
                // Korean playback needs downloaded voice data; while the state is 0 the dialog
                // offers the download, setting the download language to 1 before opening
                // TrueVoiceDownloadActivity.
                if (ApplicationHelper.getInstance().getDownloadKorVoiceState() == 0) {
                    AlertDialog dialog = new AlertDialog(getActivity()).init()
                            .setMsg("\n" + getString(R.string.downloadFirst) + "\n")
                            .setPositiveButton(getString(R.string.downloadConfirm), view -> {
                                ApplicationHelper.getInstance().setDLTrueVoiceLang(1);
                                startActivity(new Intent(getContext(), TrueVoiceDownloadActivity.class));
                            })
                            .setNegativeButton(getString(R.string.downloadCancel), view -> {
                            });
                    dialog.show();
                } else {
                    BestaPlayRealVoice playRealVoice = new BestaPlayRealVoice(getActivity());

                    // The cut text is parsed as a decimal index into the voice data, so non-digit
                    // text throws NumberFormatException here; a null result plays nothing.
                    byte[] voiceData = playRealVoice.getRealKeyWordIndexVoice(Integer.parseInt(s), 0);
                    if (voiceData != null)
                    {
                        // A tap while a recording is playing is ignored; a new player is created
                        // only when none exists or the last one has stopped.
                        if (mMp3MediaPlayer == null || (mMp3MediaPlayer != null && !mMp3MediaPlayer.isPlaying())){
                            try {
                                // The bytes are written to a temp file in the cache dir (marked
                                // deleteOnExit) and played through that file's descriptor.
                                File tempMp3 = File.createTempFile("tmpvoice", "mp3", getContext().getCacheDir());
                                tempMp3.deleteOnExit();
                                FileOutputStream fos = new FileOutputStream(tempMp3);
                                fos.write(voiceData);
                                fos.close();

                                // play from the temp file through its file descriptor
                                mMp3MediaPlayer = new MediaPlayer();
                                FileInputStream fis = new FileInputStream(tempMp3);
                                mMp3MediaPlayer.setDataSource(fis.getFD());
                                mMp3MediaPlayer.prepare();
                                mMp3MediaPlayer.start();

                                // Releasing and nulling the field on completion lets the next tap
                                // build a fresh player and lets onDestroy skip an already released
                                // one.
                                mMp3MediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                                {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                        mMp3MediaPlayer.stop();
                                        mMp3MediaPlayer.release();
                                        mMp3MediaPlayer = null;
                                    }
                                });
                            } catch (IOException ex) {
                                String s1 = ex.toString();
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            } else if (iTS == 4) {
                // Same download gate as for Korean, but the download language is set to 0.
                if(ApplicationHelper.getInstance().getDownloadEngVoiceState() == 0) {
                    AlertDialog dialog = new AlertDialog(getActivity()).init()
                            .setMsg("\n" + getString(R.string.downloadFirst) + "\n")
                            .setPositiveButton(getString(R.string.downloadConfirm), view -> {
                                ApplicationHelper.getInstance().setDLTrueVoiceLang(0);
                                startActivity(new Intent(getContext(), TrueVoiceDownloadActivity.class));
                            })
                            .setNegativeButton(getString(R.string.downloadCancel), view -> {
                            });
                    dialog.show();
                }else{
                    // As for Korean, a tap is ignored while a WAV is still playing.
                    if (mMediaPlayer == null || (mMediaPlayer != null && !mMediaPlayer.isPlaying())) {
                        DreyeWaveUtils wavUtil = new DreyeWaveUtils();
                        // getTrueVoice is given this directory; when it returns true the code
                        // plays TrueVoice.wav from that same directory.
                        String filePath = getContext().getExternalFilesDir(null).getAbsolutePath() +
                                    java.io.File.separator + "dreye/dekv/English/";

                        // keep only the text before "|vtml_"
                        int end = s.indexOf("|vtml_");
                        String vtmlText;

                        if (end != -1) {
                            vtmlText = s.substring(0, end);
                        } else {
                            vtmlText = s;
                        }

                        boolean ret = wavUtil.getTrueVoice(filePath, vtmlText, 64);
                        if (ret) {
                            String fileName = filePath + "TrueVoice.wav";
                            mMediaPlayer = new MediaPlayer();
                            try {
                                mMediaPlayer.setDataSource(fileName);
                                mMediaPlayer.prepare();
                                mMediaPlayer.start();

                                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                                    {
                                        @Override
                                        public void onCompletion(MediaPlayer mediaPlayer) {
                                            mMediaPlayer.stop();
                                            mMediaPlayer.release();
                                            mMediaPlayer = null;
                                        }
                                    });
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            else if(iTS == 2) {
                // English TTS text is checked against the displayed list item for the current page
                // by verifyEnWordText before playback.
                enString = mHistoryDisplayListItem.get(mCurrentListPos);
                s = filterInput.verifyEnWordText(s, enString);
                String voiceGender = "en";
                KokoroTTS.play(s, voiceGender, ApplicationHelper.getInstance().getEnVoiceSpeedValue());
            } else if (iTS == 3) { //chi
                // Three specific Chinese words are replaced by fixed VTML markup that pins their
                // pinyin readings; the first plays two readings separated by a 500 ms pause. Any
                // other text is passed to TTS unchanged.
                if(s.equals(("\u5927\u592b")))//大夫
                    s="<vtml_phoneme alphabet=\"x-pinyin\" ph=\"da4fu1\">大夫</vtml_phoneme><vtml_pause time=\"500\"/><vtml_phoneme alphabet=\"x-pinyin\" ph=\"dai4fu1\">大夫</vtml_phoneme>";
                else if(s.equals(("\u90FD")))//都
                    s="<vtml_phoneme alphabet=\"x-pinyin\" ph=\"du1\">都</vtml_phoneme>";
                else if(s.equals(("\u90FD\u6703")))//都會
                    s="<vtml_phoneme alphabet=\"x-pinyin\" ph=\"du1hui4\">都會</vtml_phoneme>";
                KokoroTTS.play(s, "zh");
            }
        }
    }

    private void toLogin() {
        Intent intent = new Intent();
        intent.setClass(getContext(), DrEyeLogin.class);
        startActivity(intent);
    }

    /**
     * Shown when the save link is tapped while logged out; OK opens the login screen through
     * toLogin and no word is saved.
     */
    private void guideUserToLogin() {
        AlertDialog dialog = new AlertDialog(getContext()).init()
                .setTitle(getString(R.string.list_add))
                .setMsg(getString(R.string.need_login))
                .setPositiveButton(getString(R.string.ok), view -> {
                   toLogin();
                });
        dialog.show();
    }

    /**
     * Toggles the saved state of mCurDBMark, which the caller must have filled with
     * getCurNewWordInfo. An existing mark is deleted; on success the page's showstar(false) script
     * is run, a toast shown and a delete record written. Otherwise the mark is added; on success
     * showstar(true) runs, a toast is shown and the mark joins the review question set. The script
     * targets the pager's primary page.
     */
    private void dealWithCurWordFromNewWordDB() {
        WebView webView = mHisViewPagerAdpter.getPrimaryItem();
       if (isExistTheNewWord()) {
            boolean ret = false;

            WordWithDictId tkey = new WordWithDictId(mCurDBMark.mWord, mCurDBMark.mDictId);
            ret = DreyeDictDBApi.dictdb_mark_deleteMarkByWord(getContext(), tkey);
            if (ret) {
                webView.loadUrl("javascript:showstar(false)");
                Toast.makeText(getContext(), R.string.del_newword_OK, Toast.LENGTH_SHORT).show();
            }
            if (ret) {
                ArrayList<TableDelete> dbDeleteList = new ArrayList<>();
                TableDelete delWord = new TableDelete();
                delWord.dWord = mCurDBMark.mWord;
                delWord.dDictId = mCurDBMark.mDictId;
                delWord.dLangFr = mCurDBMark.mLangFr;
                delWord.dLangTo = mCurDBMark.mLangTo;
                delWord.dTimeMillis = System.currentTimeMillis();
                delWord.dCataLog = "";
                dbDeleteList.add(delWord);
                TableDelete[] delArray = dbDeleteList.toArray(new TableDelete[dbDeleteList.size()]);

                DreyeDictDBApi.dictdb_delete_addDelete(getActivity(), delArray);
            }
        } else {
            boolean ret = false;

            ret = DreyeDictDBApi.dictdb_mark_addMark(mApp.getApplicationContext(),mCurDBMark);
            if (ret) {
                webView.loadUrl("javascript:showstar(true)");
                Toast.makeText(getContext(), R.string.add_newword_OK, Toast.LENGTH_SHORT).show();
                ReviewQuestion rv = new ReviewQuestion(getContext());
                rv.addToQuestionSet(mCurDBMark);
            }
        }
    }

    private boolean isExistTheNewWord() {
        return DreyeDictDBApi.dictdb_mark_isExist(mApp.getApplicationContext(),mCurDBMark);
    }

    /**
     * Fills mCurDBMark from row position of the active list: word and dict id are copied, the time
     * is now, language codes come from the dict id table, and catalog and sync flag are reset.
     */
    private void getCurNewWordInfo(int position) {
        if(mListType == LIST_TYPE_HISTORY) {
            mCurDBMark.mDictId = mHistoryWords.get(position).hDictId;
            mCurDBMark.mWord = mHistoryWords.get(position).hWord;
        }else
        {
            mCurDBMark.mDictId = mTableMarks.get(position).mDictId;
            mCurDBMark.mWord = mTableMarks.get(position).mWord;
        }
        mCurDBMark.mTimeMillis = System.currentTimeMillis();
        mCurDBMark.mLangFr = getLangFrOrToByLoacalDictID(mCurDBMark.mDictId, 0);
        mCurDBMark.mLangTo = getLangFrOrToByLoacalDictID(mCurDBMark.mDictId, 1);
        mCurDBMark.mCataLog = "";
        mCurDBMark.mSyncFlag = 0;

        return;
    }

    /**
     * Parses dictId as an index into two 32-entry tables; fr_to 0 returns the source code and any
     * other value the target code. E.g. "15" gives "04" and "03", "30" gives "05" and "03". Ids in
     * range without an entry give "", and ids of 32 or more, or non-numeric ids, throw.
     */
    private String getLangFrOrToByLoacalDictID(String dictId, int fr_to) {
        String[] dictLangArrayFr = new String[]{
                "01", "03", "01", "01", "03", "", "", "", "", "",
                "", "", "", "", "", "04", "03", "04", "04", "04",
                "", "", "", "", "", "", "", "", "", "",
                "05", "03"};

        String[] dictLangArrayTo = new String[]{
                "03", "01", "01", "03", "01", "", "", "", "", "",
                "", "", "", "", "", "03", "04", "03", "03", "03",
                "", "", "", "", "", "", "", "", "", "",
                "03", "05"};

        String langCode;
        if (fr_to == 0) {
            int idx = Integer.parseInt(dictId);
            langCode = dictLangArrayFr[idx];
        } else {
            int idx = Integer.parseInt(dictId);
            langCode = dictLangArrayTo[idx];
        }
        return langCode;
    }

    /**
     * Switches to page view: hides the header bar, list, search box and soft keyboard, shows the
     * pager and jumps to position without animation, then marks the pager visible and clears
     * mModifyFlag.
     */
    private void displayHistoryWebView(int position) {
        mHeadBar.setVisibility(View.GONE);
        mListviewLayout.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        mSearchEditor.setVisibility(View.GONE);
        mHisViewPager.setVisibility(View.VISIBLE);

        // The deferred notify is applied only once the pager has loaded pages; otherwise the flag
        // stays 1 for a later call.
        if(mNeedNotifyPagerData == 1) {
            if(mHisViewPagerAdpter.getLoadPagerSum() > 0){
                mHisViewPagerAdpter.notifyDataSetChanged();
                mNeedNotifyPagerData = 0;
            }
        }

        mHisViewPager.setCurrentItem(position, false);
        mHisViewPager.invalidate();
        mUIFlag = 1;
        mModifyFlag = 0;
    }

    /**
     * Sync starts only after the user confirms this dialog; cancel leaves everything unchanged.
     */
    private void showSyncAlertDialog() {
        CustomDialog.Builder(getActivity())
                .setDialogTitle(R.string.sync_confirm)
                .setDialogMessage(R.string.sync_device_data_comment)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        doNoteSync();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //nothing will be done.
                    }
                }).show();
    }

    /**
     * Shows a waiting dialog and registers a one-task end listener with CloudManagement for
     * NoteSync. The callback dismisses and nulls the dialog, then toasts by result; only
     * SuccessFromCloud reloads the lists through refreshPage.
     */
    private void doNoteSync(){
        mWaitingDialog = new WaitingDialog (getActivity(), R.string.syncing);
        mWaitingDialog.show();

        FragmentPageBase.OnGetCloudDataListener callBack = new FragmentPageBase.OnGetCloudDataListener() {
            @Override
            public void onGetCloudData(CloudManagement.TaskType taskType, List<?> data, CloudManagement.CloudResultType resultType) {
                mWaitingDialog.dismiss();
                mWaitingDialog = null;
                if (taskType == CloudManagement.TaskType.NoteSync) {
                    switch(resultType) {
                        case NetError:
                            Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
                            break;
                        case TimeOut:
                            Toast.makeText(getActivity(), R.string.sync_fail, Toast.LENGTH_SHORT).show();
                            break;
                        case SuccessFromCloud:
                            Toast.makeText(getActivity(), R.string.sync_success, Toast.LENGTH_SHORT).show();
                            refreshPage();
                            break;
                        case FullFromCloud:
                            Toast.makeText(getActivity(), R.string.sync_full, Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }
        };

        FragmentPageBase.OnGetCloudDataEndListener endListener = new FragmentPageBase.OnGetCloudDataEndListener(CloudManagement.TaskType.NoteSync, callBack);
        mCloudManagement.addSyncEndListener(endListener);
    }

    /**
     * Dismisses a waiting dialog that is still up (the sync callback normally nulls it first),
     * reloads the rows for the current mode and notifies both adapters.
     */
    private void refreshPage() {
        if(mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
            mWaitingDialog = null;
        }

        fillCurListItem();
        adapter.notifyDataSetChanged();
        mHisViewPagerAdpter.notifyDataSetChanged();
    }

    /**
     * Loads the newest history rows first, builds the list adapter over the four shared lists and
     * wires swipe delete, item click and the add-to-saved-words button.
     */
    private void initHistoryListView() {
        mListDeleteFlag = 0;
        mHistoryWords = DreyeDictDBApi.dictdb_history_getAllHistory(getContext(), OrderType.TimeMillisDesc, 1000);
        mListSortMode = SORT_LIST_BYNAME_ASC;
        fillHistoryListItem();
        adapter = new HistoryListViewAdapter(getContext(), mHistoryDisplayListItem, mHistoryListItem, mDictIDList, mDateList);
        mLayoutManager = new GridLayoutManager(getContext(), 1);
        mHistorylistView.setLayoutManager(mLayoutManager);
        adapter.setOnDelListener(new HistoryListViewAdapter.onSwipeListener() {

            @Override
            public void onDel(int pos) {
                // Positions are checked against the display list so a stale callback after a
                // reload cannot index past the rows.
                if (pos >= 0 && pos < mHistoryDisplayListItem.size()) {
                    deleteSelectedListItem(pos);
                }
            }

            @Override
            public void onItemClick(int pos) {
                // Opening a row also records its numeric dict id in the application as the current
                // engine id.
                if (pos >= 0 && pos < mHistoryDisplayListItem.size()) {
                    displayHistoryWebView(pos);
                    mCurrentListPos = pos;
                    mApp.setCurDictEgnID(getCurDictEngID(mCurrentListPos));
                }
            }
        });
        mHistorylistView.setAdapter(adapter);
        adapter.setInEditListMode(0);
        // The add button copies every selected history row into the saved-word list and then
        // redraws the rows.
        ApplicationHelper mApp = (ApplicationHelper) getActivity().getApplication();
        adapter.setCssEgnModel(mApp.getShareEgnModel());

        mAddButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addSelectItemToNewWordDb();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Swipe delete of one row. A saved word is deleted and, on success, recorded in the delete
     * table; a history row is deleted by word and dict id. The list is reloaded whatever the
     * result, and the pager is refreshed now only when it has no loaded pages; otherwise
     * mNeedNotifyPagerData defers it.
     */
    private void deleteSelectedListItem(int pos) {
        boolean res = false;

        if(mListType == LIST_TYPE_NEWWORD){
            WordWithDictId tkey = new WordWithDictId(mTableMarks.get(pos).mWord, mTableMarks.get(pos).mDictId);
            res =  DreyeDictDBApi.dictdb_mark_deleteMarkByWord(getContext(), tkey);
            if(res)
                addDeleteItemToDictdb(pos);
        }
        else {
            WordWithDictId tkey = new WordWithDictId(mHistoryWords.get(pos).hWord, mHistoryWords.get(pos).hDictId);
            res = DreyeDictDBApi.dictdb_history_deleteHistoryByWord(getContext(), tkey);
        }

        mListDeleteFlag = 1;
        refreshDisplayListAfterDelete();
        adapter.notifyDataSetChanged();

        if(mHisViewPagerAdpter.getLoadPagerSum() == 0) {
            mHisViewPagerAdpter.notifyDataSetChanged();
        }

        mNeedNotifyPagerData = 1;

    }

    /**
     * Reloads only after a deletion has set mListDeleteFlag.
     */
    private void refreshDisplayListAfterDelete() {
        if(mListDeleteFlag == 1){
            fillCurListItem();
        }
    }

    /**
     * Builds the saved-word list: the add button is hidden (adding applies to history rows), all
     * marks load newest first, rows get vertical dividers, and swipe delete also reports the
     * removed position to the adapter.
     */
    private void initNewWordListView() {
        mListDeleteFlag = 0;
        mAddButton.setVisibility(View.GONE);
        mTableMarks = DreyeDictDBApi.dictdb_mark_getAllMark(mApp.getApplicationContext(), OrderType.TimeMillisDesc);
        mListSortMode = SORT_LIST_BYNAME_ASC;
        fillNewWordListItem();
        adapter = new HistoryListViewAdapter(getContext(), mHistoryDisplayListItem, mHistoryListItem, mDictIDList, mDateList);
        mHistorylistView.addItemDecoration(new DividerItemDecoration(getContext(),LinearLayoutManager.VERTICAL));
        mHistorylistView.setAdapter(adapter);
        mLayoutManager = new GridLayoutManager(getContext(), 1);
        mHistorylistView.setLayoutManager(mLayoutManager);
        adapter.setOnDelListener(new HistoryListViewAdapter.onSwipeListener() {
            @Override
            public void onDel(int pos) {
                if (pos >= 0 && pos < mHistoryDisplayListItem.size()) {
                    deleteSelectedListItem(pos);
                    adapter.notifyItemRemoved(pos);
                }
            }

            @Override
            public void onItemClick(int pos) {
                if (pos >= 0 && pos < mHistoryDisplayListItem.size()) {
                    displayHistoryWebView(pos);
                    mCurrentListPos = pos;
                    mApp.setCurDictEgnID(getCurDictEngID(mCurrentListPos));
                }
            }
        });
        adapter.setInEditListMode(0);
        ApplicationHelper mApp = (ApplicationHelper) getActivity().getApplication();
        adapter.setCssEgnModel(mApp.getShareEgnModel());
    }

    /**
     * Renders one page into mHistoryContent. The big-index entry comes from getEnterListItem,
     * falling back to getEnterOldVerListItem when no exact match is found. getCurNewWordInfo
     * overwrites mCurDBMark so isExistTheNewWord can decide the star state for this row; because
     * neighbour pages are built too, the save handler refills mCurDBMark for the current row
     * before toggling.
     */
    private void getListItemContent(int position) {

        String enterListItem = getEnterListItem(position);
        String displayedItem = mHistoryDisplayListItem.get(position);

        if (enterListItem == null) {
            enterListItem = getEnterOldVerListItem(position);
        }

        getCurNewWordInfo(position);

        String keyWord = mApp.replaceAtString(displayedItem);

        StringBuffer content = mEgnContent.getEgnModelContent(enterListItem, keyWord, isExistTheNewWord());
        mHistoryContent = mHistoryContent.append(content.toString());
    }

    private String getEnterListItem(int position) {

        String tWord, tWord1, tWord0;
        int dictId;
        if(mListType == LIST_TYPE_NEWWORD){
            dictId = Integer.valueOf(mTableMarks.get(position).mDictId);
            int pos = mTableMarks.get(position).mWord.indexOf("@@@");
            if(pos == -1){
                pos = mTableMarks.get(position).mWord.length();
                tWord0 = mTableMarks.get(position).mWord;
                tWord0 = tWord0.substring(0, pos);
                tWord1 = tWord0;
            }else {
                tWord1 = mTableMarks.get(position).mWord.substring(pos+3);
                tWord0 = mTableMarks.get(position).mWord.substring(0, pos);
            }
            tWord = tWord1;
        } else {
            dictId = Integer.valueOf(mHistoryWords.get(position).hDictId);
            int pos = mHistoryWords.get(position).hWord.length();
            tWord1 = mHistoryWords.get(position).hWord;
            tWord0 = mHistoryWords.get(position).hWord.substring(0, pos);
            tWord = tWord1;
        }
        filterInput = new FilterForInputStr(getContext());
        String searchKeyTmp = ApplicationHelper.filterQuanNumberForList(filterInput.filterForInputSearch(tWord));

        // updateBigIndexByEgnName replaces mBigIdx and sets the tab item read just below. Traced:
        // dict id 3 gives English tab 0 and offset 3, remapped to 0; id 4 gives 1; id 18 gives
        // Japanese tab 1 and offset 3, remapped to 2; Korean ids keep dictId - 30.
        int offest = updateBigIndexByEgnName(dictId);
        int offset = offest;
        if (mApp.getTabDictItem() == 0) {
            if (offest == 2 || offest == 3) {
                offset = 0;
            } else if (offest == 4) {
                offset = 1;
            }
        } else if (mApp.getTabDictItem() == 1) {
            if (offest == 2 || offest == 4) {
                offset = 0;
            } else if (offest == 3) {
                offset = 2;
            }
        }

        mBigIdx.searchKeywordFromBigindex(searchKeyTmp, 1, offset);

        String egnModelName = null;
        // Offset 0 scans the JiaMing results, 1 the ChHanZi results, and every other value the
        // JaHanZi results.
        if (offset == 0) {
            for (int i = 0; i < mBigIdx.getJiaMingFindNum(); i++) {
                String indexKey = mBigIdx.getJiaMingArray().get(i);
                String extractKey = getGroupListItemString(indexKey);

                extractKey = filterWordForSave(extractKey);

                if (searchKeyTmp.compareTo(mBigIdx.getJMSearchKeyArray().get(i)) == 0
                        && tWord0.compareTo(extractKey) == 0) {
                    egnModelName = mBigIdx.getJiaMingArray().get(i);
                    break;
                }
            }
        } else if (offset == 1) {
            for (int i = 0; i < mBigIdx.getChHanziFindNum(); i++) {
                String indexKey = mBigIdx.getChHanZiArray().get(i);
                String extractKey = getGroupListItemString(indexKey);

                extractKey = filterWordForSave(extractKey);

                if (searchKeyTmp.compareTo(mBigIdx.getChHZSearchKeyArray().get(i)) == 0
                        && tWord0.compareTo(extractKey) == 0) {
                    egnModelName = mBigIdx.getChHanZiArray().get(i);
                    break;
                }
            }
        } else {
            for (int i = 0; i < mBigIdx.getJaHanziFindNum(); i++) {
                String indexKey = mBigIdx.getJaHanZiArray().get(i);
                String extractKey = getGroupListItemString(indexKey);

                extractKey = filterWordForSave(extractKey);

                if (searchKeyTmp.compareTo(mBigIdx.getJaHZSearchKeyArray().get(i)) == 0
                        && tWord0.compareTo(extractKey) == 0) {
                    egnModelName = mBigIdx.getJaHanZiArray().get(i);
                    break;
                }
            }
        }

        return egnModelName;
    }

    /**
     * Splits an index entry at its first '|' (or its end if none): the first character names the
     * engine and the digits after it up to the '|' are the list position. E.g. an entry with "12"
     * before the '|' gives position 12 in the engine named by its first character, whose list word
     * is returned. Non-digits there throw, and an engine name missing from the map causes a
     * NullPointerException.
     */
    private String getGroupListItemString(String str) {
        int pos = str.indexOf("|");

        if (pos == -1) {
            pos = str.length();
        }

        String keyPosStr = str.substring(1, pos);
        String egnName = str.substring(0, pos);
        egnName = getEgnmodelName(egnName);
        egnName = mApp.convertEgnName(egnName);
        int listItemKeyPos = getListItemKeyPos(keyPosStr);
        EngineModel cssEgnModel = mApp.getEgnModelMap().get(egnName);
        return cssEgnModel.getListword(listItemKeyPos);
    }

    private String getEgnmodelName(String string) {
        return string.substring(0, 1);
    }

    private int getListItemKeyPos(String idxString) {
        return Integer.parseInt(idxString);
    }

    /**
     * Fallback lookup that normalises more loosely than getEnterListItem: without "@@@" the search
     * term is built from the replaceAtString form of the word, tWord0 is also passed through
     * replaceAtString, and the compared list words are filtered with filterQuanNumberForList as
     * well. When no exact match exists it returns the first hit of the chosen result array, and
     * null only when that array is empty.
     */
    private String getEnterOldVerListItem(int position) {
        String mWord;
        String mWord0;
        String tWord0;

        int dictId;
        if(mListType == LIST_TYPE_NEWWORD){
            dictId = Integer.valueOf(mTableMarks.get(position).mDictId);
            int pos = mTableMarks.get(position).mWord.indexOf("@@@");
            if(pos == -1){
                pos = mTableMarks.get(position).mWord.length();
                tWord0 = mTableMarks.get(position).mWord;
                mWord0 = mApp.replaceAtString(tWord0);
                filterInput = new FilterForInputStr(getContext());
                mWord = ApplicationHelper.filterQuanNumberForList(filterInput.filterForInputSearch(mWord0));
                tWord0 = mTableMarks.get(position).mWord.substring(0, pos);
            }else {
                mWord = mTableMarks.get(position).mWord.substring(pos+3);
                tWord0 = mTableMarks.get(position).mWord.substring(0, pos);
            }
        } else {
            dictId = Integer.valueOf(mHistoryWords.get(position).hDictId);
            int pos = mHistoryWords.get(position).hWord.length();
            mWord0 = mHistoryWords.get(position).hWord;
            filterInput = new FilterForInputStr(getContext());
            mWord = ApplicationHelper.filterQuanNumberForList(filterInput.filterForInputSearch(mWord0));
            tWord0 = mHistoryWords.get(position).hWord.substring(0, pos);
        }
        tWord0 = mApp.replaceAtString(tWord0);
        int offest = updateBigIndexByEgnName(dictId);
        int offset = offest;
        if (mApp.getTabDictItem() == 0) {
            if (offest == 2 || offest == 3) {
                offset = 0;
            } else if (offest == 4) {
                offset = 1;
            }
        } else if (mApp.getTabDictItem() == 1) {
            if (offest == 2 || offest == 4) {
                offset = 0;
            } else if (offest == 3) {
                offset = 2;
            }
        }

        mBigIdx.searchKeywordFromBigindex(mWord, 1, offset);

        String egnModelName = null;
        if (offset == 0) {
            for (int i = 0; i < mBigIdx.getJiaMingFindNum(); i++) {
                String indexKey = mBigIdx.getJiaMingArray().get(i);
                String extractKey = getGroupListItemString(indexKey);

                extractKey = ApplicationHelper.filterQuanNumberForList(filterWordForSave(extractKey));

                if (mWord.compareTo(mBigIdx.getJMSearchKeyArray().get(i)) == 0
                        && tWord0.compareTo(extractKey) == 0) {
                    egnModelName = mBigIdx.getJiaMingArray().get(i);
                    break;
                }
            }
        } else if (offset == 1) {
            for (int i = 0; i < mBigIdx.getChHanziFindNum(); i++) {
                String indexKey = mBigIdx.getChHanZiArray().get(i);
                String extractKey = getGroupListItemString(indexKey);

                extractKey = ApplicationHelper.filterQuanNumberForList(filterWordForSave(extractKey));

                if (mWord.compareTo(mBigIdx.getChHZSearchKeyArray().get(i)) == 0
                        && tWord0.compareTo(extractKey) == 0) {
                    egnModelName = mBigIdx.getChHanZiArray().get(i);
                    break;
                }
            }
        } else {
            for (int i = 0; i < mBigIdx.getJaHanziFindNum(); i++) {
                String indexKey = mBigIdx.getJaHanZiArray().get(i);
                String extractKey = getGroupListItemString(indexKey);

                extractKey = ApplicationHelper.filterQuanNumberForList(filterWordForSave(extractKey));

                if (mWord.compareTo(mBigIdx.getJaHZSearchKeyArray().get(i)) == 0
                        && tWord0.compareTo(extractKey) == 0) {
                    egnModelName = mBigIdx.getJaHanZiArray().get(i);
                    break;
                }
            }
        }

        // Loose fallback: any hit is better than a null entry, which would leave the page without
        // content.
        if (egnModelName == null) {
            if (offset == 0) {
                if (mBigIdx.getJiaMingFindNum() > 0) {
                    egnModelName = mBigIdx.getJiaMingArray().get(0);
                }
            } else if (offset == 1) {
                if (mBigIdx.getChHanziFindNum() > 0) {
                    egnModelName = mBigIdx.getChHanZiArray().get(0);
                }
            } else {
                if (mBigIdx.getJaHanziFindNum() > 0) {
                    egnModelName = mBigIdx.getJaHanZiArray().get(0);
                }
            }
        }

        return egnModelName;
    }

    /**
     * Maps a row's dict id to the wiki language: EC, EE and NAER_EC to English; KC to Korean; CE,
     * NAER_CE, CJ and CK to Chinese; every other id, including the Japanese-group ids, falls
     * through to Japanese.
     */
    private int getCurDictID(int position) {
        String tDid;

        if(mListType == LIST_TYPE_HISTORY){
            tDid = mHistoryWords.get(position).hDictId;
        }else {
            tDid = mTableMarks.get(position).mDictId;
        }

        if (tDid.equals(EGN_EC) || tDid.equals(EGN_EE) || tDid.equals(EGN_NAER_EC)) {
            return SEARCH_DICT_ENG;
        }
        if (tDid.equals(EGN_KC)) {
            return SEARCH_DICT_KOR;
        }
        if (tDid.equals(EGN_CE) || tDid.equals(EGN_NAER_CE) || tDid.equals(EGN_CJ) || tDid.equals(EGN_CK)) {
            return SEARCH_DICT_CHI;
        }
        return SEARCH_DICT_JAP;
    }

    /**
     * Parses the row's dict id as an integer; callers store it with setCurDictEgnID.
     */
    private int getCurDictEngID(int position) {
        int tDid;

        if(mListType == LIST_TYPE_HISTORY){
            tDid = Integer.valueOf(mHistoryWords.get(position).hDictId);
        }else {
            tDid = Integer.valueOf(mTableMarks.get(position).mDictId);
        }

        return tDid;
    }

    /**
     * Renders the current row's display HTML to plain text, filters it, and cuts at the first '[';
     * e.g. a rendered "apple [n]" yields "apple " with its trailing space kept.
     */
    private String getCurSearchWikiKeyWord(){

        EngPropertyBean mEngPropertyBean = EngPropertyBean.getInstance();
        String tmpKey = ApplicationHelper.filterQuanNumberForList(DealSpan.fromHtml(getContext(), mHistoryDisplayListItem.get(mCurrentListPos), mApp.getShareEgnModel().getSkdString(), mEngPropertyBean.getTextSize()).toString());
        int pos = tmpKey.contains("\u005B") ? tmpKey.indexOf("[") : -1;
        tmpKey = pos != -1 ? tmpKey.substring(0, pos) : tmpKey;
        return tmpKey;
    }

    /**
     * Rebuilds the four lists from mHistoryWords, so index i of each list matches row i: history
     * words are shown whole, and each date is the row time formatted to the minute.
     */
    private void fillHistoryListItem() {
        clearListItem();
        int len = 0;
        int len1 = 0;
        for (int i = 0; i < mHistoryWords.size(); i++) {
            len1 = mHistoryWords.get(i).hWord.length();
            len = len1;
            mHistoryListItem.add(mHistoryWords.get(i).hWord);
            mHistoryDisplayListItem.add(mHistoryWords.get(i).hWord.substring(0, len));
            mDictIDList.add(mHistoryWords.get(i).hDictId);

            mDateList.add(PublicMethodString.timesStringFromLongInMinute(mHistoryWords.get(i).hTimeMillis));
        }
    }

    private void fillNewWordListItem() {
        clearListItem();
        int len = 0;
        int len1 = 0;
        for (int i = 0; i < mTableMarks.size(); i++) {
            len1 = mTableMarks.get(i).mWord.indexOf("@@@");
            len = len1;
            if(len == -1)
            len = mTableMarks.get(i).mWord.length();

            mHistoryListItem.add(mTableMarks.get(i).mWord);
            mHistoryDisplayListItem.add(mTableMarks.get(i).mWord.substring(0, len));

            mDictIDList.add(mTableMarks.get(i).mDictId);

            mDateList.add(PublicMethodString.timesStringFromLongInMinute(mTableMarks.get(i).mTimeMillis));
        }
    }

    /**
     * The fill methods add to all four lists together, so they always have the same size and
     * checking one of them is enough.
     */
    private void clearListItem() {
        if (mHistoryListItem.size() > 0) {
            mHistoryListItem.clear();
            mHistoryDisplayListItem.clear();
            mDictIDList.clear();
            mDateList.clear();
        }
    }

    /**
     * Reloads unfiltered rows for the chosen language group, then rebuilds the display lists from
     * them.
     */
    private void fillNormalListItem() {
        if(mListByLan == LIST_LAN_ALL)
        {
            if(mListType == LIST_TYPE_NEWWORD) {
                mTableMarks = DreyeDictDBApi.dictdb_mark_getAllMark(mApp.getApplicationContext(), OrderType.TimeMillisDesc);
                fillNewWordListItem();
            }else {
                mHistoryWords = DreyeDictDBApi.dictdb_history_getAllHistory(getContext(), OrderType.TimeMillisDesc, 1000);
                fillHistoryListItem();
            }
        } else
        {
            String[] itemSel = new String[]{"0", "1", "2", "3", "4"};
            switch (mListByLan)
            {
                case LIST_LAN_ENG:
                    itemSel = new String[]{EGN_EC, EGN_CE, EGN_EE, EGN_NAER_EC, EGN_NAER_CE};
                    break;
                case LIST_LAN_JAP:
                    itemSel = new String[]{EGN_JC, EGN_CJ, EGN_FOREIGN, EGN_KANJI, EGN_DANJIANG};
                    break;
                case LIST_LAN_KOR:
                    itemSel = new String[]{EGN_KC, EGN_CK};
                    break;
            }

            if(mListType == LIST_TYPE_NEWWORD) {
                mTableMarks = DreyeDictDBApi.dictdb_mark_getMarkByDict(getContext(), OrderType.TimeMillisDesc, itemSel);
                fillNewWordListItem();
            }else {
                mHistoryWords = DreyeDictDBApi.dictdb_history_getHistoryByDict(getContext(), OrderType.TimeMillisDesc, itemSel);
                fillHistoryListItem();
            }
        }
    }

    /**
     * Values for mUIFlag: displayHistoryWebView sets the pager state and the back-key handlers
     * restore the list state.
     */
    static final int UI_LISTVIEW_VISIBLE = 0;
    static final int UI_WEBVIEW_VISIBLE = 1;

    /**
     * Same as fillNormalListItem but narrowed to rows matching instr.
     */
    private void fillSearchListItem(String instr) {
        if(mListByLan == LIST_LAN_ALL)
        {
            if(mListType == LIST_TYPE_NEWWORD) {
                mTableMarks = DreyeDictDBApi.dictdb_mark_getMarkByKey(mApp.getApplicationContext(), OrderType.TimeMillisDesc, instr);
                fillNewWordListItem();
            }else {
                mHistoryWords = DreyeDictDBApi.dictdb_history_getHistoryByKey(getContext(),instr, DreyeDictDBApi.OrderType.TimeMillisDesc);
                fillHistoryListItem();
            }
        } else
        {
            String[] itemSel = new String[]{"0", "1", "2", "3", "4"};
            switch (mListByLan)
            {
                case LIST_LAN_ENG:
                    itemSel = new String[]{EGN_EC, EGN_CE, EGN_EE, EGN_NAER_EC, EGN_NAER_CE};
                    break;
                case LIST_LAN_JAP:
                    itemSel = new String[]{EGN_JC, EGN_CJ, EGN_FOREIGN, EGN_KANJI, EGN_DANJIANG};
                    break;
                case LIST_LAN_KOR:
                    itemSel = new String[]{EGN_KC, EGN_CK};
                    break;
            }

            if(mListType == LIST_TYPE_NEWWORD) {
                mTableMarks = DreyeDictDBApi.dictdb_mark_getMarkByKeyAndDict(getContext(), OrderType.TimeMillisDesc, instr, itemSel);
                fillNewWordListItem();
            }else {
                mHistoryWords = DreyeDictDBApi.dictdb_history_getHistoryByKeyAndDict(getContext(), instr, OrderType.TimeMillisDesc ,itemSel);
                fillHistoryListItem();
            }
        }
    }

    /**
     * The pager adapter shares mHistoryListItem and asks getListView for each page; with an
     * offscreen limit of 1, only one neighbour on each side stays built. onPageSelected keeps
     * mCurrentListPos and the engine id on the visible page, so links act on the page the user
     * sees.
     */
    private void initViewPager() {
        mHisViewPagerAdpter = new DrViewPagerAdapter(getContext(),mHistoryListItem);
        mHisViewPager.setAdapter(mHisViewPagerAdpter);
        mHisViewPager.setOffscreenPageLimit(1);
        mHisViewPagerAdpter.setListView(new DrViewPagerAdapter.setListView() {
            @Override
            public WebView getListViewPager(int pos) {
                return getListView(pos);
            }
        });

        mHisViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentListPos = position;
                mApp.setCurDictEgnID(getCurDictEngID(mCurrentListPos));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Order matters: the list init creates the adapter that setButtonListeners, the search
     * watcher, the font setup and the delete button rely on, and initViewPager needs the shared
     * lists it fills. CloudManagement exists only for the saved-word list.
     */
    private void initView() {

        if(mListType == LIST_TYPE_NEWWORD) {
            mCloudManagement = new CloudManagement(getActivity());
            initNewWordListView();
            if(mApp.getAddNewMarkModifyFlag() == 1)
                ApplicationHelper.setAddNewMarkModifyFlag(0);
        } else
            initHistoryListView();

        setButtonListeners();
        initViewPager();

        mSearchEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Clearing the search box returns to the full list, but only while the list is
                // showing; edit mode is left first so its selection does not carry over.
                if (arg0.length() == 0) {

                    if(mUIFlag == UI_LISTVIEW_VISIBLE) {
                        if (adapter.getInEditListMode() == 1)
                            exitEditListMode();
                        mListMode = LIST_MODE_NORMALLIST;
                        fillCurListItem();
                        showNotFoundHint(false);
                        adapter.notifyDataSetChanged();

                        if(mHisViewPagerAdpter.getLoadPagerSum() == 0) {
                            mHisViewPagerAdpter.notifyDataSetChanged();
                        }

                        mNeedNotifyPagerData = 1;
                    }
                } else {
                    // Typing while a page is shown hides the pager and brings the list back.
                    if(mUIFlag == UI_WEBVIEW_VISIBLE)
                    {
                        mHisViewPager.setVisibility(View.GONE);
                        mHistorylistView.setVisibility(View.VISIBLE);

                        mUIFlag = UI_LISTVIEW_VISIBLE;
                    }

                    String searchKey = arg0.toString();
                    // Only the source rows are replaced here; the display lists are refilled only
                    // when the search finds rows. With no hits the old rows stay in place behind
                    // the not-found hint, and mListMode does not change.
                    SearchCurrentList(searchKey);

                    if (adapter.getInEditListMode() == 1)
                        exitEditListMode();

                    if((mListType == LIST_TYPE_NEWWORD && mTableMarks.size() > 0)||(mListType == LIST_TYPE_HISTORY && mHistoryWords.size() > 0)) {
                        mHistoryListItem.clear();
                        mHistoryDisplayListItem.clear();
                        mDictIDList.clear();
                        mDateList.clear();
                        showNotFoundHint(false);
                        if(mListType == LIST_TYPE_NEWWORD)
                        fillNewWordListItem();
                        else
                            fillHistoryListItem();

                        adapter.notifyDataSetChanged();
                        if(mHisViewPagerAdpter.getLoadPagerSum() == 0) {
                            mHisViewPagerAdpter.notifyDataSetChanged();
                        }

                        mNeedNotifyPagerData = 1;
                        mListMode = LIST_MODE_SEARCHLIST;
                    } else{
                        showNotFoundHint(true);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        mFontSelected = mApp.getFontSize();
        adapter.setListItemFontSize(mListFontSize[mFontSelected]);

        // Deletes the selected rows from the database, lets the adapter drop its selection, then
        // reloads from the database and defers the pager refresh as other list changes do.
        mDeleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                 deleteSeletedListItems();
                 adapter.deleteSelecteListItems();
                 mListDeleteFlag = 1;//need notify displays
                 refreshDisplayListAfterDelete();
                 adapter.notifyDataSetChanged();
                 if(mHisViewPagerAdpter.getLoadPagerSum() == 0) {
                     mHisViewPagerAdpter.notifyDataSetChanged();
                 }

                 mNeedNotifyPagerData = 1;
            }
        });
    }

    /**
     * Enters edit mode only from normal mode: hides the menu button and the search row, shows
     * select-all, and relabels the finish button as cancel.
     */
    private void dealWithListEdit() {
        if (adapter.getInEditListMode() == 0) {
            mBtnEditList.setVisibility(View.INVISIBLE);
            mBtnSelectAll.setVisibility(View.VISIBLE);
            mEditorLayout.setVisibility(View.GONE);
            ((TextView) mBtnFinish).setText(R.string.downloadCancel);
            changeListEditModeLayout();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reverses dealWithListEdit. changeListEditModeLayout toggles, so this must be called only
     * while in edit mode; every caller checks getInEditListMode() == 1 first.
     */
    private void exitEditListMode() {
        mBtnSelectAll.setVisibility(View.INVISIBLE);
        mBtnEditList.setVisibility(View.VISIBLE);
        mEditorLayout.setVisibility(View.VISIBLE);
        ((TextView) mBtnFinish).setText(R.string.go_back);
        changeListEditModeLayout();
    }


    private void setButtonListeners() {
        mListByAll.setOnClickListener(clickListByAll);
        mListByEng.setOnClickListener(clickListByEng);
        mListByJap.setOnClickListener(clickListByJap);
        mListByKor.setOnClickListener(clickListByKor);
        mBtnEditList.setOnClickListener(MoreOnClickListener);
        mBtnSelectAll.setOnClickListener(clickBtnEditList);
        mBtnFinish.setOnClickListener(clickBtnFinish);
    }

    /**
     * A missing "enter_list" reads as 0 from the Bundle, which is LIST_TYPE_HISTORY; newInstance
     * sets only "from", so its fragments show history.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFrom = getArguments().getString("from");
            mListType = getArguments().getInt("enter_list");
        }
    }

    /**
     * Views must be bound first, and the big index, content renderer and language mode set up
     * before initView, which loads rows and builds adapters; the view is inflated with no parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, null);

        findViewById(view);

        mApp = (ApplicationHelper) (getActivity().getApplication());
        // Initial index over the shared big-index file; updateBigIndexByEgnName replaces it per
        // row when pages are built or cross search runs.
        RandomAccessFile bigindexFile = mApp.getBigIndexFile();
        mBigIdx = new BigIndexFile(bigindexFile);
        mEgnContent = new EgnModelContent(getContext(), mApp);

        mListByLan = LIST_LAN_ALL;

        initView();
        client = new GoogleApiClient.Builder(getContext()).addApi(AppIndex.API).build();

        return view;
    }

    /**
     * Acts only when the filter actually changes: highlights the chosen button and dims the
     * others, clears the selection, leaves edit mode, reloads the rows and defers the pager
     * refresh.
     */
    private View.OnClickListener clickListByAll = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(mListByLan !=LIST_LAN_ALL ) {
                mListByAll.setBackgroundColor(0xFF00BAFF);
                mListByEng.setBackgroundColor(0xFF484E51);
                mListByJap.setBackgroundColor(0xFF484E51);
                mListByKor.setBackgroundColor(0xFF484E51);
                mListByLan = LIST_LAN_ALL;
                adapter.initSelected();
                if (adapter.getInEditListMode() == 1)
                    exitEditListMode();
                fillCurListItem();
                adapter.notifyDataSetChanged();
                if(mHisViewPagerAdpter.getLoadPagerSum() == 0) {
                    mHisViewPagerAdpter.notifyDataSetChanged();
                }

                mNeedNotifyPagerData = 1;
            }
        }
    };
    /**
     * Same flow as clickListByAll, narrowed to the English dict ids.
     */
    private View.OnClickListener clickListByEng = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(mListByLan !=LIST_LAN_ENG ) {
                mListByEng.setBackgroundColor(0xFF00BAFF);
                mListByAll.setBackgroundColor(0xFF484E51);
                mListByJap.setBackgroundColor(0xFF484E51);
                mListByKor.setBackgroundColor(0xFF484E51);
                mListByLan = LIST_LAN_ENG;
                adapter.initSelected();
                if (adapter.getInEditListMode() == 1)
                    exitEditListMode();
                fillCurListItem();
                adapter.notifyDataSetChanged();
                if(mHisViewPagerAdpter.getLoadPagerSum() == 0) {
                    mHisViewPagerAdpter.notifyDataSetChanged();
                }

                mNeedNotifyPagerData = 1;
            }
        }
    };

    /**
     * Same flow, narrowed to the Japanese dict ids.
     */
    private View.OnClickListener clickListByJap = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(mListByLan !=LIST_LAN_JAP ) {
                mListByJap.setBackgroundColor(0xFF00BAFF);
                mListByAll.setBackgroundColor(0xFF484E51);
                mListByEng.setBackgroundColor(0xFF484E51);
                mListByKor.setBackgroundColor(0xFF484E51);
                mListByLan = LIST_LAN_JAP;
                adapter.initSelected();
                if (adapter.getInEditListMode() == 1)
                    exitEditListMode();
                fillCurListItem();
                adapter.notifyDataSetChanged();
                if(mHisViewPagerAdpter.getLoadPagerSum() == 0) {
                    mHisViewPagerAdpter.notifyDataSetChanged();
                }

                mNeedNotifyPagerData = 1;
            }
        }
    };

    /**
     * Same flow, narrowed to the two Korean dict ids.
     */
    private View.OnClickListener clickListByKor = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(mListByLan !=LIST_LAN_KOR ) {
                mListByKor.setBackgroundColor(0xFF00BAFF);
                mListByAll.setBackgroundColor(0xFF484E51);
                mListByEng.setBackgroundColor(0xFF484E51);
                mListByJap.setBackgroundColor(0xFF484E51);
                mListByLan = LIST_LAN_KOR;
                adapter.initSelected();
                if (adapter.getInEditListMode() == 1)
                    exitEditListMode();
                fillCurListItem();
                adapter.notifyDataSetChanged();
                if(mHisViewPagerAdpter.getLoadPagerSum() == 0) {
                    mHisViewPagerAdpter.notifyDataSetChanged();
                }

                mNeedNotifyPagerData = 1;
            }
        }
    };

    // popup menu; only the list edit entry is handled
    View.OnClickListener MoreOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            List<String> options = new ArrayList<>();
            options.add(getResources().getString(R.string.list_edit));
            options.add(getResources().getString(R.string.newword_export));
            options.add(getResources().getString(R.string.mark_sync));
            options.add(getResources().getString(R.string.logout_title));

            MenuPopWindow pw = new MenuPopWindow(getActivity(), options);
            pw.setOnItemClick((parent, view, position, id) -> {
                switch(position){
                    case 0:
                        pw.dismiss();
                        dealWithListEdit();
                        break;
                }
            });
            pw.showPopupWindow(mBtnEditList);
        }
    };


    /**
     * Bound to the select-all button; it selects every row only while edit mode is on.
     */
    private View.OnClickListener clickBtnEditList = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (adapter.getInEditListMode() == 1) {
                adapter.setSelectAll();
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Bound to the finish button; in edit mode it works as cancel, leaving edit mode and reloading
     * if a deletion happened. Outside edit mode it does nothing here.
     */
    private View.OnClickListener clickBtnFinish = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (adapter.getInEditListMode() == 1) {
                exitEditListMode();
                refreshDisplayListAfterDelete();
                adapter.notifyDataSetChanged();
                if(mHisViewPagerAdpter.getLoadPagerSum() == 0) {
                    mHisViewPagerAdpter.notifyDataSetChanged();
                }

                mNeedNotifyPagerData = 1;
            }
        }
    };

    /**
     * Export runs only outside edit mode; an IOException escaping ExportToCSV is reported to
     * Firebase Crash and printed.
     */
    private View.OnClickListener clickBtnExport = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (adapter.getInEditListMode() == 1) {

            }else{
                try {
                    ExportToCSV();
                } catch (IOException e) {
                    FirebaseCrash.report(e);
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Sync is ignored while editing; otherwise the confirm dialog decides whether doNoteSync runs.
     */
    private View.OnClickListener clickBtnMarkSync = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (adapter.getInEditListMode() == 1)
                return;

            showSyncAlertDialog();
        }
    };



    /**
     * Must run before any other setup, since every later step touches these fields.
     */
    private void findViewById(View view) {
        mSearchEditor = (EditText) view.findViewById(R.id.history_editor);
        mDeleteButton = (Button) view.findViewById(R.id.list_delete);
        mHisViewPager = (ViewPager) view.findViewById(R.id.history_view_pager);
        mButtonLayout = (LinearLayout) view.findViewById(R.id.bottom);
        mEditorLayout = (LinearLayout) view.findViewById(R.id.layout_editor);
        mListviewLayout = (RelativeLayout) view.findViewById(R.id.history_list_layout);
        mListByAll = (Button) view.findViewById(R.id.list_all);
        mListByEng = (Button) view.findViewById(R.id.list_item1);
        mListByJap = (Button) view.findViewById(R.id.list_item2);
        mListByKor = (Button) view.findViewById(R.id.list_item3);
        mAddButton = (Button) view.findViewById(R.id.list_add);
        mHeadBar = (RelativeLayout) view.findViewById(R.id.header_bar);
        mHistorylistView = (RecyclerView) view.findViewById(R.id.history_list);
        mNotFoundTV = (TextView) view.findViewById(R.id.notfound);
        mBtnEditList = view.findViewById(R.id.bt_right);
        mBtnSelectAll = view.findViewById(R.id.bt_select_all);
        mBtnFinish = view.findViewById(R.id.bt_finish);
    }

    /**
     * The hint and the list swap visibility, so only one of them is shown at a time.
     */
    private void showNotFoundHint(boolean isShow) {
        if (isShow) {
            mHistorylistView.setVisibility(View.GONE);
            mNotFoundTV.setVisibility(View.VISIBLE);
        } else {
            mNotFoundTV.setVisibility(View.GONE);
            mHistorylistView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a fresh page WebView for position. JavaScript is enabled for page scripts such as
     * showstar and for the "ActionModeJavaScript" bridge; the HTML is rendered into
     * mHistoryContent and loaded with an empty base URL.
     */
    public WebView getListView(int position) {
        WebView listView = null;
        listView=  new WebContextMenuUtil(getContext());
        listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        listView.getSettings().setJavaScriptEnabled(true);
        listView.addJavascriptInterface(new WebContextMenuUtil(getContext()).new ActionModeJavaScript(), "ActionModeJavaScript");
        listView.setWebViewClient(listWebViewClient);

        mHistoryContent.setLength(0);
        getListItemContent(position);

        listView.loadDataWithBaseURL("", mHistoryContent.toString(), "text/html", "UTF-8", "");

        return listView;
    }

    protected WebViewClient listWebViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        // The request-based overload forwards to the string overload, so both WebView callback
        // paths share one router.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                WebResourceRequest request) {
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Voice links are played in place and consumed so the WebView does not navigate.
            if (url.startsWith("voi:") || url.contentEquals("voi:fileidx:///ENS:")) {
                playVoiceString(url);
                return true;
            } else if (url.contentEquals("runjs:saveKey()")) {
                // Saving needs a logged-in user. mCurDBMark is refilled for the current row
                // because building neighbour pages may have overwritten it, and mModifyFlag makes
                // the back key reload the list.
                if(PublicMethodState.isLogined(getContext())) {
                    getCurNewWordInfo(mCurrentListPos);
                    dealWithCurWordFromNewWordDB();
                    mModifyFlag = 1;
                } else {
                    guideUserToLogin();
                }
                return true;
            }else if(url.startsWith("searchapp:")){
                // The key is everything after the first colon. The index is switched to the
                // current row's dictionary before BottomDialog searches it over the primary page.
                String key = url.substring(url.indexOf(":",0)+1,url.length());
                int dictId = mListType == LIST_TYPE_NEWWORD ? Integer.valueOf(mTableMarks.get(mCurrentListPos).mDictId) : Integer.valueOf(mHistoryWords.get(mCurrentListPos).hDictId);

                updateBigIndexByEgnName(dictId);
                new BottomDialog(getActivity(), mApp, mBigIdx, key,mHisViewPagerAdpter.getPrimaryItem()).onShowDialog();

                return true;
            }else if(url.startsWith("mailto:"))
            {
                mMailToUrl = url;
                findErrorWordToReport();
                return true;
            } else if (url.contentEquals("runjs:searchOther()")) {
                // The wiki site comes from the row's dictionary language, and the plain-text
                // keyword is appended to its URL.
                int dictEgnID = getCurDictID(mCurrentListPos);
                Uri uri = null;
                uri = Uri.parse(((dictEgnID == SEARCH_DICT_ENG) ? getString(R.string.en_wiki_url) : (dictEgnID == SEARCH_DICT_CHI) ? getString(R.string.zh_wiki_url) : (dictEgnID == SEARCH_DICT_KOR) ? getString(R.string.ko_wiki_url) : getString(R.string.ja_wiki_url)) + getCurSearchWikiKeyWord());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);

                return true;
            }
            // Other URLs are not consumed, so the WebView loads them itself.
            return false;
        }
    };

    private void findErrorWordToReport() {
        AlertDialog dialog = new AlertDialog(getContext()).init().setMsg(getString(R.string.finderr_dialog))
                .setPositiveButton(getString(R.string.ok), view -> {
                    sendMailToUs();
                }).setNegativeButton(getString(R.string.cancel), view -> {
                });
        dialog.show();
    }
    
    /**
     * Opens a mail composer for the saved mailto URI; the subject is the error-title string plus
     * the current row's display text rendered to plain text.
     */
    private void sendMailToUs() {
        Uri uri = Uri.parse(mMailToUrl);

        Intent it = new Intent(Intent.ACTION_SENDTO, uri);

        EngPropertyBean mEngPropertyBean = EngPropertyBean.getInstance();
        String tmpKey = DealSpan.fromHtml(getContext(), mHistoryDisplayListItem.get(mCurrentListPos), mApp.getShareEgnModel().getSkdString(), mEngPropertyBean.getTextSize()).toString();

        it.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.finderr_title)+tmpKey);
        it.putExtra(Intent.EXTRA_TEXT, getString(R.string.finderr_hint));

        startActivity(it);
    }

    public static String stripHtml(String html) {

        int pos = html.indexOf("@@@");
        if(pos == -1){
           pos = html.length();
        }
        html = html.substring(0, pos);

        String strHtml = html.replaceAll("\\<.*?\\>","");
        return strHtml.replaceAll("\r","");
    }

    /**
     * Handles back-key release while a page is shown. If a cross search is active it only clears
     * that flag and stays on the page; otherwise it restores the list, search box and keyboard,
     * and reloads when a save toggle or an app-wide mark change happened. Returning false lets the
     * system handle other keys.
     */
    private View.OnKeyListener viewOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_UP
                    && keyCode == KeyEvent.KEYCODE_BACK) {
                if(mUIFlag == UI_WEBVIEW_VISIBLE)
                {
                    if(mApp.getInCrossSearchFlag() == 1)
                        mApp.setInCrossSearchFlag(0);
                    else {
                        mHeadBar.setVisibility(View.VISIBLE);
                        mListviewLayout.setVisibility(View.VISIBLE);
                        mSearchEditor.setVisibility(View.VISIBLE);
                        mHisViewPager.setVisibility(View.GONE);

                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mSearchEditor, 0);

                        mUIFlag = UI_LISTVIEW_VISIBLE;
                        if(mModifyFlag == 1 || mApp.getAddNewMarkModifyFlag() == 1){
                            fillCurListItem();
                            adapter.notifyDataSetChanged();
                            mHisViewPagerAdpter.notifyDataSetChanged();
                        }
                    }

                    return true;
                }
            }
            return (false);
        }
    };

    /**
     * Same back handling as viewOnKeyListener, reached from key-down forwarded by the host; true
     * means the key was consumed.
     */
    public boolean onKeyDownChild(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mUIFlag == UI_WEBVIEW_VISIBLE)
            {
                if(mApp.getInCrossSearchFlag() == 1)
                    mApp.setInCrossSearchFlag(0);
                else {
                    mHeadBar.setVisibility(View.VISIBLE);
                    mListviewLayout.setVisibility(View.VISIBLE);
                    mSearchEditor.setVisibility(View.VISIBLE);
                    mHisViewPager.setVisibility(View.GONE);

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mSearchEditor, 0);

                    mUIFlag = UI_LISTVIEW_VISIBLE;
                    if(mModifyFlag == 1 || mApp.getAddNewMarkModifyFlag() == 1){
                        fillCurListItem();
                        adapter.notifyDataSetChanged();
                        mHisViewPagerAdpter.notifyDataSetChanged();
                    }
                }

                return true;
            }
        }

        return (false);
    }

    /**
     * Picks the big-index file by dict id range and sets the application's tab item, which callers
     * read next. Below 15 uses the English file with offset dictId; 15 to 29 uses the Japanese
     * file with offset dictId - 15 (16 gives 1); 30 and up uses the Korean file with offset dictId
     * - 30. A new BigIndexFile is created on every call.
     */
    private int updateBigIndexByEgnName(int dictId) {
        int offset = 0;

        if (dictId < 15) {
            mBigIdx = new BigIndexFile(mApp.getEngBigIndexFile());
            offset = dictId;
            mApp.setTabDictItem(0);
        } else if (dictId < 30) {
            mBigIdx = new BigIndexFile(mApp.getJapBigIndexFile());
            offset = dictId - 15;
            mApp.setTabDictItem(1);
        } else {
            mBigIdx = new BigIndexFile(mApp.getKorBigIndexFile());
            offset = dictId - 30;
            mApp.setTabDictItem(2);
        }

        return offset;
    }

    /**
     * Builds the app-indexing view action passed to both start and end in onStart and onStop.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("DrEyeHistoryList Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder("http://schema.org/ViewAction")
                .setObject(object)
                .setActionStatus("http://schema.org/CompletedActionStatus")
                .build();
    }

    /**
     * Player for Korean recordings; it follows the same null-means-idle rule as mMediaPlayer.
     */
    private MediaPlayer mMp3MediaPlayer = null;

    @Override
    public void onStart() {
        super.onStart();

        // Connects before starting the indexing action; onStop ends it before disconnecting, in
        // mirrored order.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    @Override
    public void onDestroy() {
        // CloudManagement is created only in saved-word mode, so sync is cancelled only then.
        if(mListType == LIST_TYPE_NEWWORD) {
            mCloudManagement.cancelSync();
        }

        // Only players still playing need stopping here; finished ones were already released and
        // nulled by their completion listeners.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if (mMp3MediaPlayer != null && mMp3MediaPlayer.isPlaying()) {
            mMp3MediaPlayer.stop();
            mMp3MediaPlayer.release();
            mMp3MediaPlayer = null;
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable and hold focus for viewOnKeyListener to receive the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        getView().setOnKeyListener(viewOnKeyListener);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param from enter source
     * @return A new instance of fragment FragmentHistory.
     */
    public static FragmentHistory newInstance(String from) {
        // Only "from" is stored, so onCreate reads "enter_list" as 0 and the fragment shows
        // history.
        FragmentHistory fragment = new FragmentHistory();
        Bundle args = new Bundle();
        args.putString("from", from);
        fragment.setArguments(args);
        return fragment;
    }
}
