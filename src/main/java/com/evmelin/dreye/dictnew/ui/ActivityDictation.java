/*
 * Runs a dictation drill over marked dictionary entries. It takes a question from a ReviewQuestion
 * set, checks what the user types against the question's key word, keeps right and wrong counts,
 * and then shows the entry's HTML content in a WebView. One button does two jobs: isContent
 * decides whether it checks the answer or moves on. Voice links in the content are caught by
 * webViewClient and passed to playVoiceString, which cuts the text out of the link and plays it
 * with KokoroTTS or as a generated wave file through MediaPlayer. onCreate must get a question
 * before initView runs, because initView and every later step read mQuestion.
 */
package com.evmelin.dreye.dictnew.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.WindowCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dreyetruevoicedown.TrueVoiceDownloadActivity;
import com.dravoro.app.kokorotts.KokoroTTS;
import com.dreyeengine.getvoice.DreyeWaveUtils;
import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.database.TableMark;
import com.evmelin.dreye.dictnew.trial.R;
import com.evmelin.dreye.dictnew.util.AlertDialog;
import com.evmelin.dreye.dictnew.util.EgnModelContent;
import com.evmelin.dreye.dictnew.util.FilterForInputStr;
import com.evmelin.dreye.dictnew.util.ReviewQuestion;

import java.io.File;
import java.io.IOException;

public class ActivityDictation extends  FragmentActivity {
    private EgnModelContent mEgnContent;
    private EditText mDictationEdit;
    private Button mBtSubmit;
    /**
     * Reused HTML buffer; every fill clears it with setLength(0) before getContentString appends
     * the new entry.
     */
    private StringBuffer mContentStr = new StringBuffer();
    private ApplicationHelper mApp;
    private WebView mContent;
    /**
     * Non-null only while a true-voice clip exists; the completion listener releases it and sets
     * it back to null.
     */
    private MediaPlayer mMediaPlayer=null;
    private TableMark mQuestion;
    private LinearLayout mDictationContent, mDictationWord;
    private TextView mInputText;
    private ImageView mSpeaker;
    /**
     * False while waiting for an answer, true once the answer and content panel are shown.
     */
    private boolean isContent = false;
    /**
     * refreshNextQuestion resets this to true for each question, and judgeRightWrong can only set
     * it to false.
     */
    private boolean isRight = true;
    /**
     * Tallies shown by exitActivity; they carry over when the question set is refilled.
     */
    private int mCorrectSum = 0;
    private int mErrorSum = 0;
    /**
     * Text the speaker button speaks: the question's word, or the first ENK voice link found in
     * the content.
     */
    private String mTts_Str;
    private ReviewQuestion reviewQuestion;
    private FilterForInputStr filterInput;


    @Override
    public void onDestroy() {
        // The player is released only while it is playing; once a clip finishes, the completion
        // listener has already released it and cleared the field.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }
    /**
     * Returns true only when Play services is available. For a user-resolvable error it shows the
     * platform dialog with request code 9000; otherwise it finishes the activity. Either failure
     * returns false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if(apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, 9000).show();
            } else {
                Log.i("Dreye cloud new", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }
    private void dictationSubmit() {
        // Empty input is ignored, so the button stays in answer mode.
        if (mDictationEdit.getText().toString().length() != 0) {
            mDictationWord.setVisibility(View.GONE);
            mDictationContent.setVisibility(View.VISIBLE);
            isContent=true;

            mBtSubmit.setText(R.string.text_next);
            // The answer is the text before any "@@@" in the question's word, so extra data after
            // that marker is never compared.
            judgeRightWrong(getKeyWord(), mDictationEdit.getText().toString());
            if(isRight){
                mInputText.setTextColor(getColor(R.color.color_right));
                mCorrectSum++;

            }else{
                mInputText.setTextColor(getColor(R.color.color_wrong));
                mErrorSum++;

            }
            mInputText.setText(mDictationEdit.getText().toString());
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void displayContent(){
        WebSettings webSettings = mContent.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextZoom(100);
        mContent.setWebViewClient(webViewClient);

        // display content
        mContentStr.setLength(0);
        getContentString();
        mContent.loadDataWithBaseURL("",
                mContentStr.toString(),
                "text/html",
                "UTF-8", "");
    }
    /**
     * Reloads the content for the current mQuestion without setting up the WebView again; used for
     * each new question.
     */
    private void fillContent() {
        mContentStr.setLength(0);
        getContentString();
        mContent.loadDataWithBaseURL("",
                mContentStr.toString(),
                "text/html",
                "UTF-8", "");
    }
    private void getContentString(){
        // Builds the HTML from the list item and the key word, after replaceAtString. Then it
        // scans that HTML for a voice text that may replace mTts_Str.
        String sr = mApp.getEnterListItem(mQuestion);
        String srTemp = getKeyWord();
        srTemp=mApp.replaceAtString(srTemp);
        StringBuffer data = mEgnContent.getContentByReview(sr, srTemp,0);
        mContentStr.append(data.toString());
        //get tts string
        getTTsString(data.toString());
    }
    private String getKeyWord(){
        // For example, "apple@@@x" gives "apple", and "apple" with no marker gives the whole word.
        int start = 0;
        int end = mQuestion.mWord.indexOf("@@@");
        if(end == -1)
            end = mQuestion.mWord.length();
        return mQuestion.mWord.substring(start, end);
    }
    /**
     * Shows the tally dialog. Continue has an empty handler; Quit adds the current question to the
     * error set and finishes the activity.
     */
    private void exitActivity() {
        String temp;
        temp = "\n"+getString(R.string.text_exit1)+mCorrectSum+getString(R.string.text_exit2)+"\n\n";
        temp += getString(R.string.text_exit3)+mErrorSum+getString(R.string.text_exit2)+"\n";
        new AlertDialog(this).init().setMsg(temp)
                .setPositiveButton(getString(R.string.text_continue), v-> {

                })
                .setNegativeButton(getString(R.string.quit_button),v-> {
                          reviewQuestion.addToErrorSet(mQuestion);
                          finish();
                })
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .show();
    }
    /**
     * Catches voice links so that they play audio instead of loading a page.
     */
    protected WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url){
            super.onPageFinished(view, url);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request-based overload hands off to the string overload, so both callback paths
            // share the same link rules.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url.startsWith("voi:") || url.contentEquals("voi:fileidx:///ENS:")) {
                // When the pass check is not 1, the purchase dialog is shown instead of playing
                // audio. The link is consumed either way.
                if(ApplicationHelper.getHamiPassChecked()!=1) {
                    showHamipass();
                    return true;
                }
                playVoiceString(url);
                return true;
            }else if(url.startsWith("jumptopage:")) {
                // jumptopage links are consumed and do nothing. Any other URL returns false and
                // the WebView loads it.
                return true;
            }
            return false;
        }
    };
    // mode 0 refills the question set when it is exhausted
    private TableMark getOneQuestion(int mode) {
        // mQuestion is overwritten even when null. In mode 1 the null is returned, and
        // toNextQuestion asks the user what to do.
        mQuestion = reviewQuestion.getNextQuestion();
        if(mQuestion == null) {
            if(mode==0) {
                resetQuestionSet();
                mQuestion = reviewQuestion.getNextQuestion();
            }
        }
        return mQuestion;
    }

    /**
     * Replaces mTts_Str with the text of the first ENK voice link in the content; when there is no
     * such link, mTts_Str keeps the question's word, set in initView or refreshNextQuestion.
     */
    private void getTTsString(String content) {
        int start1 = content.indexOf("<a href=\"voi:fileidx:///ENK:");
        if(start1 != -1) {
            int end1 = content.indexOf("\">", start1);
            start1 += 28;
            mTts_Str = content.substring(start1, end1);
        }
    }

    private void initView() {
        findViewById(R.id.bt_return).setOnClickListener(v -> {
            exitActivity();
        });
        mDictationWord = findViewById(R.id.dictation_keyword);
        mSpeaker = findViewById(R.id.image_speaker);
        // Set before displayContent, so an ENK link in the content can replace it.
        mTts_Str = mQuestion.mWord;
        mSpeaker.setOnClickListener(v -> {
            // The text is checked against the question's word and passed through filterAtString
            // before it is spoken in English at the user's English speed.
            String str= ApplicationHelper.filterAtString(filterInput.verifyEnWordText(mTts_Str, mQuestion.mWord));
            KokoroTTS.play(str, "en", ApplicationHelper.getEnVoiceSpeedValue());
        });
        mDictationEdit = findViewById(R.id.dictation_edit);
        mBtSubmit = findViewById(R.id.button_submit);
        // A single button either moves to the next question or submits, depending on isContent.
        mBtSubmit.setOnClickListener(v -> {
            if(isContent) {
                toNextQuestion();
            }else {
                dictationSubmit();
            }
        });
        mDictationContent=findViewById(R.id.dictation_content);
        mContent = findViewById(R.id.content_webview);
        displayContent();
        mInputText=findViewById(R.id.tv_keyword);
    }
    private void judgeRightWrong(String answer, String input){
        // Both strings are lowercased and passed through filterInvalidCharacter, so "Apple"
        // matches "apple". Any character that filter drops is ignored too.
        answer=answer.toLowerCase();
        answer=mApp.filterInvalidCharacter(answer);
        input=input.toLowerCase();
        input=mApp.filterInvalidCharacter(input);

        if(!answer.equals(input)){
            // A wrong answer puts the question into the error set at once, before the user moves
            // on.
            reviewQuestion.addToErrorSet(mQuestion);
            isRight=false;
        }
    }

     private void playVoiceString(String vstr) {
        // The type from getPlayVoiceType decides how the text is cut out of the link. A type not
        // handled here leaves start and end at 0, so data is empty and nothing plays.
        final int type = mApp.getPlayVoiceType(vstr);
        int start = 0, end = 0;
        String data;
        if(type == 0) {
            // Type 0 with JTTS takes everything after the colon that follows JTTS. Otherwise it
            // takes the text between the first two colons after "///".
            if (vstr.contains("JTTS")) {
                start = vstr.indexOf("JTTS");
                start = vstr.indexOf(":", start) + 1;
                end = vstr.length();
            } else {
                start = vstr.indexOf("///");
                start = vstr.indexOf(":", start) + 1;
                end = vstr.indexOf(":", start);
            }

        }else if(type == 1) {
            start = vstr.indexOf("///");
            start = vstr.indexOf(":", start)+1;
            start = vstr.indexOf(":", start)+1;
            end = vstr.length();
        }else if(type == 4) {
        	start = vstr.indexOf("///");
            start = vstr.indexOf(":", start)+1;
            end = vstr.length();
        }else if (type == 2 || type == 3) {
            start = vstr.indexOf("///");
            start = vstr.indexOf(":", start)+1;
            end = vstr.length();
        }
        data = vstr.substring(start, end);

        data=mEgnContent.utf8ToUnicodeString(data);
        // After conversion by utf8ToUnicodeString, empty text plays nothing.
        if(data.length()>0) {
            if(type == 0) {
                // The middle dot is removed before Japanese speech. A voice gender of 0 selects
                // "jp"; any other value selects "jp01".
                data = data.replace("・","");
                
                String lang = (ApplicationHelper.getInstance().getVoiceGender() == 0) ? "jp" : "jp01";
                KokoroTTS.play(data, lang, ApplicationHelper.getVoiceSpeedValue());
            }else if(type == 4) {
            	//check download state
                int download_en_tv = ApplicationHelper.getInstance().getDownloadEngVoiceState();
                // State 0 means the English true-voice data has not been downloaded. The user is
                // offered the download screen with language 0, and nothing plays.
                if (download_en_tv == 0) {
                    String temp ="\n"+getString(R.string.downloadFirst)+"\n";
                    new AlertDialog(this).init().setMsg(temp)
                            .setPositiveButton(getString(R.string.downloadConfirm), v-> {
                                    ApplicationHelper.getInstance().setDLTrueVoiceLang(0);
                                    Intent intent=new Intent(this, TrueVoiceDownloadActivity.class);
                                    startActivity(intent);

                            })
                            .setNegativeButton(getString(R.string.downloadCancel),v-> {

                            })
                            .show();
                    return;
                } else {
                    // A tap while a clip is still playing is ignored; clips never overlap.
                    if(mMediaPlayer==null||(mMediaPlayer!=null&&!mMediaPlayer.isPlaying())) {
                        DreyeWaveUtils dreyeWaveUtils = new DreyeWaveUtils();
                        String path = getExternalFilesDir(null).getAbsolutePath()
                                + File.separator + "dreye/dekv/English/";
                        String newData = "";
                        // Everything from "|vtml_" onward is dropped. For example, "hello|vtml_a"
                        // becomes "hello".
                        int index = data.indexOf("|vtml_");
                        if (index != -1)
                            newData = data.substring(0, index);
                        else
                            newData = data;
                        // When generation succeeds, TrueVoice.wav in the same folder is played.
                        if (dreyeWaveUtils.getTrueVoice(path, newData, 64)) {
                            path = path + "TrueVoice.wav";

                            mMediaPlayer = new MediaPlayer();
                            try {
                                mMediaPlayer.setDataSource(path);
                                mMediaPlayer.prepare();
                                mMediaPlayer.start();
                                // Releasing the player and setting it to null lets the next tap
                                // create a new player.
                                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                        mMediaPlayer.stop();
                                        mMediaPlayer.release();
                                        mMediaPlayer = null;
                                    }
                                });

                            } catch (IOException e) {
                                // A failed prepare is only logged, so the user hears nothing.
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }else if(type == 2) {
                // English text is checked against the question's word before it is spoken.
                String srcText = filterInput.verifyEnWordText(data, mQuestion.mWord);
                KokoroTTS.play(srcText, "en", ApplicationHelper.getEnVoiceSpeedValue());
            }else if(type == 3) {
                // Three Chinese words get VTML phoneme markup with set pinyin readings. "大夫" is
                // spoken in both of its readings, with a 500 pause between them.
                if(data.equals("大夫")) {
                    data = "<vtml_phoneme alphabet=\"x-pinyin\" ph=\"da4fu1\">大夫</vtml_phoneme>" +
                            "<vtml_pause time=\"500\"/><vtml_phoneme alphabet=\"x-pinyin\" ph=\"dai4fu1\">大夫</vtml_phoneme>";
                }
                else if(data.equals("都")) {
                    data = "<vtml_phoneme alphabet=\"x-pinyin\" ph=\"du1\">都</vtml_phoneme>";
                }
                else if(data.equals("都會")) {
                    data = "<vtml_phoneme alphabet=\"x-pinyin\" ph=\"du1hui4\">都會</vtml_phoneme>";
                }
                KokoroTTS.play(data, "zh");
            }

        }
    }
    private void refreshNextQuestion() {
        // Reset before fillContent, so the new entry's ENK link can replace it.
        mTts_Str = mQuestion.mWord;
        fillContent();
        // Brings back the answer panel and clears the answer state, so the next tap on the button
        // submits again.
        mDictationContent.setVisibility(View.GONE);
        mDictationWord.setVisibility(View.VISIBLE);
        isContent=false;
        isRight = true;
        mBtSubmit.setText(R.string.text_submit);
        mDictationEdit.setText("");
    }
    private void resetQuestionSet() {
        // Reloads the marks of view types "0" and "2", newest first, into the question set.
        String [] mViewType = {
                "0",
                "2",
        };
        reviewQuestion.CopyToQuestionSet(DreyeDictDBApi.dictdb_mark_getMarkByDict(getApplicationContext(), DreyeDictDBApi.OrderType.TimeMillisDesc, mViewType));
    }
    /**
     * Shows the purchase page in a dialog with the ad WebView hidden. The OK button has an empty
     * handler.
     */
    private void showHamipass() {
        String htmlStr = getString(R.string.hamipass1);
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.contentbuyinfo, null,false);
        final WebView webView = textEntryView.findViewById(R.id.webViewBuy);
        final WebView adView = textEntryView.findViewById(R.id.webViewAd);
        adView.setVisibility(View.GONE);
        try {
            webView.loadData(htmlStr,"text/html;charset=UTF-8", null);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    // market links open in the Play Store app only when the Play services check
                    // passes. If starting the activity throws, or the check fails, the link falls
                    // through to the default handling.
                    if(url.startsWith("market://") && checkPlayServices()) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.setPackage("com.android.vending");
                            startActivity(intent);
                            return true;
                        }catch(Exception e) {
                        }
                    } else if(url.startsWith("http://") || url.startsWith("https://")) {
                        // http and https links open outside the app; if that fails, default
                        // handling follows.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            return true;
                        } catch (Exception e) {
                        }
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
        }catch (Exception ex) {

        }
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }).setView(textEntryView);
        builder.create().show();
    }


    private void toNextQuestion() {

        // Mode 1 returns null when the set is used up, instead of refilling it quietly.
        if (getOneQuestion(1) == null) {

            String temp;
            temp = "\n" + getString(R.string.text_query) + "\n";

            new AlertDialog(this).init().setMsg(temp)
                    .setPositiveButton(getString(R.string.text_continue), v-> {
                        // Continue refills the set and shows the next question; the right and
                        // wrong counts are kept.
                        resetQuestionSet();
                        mQuestion=reviewQuestion.getNextQuestion();
                        refreshNextQuestion();
                    })
                    .setNegativeButton(getString(R.string.quit_button),v-> {
                        // Quitting from here does not add anything to the error set, unlike
                        // quitting from exitActivity.
                        finish();
                    })
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .show();
        }else{
            refreshNextQuestion();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictation);
        WindowCompat.setDecorFitsSystemWindows(this.getWindow(), true);
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        mApp = ApplicationHelper.getInstance();
        // The helpers must exist before getOneQuestion, which uses reviewQuestion, and before
        // initView.
        mEgnContent = new EgnModelContent(this, mApp);
        reviewQuestion = new ReviewQuestion(this);
        filterInput = new FilterForInputStr(this);
        // Mode 0 refills an empty set; if the refill is also empty there is nothing to dictate,
        // so the activity closes.
        if (getOneQuestion(0) == null) {
            finish();
            return;
        }
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the tally dialog instead of closing the activity at once.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
