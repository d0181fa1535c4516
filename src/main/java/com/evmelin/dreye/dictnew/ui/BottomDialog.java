/*
 * Shows a dialog anchored to the bottom of the screen that looks up one keyword in a big index and
 * renders the matching dictionary entry as HTML in a WebView. It also reacts to special links
 * clicked inside that page. onShowDialog is the entry point: it inflates the layout, calls
 * getContentByKeyWord (which runs through searchBigindexByKey and getGroupListItemString) to fill
 * mContentbuffer, and loads that buffer into mCurrentWebView. Link clicks reach
 * SearchDictWebViewClient, which dispatches to voice playback, new-word marking, an error-report
 * mail or an external wiki search. mKeyWord and mDictId are shared state: the index search may
 * replace both, and marking and playback read them afterwards.
 */
package com.evmelin.dreye.dictnew.ui;

import com.google.android.gms.common.GoogleApiAvailability;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dict.engine.common.DealSpan;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dreyetruevoicedown.TrueVoiceDownloadActivity;
import com.dravoro.app.kokorotts.KokoroTTS;
import com.dreyeengine.getvoice.DreyeWaveUtils;
import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.database.TableMark;
import com.evmelin.dreye.dictnew.database.WordWithDictId;
import com.evmelin.dreye.dictnew.method.PublicMethodState;
import com.evmelin.dreye.dictnew.trial.R;
import com.evmelin.dreye.dictnew.util.AlertDialog;
import com.evmelin.dreye.dictnew.util.BigIndexFile;
import com.evmelin.dreye.dictnew.util.DensityUtil;
import com.evmelin.dreye.dictnew.util.EgnModelContent;
import com.evmelin.dreye.dictnew.util.FilterForInputStr;
import com.evmelin.dreye.dictnew.util.ReviewQuestion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BottomDialog {

    /**
     * HTML built by getContentByKeyWord; onShowDialog clears it before each fill so content is not
     * appended twice.
     */
    private StringBuffer mContentbuffer = new StringBuffer();
    /**
     * Host page WebView; it receives searchMessageClose() when the dialog is dismissed.
     */
    private WebView mContextWV;
    private Context mContext;
    private ApplicationHelper mApp;
    private BigIndexFile mBigIdx;
    /**
     * Starts as the caller's keyword but is overwritten by searchBigindexByKey when only an
     * inexact index hit exists.
     */
    private String mKeyWord;
    private EgnModelContent mEgnContent;
    /**
     * Player for the English true-voice wav; null when idle, reset by its completion listener and
     * on dismiss.
     */
    private MediaPlayer mMediaPlayer = null;
    /**
     * Value 0; besides naming the English tab it serves throughout as a plain zero for indexes,
     * return codes and download-state checks.
     */
    static final int TAB_DICT_ENG = 0;
    /**
     * Mark record filled by getCurNewWordInfo and then read by dealWithCurWordFromNewWordDB.
     */
    private TableMark mCurDBMark = new TableMark();
    /**
     * First character of the matched index entry; stays "0" until a search finds a hit.
     */
    private String mDictId;
    /**
     * Set by the web client from a clicked mailto: link before the report dialog opens;
     * sendMailToUs parses it.
     */
    private String mMailToUrl = null;
    /**
     * Holds the tab item that was active before the constructor forced the English tab.
     */
    private int mBakTabItem = TAB_DICT_ENG;
    /**
     * Player for the Korean voice temp file, managed the same way as mMediaPlayer.
     */
    private MediaPlayer mMp3MediaPlayer = null;
    private TextView mEnterDetail;
    /**
     * Null until onShowDialog runs; every method that touches the dialog page depends on that.
     */
    private WebView mCurrentWebView;

    /**
     * Only stores references and sets defaults; no index lookup happens until onShowDialog.
     */
    public BottomDialog(Context context, ApplicationHelper app, BigIndexFile bigIndexFile, String keyword, WebView webView) {
        this.mContext = context;
        this.mApp = app;
        this.mBigIdx = bigIndexFile;
        this.mKeyWord = keyword;
        this.mContextWV = webView;
        mEgnContent = new EgnModelContent(mContext, mApp);
        mDictId = "0";
        // When the app is on another tab, that value is kept in mBakTabItem before the app is
        // switched to TAB_DICT_ENG.
        if (mApp.getTabDictItem() != TAB_DICT_ENG) {
            mBakTabItem = mApp.getTabDictItem();
            mApp.setTabDictItem(TAB_DICT_ENG);
        }
    }

    private boolean checkPlayServices() {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int result = availability.isGooglePlayServicesAvailable(mContext);
        return result == 0;
    }

    /**
     * Toggles mKeyWord in the new-word table: deletes the existing mark if one is found, otherwise
     * adds mCurDBMark. On success it calls the page's showstar JS function to flip the star and
     * shows a toast; on failure nothing visible changes. Requires getCurNewWordInfo to have filled
     * mCurDBMark.
     */
    private void dealWithCurWordFromNewWordDB() {
        WebView currentWebView = mCurrentWebView;
        if (isExistTheNewWordByKeyWord(mKeyWord)) {
            // Deletion uses the word and dict id from mCurDBMark rather than the raw lookup key.
            WordWithDictId wordDict = new WordWithDictId(mCurDBMark.mWord, mCurDBMark.mDictId);
            boolean succ = DreyeDictDBApi.dictdb_mark_deleteMarkByWord(mContext, wordDict);
            if (succ) {
                currentWebView.loadUrl("javascript:showstar(false)");

                Toast.makeText(mContext, R.string.del_newword_OK, Toast.LENGTH_SHORT).show();
            }
        } else {
            boolean succ = DreyeDictDBApi.dictdb_mark_addMark(mApp.getApplicationContext(), mCurDBMark);
            if (succ) {
                currentWebView.loadUrl("javascript:showstar(true)");
                Toast.makeText(mContext, R.string.add_newword_OK, Toast.LENGTH_SHORT).show();
                //Add to study review
                ReviewQuestion rQuestion = new ReviewQuestion(mContext);
                // Only the add branch feeds the review question set.
                rQuestion.addToQuestionSet(mCurDBMark);
            }
        }
    }

    /**
     * Removes HTML tags and carriage returns so an index entry can be compared with plain keyword
     * text, e.g. "<b>run</b>\r" becomes "run"; the non-greedy .*? removes each tag separately
     * instead of everything from the first '<' to the last '>'.
     */
    private String filterWordForSave(String wordInfo) {
        String wordMain;
        wordMain = wordInfo.replaceAll("\\<.*?>", "");
        wordMain = wordMain.replaceAll("\r", "");
        return wordMain;
    }

    private void findErrorWordToReport() {
        // Only OK continues to sendMailToUs, which needs mMailToUrl to be set already.
        new AlertDialog(mContext)
                .init()
                .setMsg(mContext.getString(R.string.finderr_dialog))
                .setPositiveButton(mContext.getString(R.string.ok),
                        v -> sendMailToUs())
                .setNegativeButton(mContext.getString(R.string.cancel),
                        v -> {
                        }).show();
    }

    /**
     * Builds the page HTML for keyword and appends it to mContentbuffer.
     */
    private void getContentByKeyWord(String keyword) {
        StringBuffer barBuffer = new StringBuffer();
        String groupListItemString;
        groupListItemString = searchBigindexByKey(keyword);

        // Read after the search because searchBigindexByKey may have replaced mKeyWord with the
        // first hit's word.
        String newSearchWord = mKeyWord;
        if (groupListItemString != null) {
            boolean isExist = isExistTheNewWordByKeyWord(newSearchWord);
            // The star state shown in the page comes from whether the word is already in the
            // new-word table.
            barBuffer = mEgnContent.getContentBySearchDict(groupListItemString, newSearchWord, isExist);
        } else {
            String content = mContext.getString(R.string.hint_notfound);
            barBuffer.append(content);
            // Not-found case: the WebView is shrunk to 160 px high and given larger text so the
            // short hint fits; the cast requires the WebView's parent to be a LinearLayout.
            LinearLayout.LayoutParams vp = (LinearLayout.LayoutParams) mCurrentWebView.getLayoutParams();
            vp.height = 160;
            mCurrentWebView.setLayoutParams(vp);
            WebSettings settings = mCurrentWebView.getSettings();
            settings.setSupportZoom(true);          //支持缩放
            settings.setTextSize(WebSettings.TextSize.LARGER);//设置文字的缩放
        }
        String s = barBuffer.toString();
        mContentbuffer.append(s);
    }

    private void getCurNewWordInfo() {
        // Stamps the record with the current time; the language codes and catalog are fixed, and a
        // sync flag of 0 marks a fresh local record.
        mCurDBMark.mDictId = mDictId;
        mCurDBMark.mWord = mKeyWord;
        mCurDBMark.mTimeMillis = System.currentTimeMillis();
        mCurDBMark.mLangFr = "01";
        mCurDBMark.mLangTo = "03";
        mCurDBMark.mCataLog = "";
        mCurDBMark.mSyncFlag = 0;
    }

    /**
     * Turns the keyword into plain text via DealSpan and filterQuanNumberForList, then cuts
     * everything from the first "[" on, so "word[2]" becomes "word".
     */
    private String getCurSearchWikiKeyWord() {
        EngPropertyBean property = EngPropertyBean.getInstance();
        String keyword = mKeyWord;
        String newSearchWord;
        newSearchWord = ApplicationHelper.filterQuanNumberForList(DealSpan.fromHtml(
                mContext,
                keyword,
                mApp.getShareEgnModel().getSkdString(),
                property.getTextSize()
        ).toString());
        int pos = newSearchWord.indexOf("[");
        if (pos != -1) {
            newSearchWord = newSearchWord.substring(0, pos);
        }
        return newSearchWord;
    }

    /**
     * Returns the first character only, which serves both as engine-model key and as dict id; an
     * empty string throws StringIndexOutOfBoundsException.
     */
    private String getEgnmodelName(String word) {
        return word.substring(0, 1);
    }

    /**
     * Resolves an index hit shaped as one model character, an item number and an optional "|"
     * tail. Example "E123|x": posEndKey is 4, item is "123", the model name is "E", which
     * convertEgnName maps to the key of the engine-model map, and the result is that model's list
     * word 123. Without "|" the whole string is used; a non-numeric item throws
     * NumberFormatException.
     */
    private String getGroupListItemString(String query) {
        int posEndKey;
        String item;
        String enggp;
        String englst;
        EngineModel model;
        int itemKeyPos;
        posEndKey = query.indexOf("|");
        posEndKey = posEndKey == -1 ? query.length() : posEndKey;
        item = query.substring(1, posEndKey);
        enggp = getEgnmodelName(query.substring(0, posEndKey));
        englst = mApp.convertEgnName(enggp);
        model = mApp.getEgnModelMap().get(englst);
        itemKeyPos = getListItemKeyPos(item);
        return model.getListword(itemKeyPos);
    }

    private int getListItemKeyPos(String query) {
        return Integer.parseInt(query);
    }

    /**
     * Maps a voice link to a type: JTTS/JPK/JPS give 0, KOK 1, ENK_TRUE 4, ENK/ENS 2, TWK 3.
     * ENK_TRUE must be tested before ENK because it contains it. Unmatched strings also yield 0
     * and so take the Japanese path in playVoiceString.
     */
    private int getPlayVoiceType(String gettype) {
        if ((gettype.contains("JTTS")) || (gettype.contains("JPK")) || (gettype.contains("JPS"))) {
            return 0;
        } else if (gettype.contains("KOK")) {
            return 1;
        } else if (gettype.contains("ENK_TRUE")) {
            return 4;
        } else if ((gettype.contains("ENK")) || (gettype.contains("ENS"))) {
            return 2;
        } else if (gettype.contains("TWK")) {
            return 3;
        } else {
            return TAB_DICT_ENG;
        }
    }

    private void guideUserToLogin() {
        // Has only an OK button, which opens the login screen.
        new AlertDialog(mContext)
                .init()
                .setTitle(mContext.getString(R.string.list_add))
                .setMsg(mContext.getString(R.string.need_login))
                .setPositiveButton(mContext.getString(R.string.ok),
                        v -> toLogin()).show();
    }

    /**
     * True when at least one mark row exists for keyword; the sort order does not affect the
     * count.
     */
    private boolean isExistTheNewWordByKeyWord(String keyword) {
        return (DreyeDictDBApi.dictdb_mark_getMarkByKey(mApp.getApplicationContext(), DreyeDictDBApi.OrderType.TimeMillisDesc, keyword).size() > 0);
    }

    private void playVoiceString(String findWordUrl) {
        int pos = TAB_DICT_ENG;
        int posStart = TAB_DICT_ENG;
        int posEnd = TAB_DICT_ENG;
        int voiceType = getPlayVoiceType(findWordUrl);
        String mp3FileKey;
        if (voiceType == 0) {
            if (findWordUrl.contains("JTTS")) {
                posStart = findWordUrl.indexOf("JTTS");
                pos = findWordUrl.indexOf(":", posStart);
                pos = pos + 1;
                posEnd = findWordUrl.length();
            } else {
                pos = findWordUrl.indexOf("///");
                posStart = findWordUrl.indexOf(":", pos);
                pos = posStart + 1;
                posEnd = findWordUrl.indexOf(":", pos);
            }
        } else if (voiceType == 1) {
            pos = findWordUrl.indexOf("///");
            posStart = findWordUrl.indexOf(":", pos);
            pos = posStart + 1;
            posStart = findWordUrl.indexOf(":", pos);
            pos = posStart + 1;
            posEnd = findWordUrl.length();
        } else if ((voiceType == 4) || (voiceType == 2) || (voiceType == 3)) {
            pos = findWordUrl.indexOf("///");
            posStart = findWordUrl.indexOf(":", pos);
            pos = posStart + 1;
            posEnd = findWordUrl.length();
        }
        mp3FileKey = findWordUrl.substring(pos, posEnd);
        // An empty decoded key plays nothing.
        mp3FileKey = mEgnContent.utf8ToUnicodeString(mp3FileKey);
        if ((mp3FileKey).length() > 0) {
            if (voiceType == 0) {
                // The middle dot is stripped before Japanese TTS; voice gender 0 selects "jp", any
                // other value "jp01".
                mp3FileKey = mp3FileKey.replace("・", "");
                String localeStr = (ApplicationHelper.getInstance().getVoiceGender() == TAB_DICT_ENG) ? "jp" : "jp01";
                KokoroTTS.play(mp3FileKey, localeStr, ApplicationHelper.getInstance().getVoiceSpeedValue());
            } else if (voiceType == 1) {
                int engState = ApplicationHelper.getInstance().getDownloadKorVoiceState();
                // Korean playback needs the downloaded voice pack; state 0 shows a toast and
                // stops.
                if (engState == TAB_DICT_ENG) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.downloadFirst), Toast.LENGTH_LONG).show();
                    return;
                }
                BestaPlayRealVoice mBestaPlayRealVoice = new BestaPlayRealVoice(mContext);
                // The Korean key must be numeric, the index into the real-voice data; otherwise
                // parseInt throws.
                int KorIndex = Integer.parseInt(mp3FileKey);
                byte[] voiceData = mBestaPlayRealVoice.getRealKeyWordIndexVoice(KorIndex, TAB_DICT_ENG);
                if (voiceData != null) {
                    // A new clip starts only when no player exists or the previous one has
                    // finished, so taps during playback are ignored.
                    if (mMp3MediaPlayer == null || (mMp3MediaPlayer != null && !mMp3MediaPlayer.isPlaying())) {
                        try {
                            // The bytes go to a temp file in the cache directory because the
                            // player is given a file descriptor rather than a byte array.
                            File tempMp3 = File.createTempFile("kurchina", "mp3", mContext.getCacheDir());
                            tempMp3.deleteOnExit();
                            FileOutputStream fos = new FileOutputStream(tempMp3);
                            fos.write(voiceData);
                            fos.close();
                            mMp3MediaPlayer = new MediaPlayer();
                            FileInputStream fis = new FileInputStream(tempMp3);
                            mMp3MediaPlayer.setDataSource(fis.getFD());
                            mMp3MediaPlayer.prepare();
                            mMp3MediaPlayer.start();
                            // On completion the player is stopped, released and nulled so the next
                            // tap builds a fresh one.
                            mMp3MediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    mMp3MediaPlayer.stop();
                                    mMp3MediaPlayer.release();
                                    mMp3MediaPlayer = null;
                                }
                            });
                        } catch (IOException e) {
                            e.toString();
                            e.printStackTrace();
                        }
                    }
                }
            } else if (voiceType == 4) {
                int engState = ApplicationHelper.getInstance().getDownloadEngVoiceState();
                // English true voice needs a download; state 0 offers to open
                // TrueVoiceDownloadActivity after setting the download language to 0.
                if (engState == TAB_DICT_ENG) {
                    new AlertDialog(mContext)
                            .init()
                            .setMsg("\n" + mContext.getString(R.string.downloadFirst) + "\n")
                            .setPositiveButton(mContext.getString(R.string.downloadConfirm),
                                    v -> {
                                        ApplicationHelper.getInstance().setDLTrueVoiceLang(TAB_DICT_ENG);
                                        mContext.startActivity(new Intent(mContext, TrueVoiceDownloadActivity.class));
                                    }).setNegativeButton(mContext.getString(R.string.downloadCancel),
                            v -> {
                            }).show();
                    return;
                }
                if (mMediaPlayer == null || (mMediaPlayer != null && !mMediaPlayer.isPlaying())) {
                    DreyeWaveUtils mDreyeWaveUtils = new DreyeWaveUtils();
                    // getTrueVoice writes TrueVoice.wav into this folder under the app's external
                    // files directory, and that file is then played.
                    String sPath = mContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + "dreye/dekv/English/";
                    int EngIndex = mp3FileKey.indexOf("|vtml_");
                    // Only the text before "|vtml_" is voiced, e.g. "apple|vtml_x" gives "apple".
                    String getText = (EngIndex != -1) ? mp3FileKey.substring(TAB_DICT_ENG, EngIndex) : mp3FileKey;
                    if (mDreyeWaveUtils.getTrueVoice(sPath, getText, 64)) {
                        String getWavePath = sPath + "TrueVoice.wav";
                        mMediaPlayer = new MediaPlayer();
                        try {
                            mMediaPlayer.setDataSource(getWavePath);
                            mMediaPlayer.prepare();
                            mMediaPlayer.start();
                            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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
            else if ((voiceType == 2) || (voiceType == 3)) {
                String lang;
                if (voiceType == 2) {
                    FilterForInputStr filter = new FilterForInputStr(mContext);
                    // English text is checked against mKeyWord by verifyEnWordText and spoken at
                    // the English voice speed.
                    String str = filter.verifyEnWordText(mp3FileKey, mKeyWord);
                    lang = "en";
                    int speeds = ApplicationHelper.getInstance().getEnVoiceSpeedValue();

                    KokoroTTS.play(str, lang, speeds);

                } else if (voiceType == 3) {
                    String str = mp3FileKey;

                    // These three words are replaced by phoneme markup that forces their pinyin
                    // readings; "大夫" is read both ways with a 500 pause in between.
                    if (str.equals("大夫")) {
                        str = "<vtml_phoneme alphabet=\"x-pinyin\" ph=\"da4fu1\">大夫</vtml_phoneme><vtml_pause time=\"500\"/><vtml_phoneme alphabet=\"x-pinyin\" ph=\"dai4fu1\">大夫</vtml_phoneme>";
                    }
                    // 都
                    if (str.equals("都")) {
                        str = "<vtml_phoneme alphabet=\"x-pinyin\" ph=\"du1\">都</vtml_phoneme>";
                    }
                    // 都會
                    if (str.equals("都會")) {
                        str = "<vtml_phoneme alphabet=\"x-pinyin\" ph=\"du1hui4\">都會</vtml_phoneme>";
                    }

                    lang = "zh";

                    // Chinese is played without a speed argument.
                    KokoroTTS.play(str, lang);

                }


            }
        }
    }

    /**
     * Searches the index for the filtered keyword and scans hits for one whose search key equals
     * the filtered input and whose word equals keyword exactly. Returns the raw hit string, or
     * null when there are no hits. Sets mDictId from the chosen hit; the fallback also replaces
     * mKeyWord.
     */
    private String searchBigindexByKey(String keyword) {
        boolean found = false;
        int pos;
        FilterForInputStr filter = new FilterForInputStr(mContext);
        String filterBuffer = filter.filterForInputSearch(keyword);
        int maxCount = 1;
        int option = TAB_DICT_ENG;
        mBigIdx.searchKeywordFromBigindex(filterBuffer, maxCount, option);
        String groupListItemString = null;
        for (pos = 0; pos < mBigIdx.getJiaMingFindNum(); pos++) {
            // Each candidate is resolved to its word and stripped of tags so it compares as plain
            // text.
            groupListItemString = getGroupListItemString(mBigIdx.getJiaMingArray().get(pos));
            groupListItemString = filterWordForSave(groupListItemString);
            if ((filterBuffer.compareTo(mBigIdx.getJMSearchKeyArray().get(pos)) == TAB_DICT_ENG) && (keyword.compareTo(groupListItemString) == TAB_DICT_ENG)) {
                found = true;
                break;
            }
        }
        if (found) {
            // pos still points at the match because the loop was left with break.
            groupListItemString = mBigIdx.getJiaMingArray().get(pos);
            mDictId = getEgnmodelName(groupListItemString);
        } else if (mBigIdx.getJiaMingFindNum() > TAB_DICT_ENG) {
            // No exact match: fall back to the first result and adopt its word
            groupListItemString = mBigIdx.getJiaMingArray().get(TAB_DICT_ENG);
            mDictId = getEgnmodelName(groupListItemString);
            mKeyWord = filterWordForSave(getGroupListItemString(groupListItemString));
        } else {
            groupListItemString = null;
        }
        return groupListItemString;
    }

    /**
     * Builds a SENDTO intent from the stored mailto: URL; the subject is the finderr_title string
     * plus the keyword rendered to plain text.
     */
    private void sendMailToUs() {
        Uri uri = Uri.parse(mMailToUrl);
        Intent i = new Intent(Intent.ACTION_SENDTO, uri);
        EngPropertyBean property = EngPropertyBean.getInstance();
        String word = DealSpan.fromHtml(
                mContext,
                mKeyWord,
                mApp.getShareEgnModel().getSkdString(),
                property.getTextSize()
        ).toString();
        i.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.finderr_title) + word);
        i.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.finderr_hint));
        mContext.startActivity(i);
    }

    /**
     * Shown instead of voice playback when the HamiPass check is not 1: loads purchase HTML from a
     * string resource into a WebView inside a plain AlertDialog.
     */
    private void showHamipass() {
        String content = mContext.getString(R.string.hamipass1);
        View v = LayoutInflater.from(mContext).inflate(R.layout.contentbuyinfo, null, false);
        WebView buyWebView = (WebView) v.findViewById(R.id.webViewBuy);
        WebView adWebView = (WebView) v.findViewById(R.id.webViewAd);
        adWebView.setVisibility(View.GONE);
        try {
            buyWebView.loadData(content, "text/html;charset=UTF-8", null);
            buyWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.startsWith("market://") && checkPlayServices()) {
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            i.setPackage("com.android.vending");
                            mContext.startActivity(i);
                            return true;
                        } catch (Exception e) {
                        }
                    } else if (url.startsWith("http://") || url.startsWith("https://")) {
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            mContext.startActivity(i);
                            return true;
                        } catch (Exception e) {
                        }
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
        } catch (Exception e) {
        }
        android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(mContext);
        // The OK button only closes the dialog.
        b.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setView(v);
        android.app.AlertDialog alert = b.create();
        alert.show();
    }

    /**
     * Intercepts links clicked in the entry page; true means handled here, false lets the WebView
     * load the URL itself.
     */
    protected WebViewClient SearchDictWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // The request-based overload forwards to the string overload so both share one
            // dispatch.
            return this.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String findWordUrl = url;
            if ((findWordUrl.startsWith("voi:")) || (findWordUrl.contentEquals("voi:fileidx:///ENS:"))) {
                // Every voice link is gated by the HamiPass check.
                if (ApplicationHelper.getHamiPassChecked() != 1) {
                    showHamipass();
                } else {
                    playVoiceString(findWordUrl);
                }
                return true;
            } else if (findWordUrl.contentEquals("runjs:saveKey()")) {
                // Saving a word requires login; after a toggle the app's modify flag is set to 1.
                if (PublicMethodState.isLogined(mContext)) {
                    getCurNewWordInfo();
                    dealWithCurWordFromNewWordDB();
                    mApp.setAddNewMarkModifyFlag(1);
                } else {
                    guideUserToLogin();
                }
                return true;
            } else if (findWordUrl.startsWith("mailto:")) {
                mMailToUrl = findWordUrl;
                findErrorWordToReport();
                return true;
            } else if (findWordUrl.contentEquals("runjs:searchOther()")) {
                // Opens the wiki URL from resources with the plain-text keyword appended, in an
                // external app.
                String nword = getCurSearchWikiKeyWord();
                String url2 = mApp.getString(R.string.en_wiki_url) +
                        nword;
                Uri uri = Uri.parse(url2);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(i);
                return true;
            }
            return false;
        }
    };


    /**
     * Must run before any link is handled, since it creates mCurrentWebView.
     */
    public void onShowDialog() {
        final Dialog dialog = new Dialog(mContext, R.style.BottomDialog);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Tells the host page the lookup closed, then stops and releases a player only if
                // it is still playing.
                mContextWV.evaluateJavascript("javascript:searchMessageClose()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
                if (mMediaPlayer != null && (mMediaPlayer.isPlaying())) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                if (mMp3MediaPlayer != null && mMp3MediaPlayer.isPlaying()) {
                    mMp3MediaPlayer.stop();
                    mMp3MediaPlayer.release();
                    mMp3MediaPlayer = null;
                }
            }
        });


        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_searchdict, null);
        mCurrentWebView = (WebView) view.findViewById(R.id.wv_searchcontent);
        WebSettings settings = mCurrentWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        mCurrentWebView.getSettings().setTextZoom(100);
        mCurrentWebView.setWebViewClient(SearchDictWebViewClient);
        mContentbuffer.setLength(0);
        // Content is built before loading because getContentByKeyWord may also resize and restyle
        // the WebView.
        getContentByKeyWord(mKeyWord);
        mCurrentWebView.loadDataWithBaseURL(null, mContentbuffer.toString(), "text/html", "UTF-8", null);

        dialog.setContentView(view);
        // Layout params exist only after setContentView has attached the view. Width is screen
        // width minus 16 dp, with an 8 dp bottom margin.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(mContext, 16);
        layoutParams.bottomMargin = DensityUtil.dp2px(mContext, 8);
        view.setLayoutParams(layoutParams);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();

        mEnterDetail = view.findViewById(R.id.tv_enterdetail);
        // Opens the full search screen with mKeyWord, which may already be the word of the
        // fallback index hit.
        mEnterDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ActivitySearchDict.class);
                intent.putExtra("keyword", mKeyWord);
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * Opens DrEyeLogin.
     */
    private void toLogin() {
        Intent i = new Intent();
        i.setClass(mContext, DrEyeLogin.class);
        mContext.startActivity(i);
    }


}
