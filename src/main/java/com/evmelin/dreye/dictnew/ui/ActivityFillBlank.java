/*
 * Runs a fill-in-the-blank review over marked dictionary entries. ReviewQuestion hands out one
 * TableMark at a time into the shared field mQuestion, and that entry drives everything else. A
 * keyword page is built from it in the first WebView, and the user types the missing word and
 * submits. The input is then judged against the keyword, and an answer page built from the same
 * entry is shown in the second WebView. The submit button switches between judging and advancing
 * through isSubmitted. Links in either page that start with voi: are spoken through Kokoro TTS or
 * a generated wave file, unless the pass check fails, in which case a purchase dialog opens.
 * Per-session right and wrong counts are shown in the exit dialog.
 */
package com.evmelin.dreye.dictnew.ui;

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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.WindowCompat;
import androidx.fragment.app.FragmentActivity;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dreyetruevoicedown.TrueVoiceDownloadActivity;
import com.dravoro.app.kokorotts.KokoroTTS;
import com.dreyeengine.getvoice.DreyeWaveUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.database.TableMark;
import com.evmelin.dreye.dictnew.trial.R;
import com.evmelin.dreye.dictnew.util.AlertDialog;
import com.evmelin.dreye.dictnew.util.EgnModelContent;
import com.evmelin.dreye.dictnew.util.FilterForInputStr;
import com.evmelin.dreye.dictnew.util.ReviewQuestion;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ActivityFillBlank extends FragmentActivity {

    private WebView mContent1;
    private WebView mContent2;
    private EditText mFillBlankEdit;
    private Button mBtSubmit;
    private TextView mInputText;

    private LinearLayout mLayout_Content1;
    private LinearLayout mLayout_Content2;

    /**
     * Shared build buffer. getContentString only appends to it, so every caller clears it with
     * setLength(0) before building and loads it right after.
     */
    private StringBuffer mContentStr = new StringBuffer();
    private MediaPlayer mMediaPlayer = null;
    private ApplicationHelper mApp;
    private EgnModelContent mEgnContent;
    private TableMark mQuestion;

    /**
     * isSubmitted selects what the submit button does. isRight starts true and only
     * judgeRightWrong sets it false, so it has to be reset for each new question.
     */
    private boolean isSubmitted = false;
    private boolean isRight = true;

    private ReviewQuestion reviewQuestion;
    private FilterForInputStr filterInput;
    /**
     * Session tallies shown by exitActivity. They grow across every question and are never reset.
     */
    private int mCorrectSum = 0;
    private int mErrorSum = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_blank);


        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        mApp = ApplicationHelper.getInstance();
        mEgnContent = new EgnModelContent(this, mApp);
        reviewQuestion = new ReviewQuestion(this);
        filterInput = new FilterForInputStr(this);

        // This must run before initView, because the display methods read mQuestion to build the
        // page content. With no question at all there is nothing to fill in, so the activity closes.
        if (getOneQuestion(0) == null) {
            finish();
            return;
        }
        initView();

    }

    /**
     * Stores the next question in mQuestion and also returns it. With flag 0, an exhausted set is
     * reloaded from the database and asked once more. Any other flag returns null instead, so the
     * caller can ask the user first.
     */
    private TableMark getOneQuestion(int flag) {
        mQuestion = reviewQuestion.getNextQuestion();
        if(mQuestion == null && flag == 0) {
            resetQuestionSet();
            mQuestion = reviewQuestion.getNextQuestion();
        }
        return mQuestion;
    }

    private void initView() {

        findViewById(R.id.bt_return).setOnClickListener(view -> exitActivity());
        mLayout_Content1 = (LinearLayout)findViewById(R.id.fill_blank_keyword);
        mLayout_Content2 = (LinearLayout)findViewById(R.id.fill_blank_content);
        mContent1 = (WebView) findViewById(R.id.content1);
        displayContent1();
        mFillBlankEdit = (EditText) findViewById(R.id.keyword_edit);
        mBtSubmit = (Button) findViewById(R.id.button_submit);
        // The same button first submits the answer, which sets isSubmitted, and on the next press
        // it moves on.
        mBtSubmit.setOnClickListener(view -> {
            if(isSubmitted == true) {
                toNextQuestion();
            } else {
                fillBlankSubmit();
            }
        });
        mContent2 = (WebView) findViewById(R.id.content2);
        displayContent2();
        mInputText = (TextView) findViewById(R.id.tv_keyword) ;
    }

    /**
     * Passes flag 1 so that an exhausted set is not silently reloaded. The dialog lets the user
     * choose between reloading the set and leaving.
     */
    private void toNextQuestion() {
        if(getOneQuestion(1) == null) {
            String exitMsg = "\n" + getString(R.string.text_query) + "\n";
            new AlertDialog(ActivityFillBlank.this).init().setMsg(exitMsg).
                    setPositiveButton(getString(R.string.text_continue), view -> {
                        resetQuestionSet();
                        mQuestion = reviewQuestion.getNextQuestion();
                        refreshNextQuestion();
                    }).setNegativeButton(getString(R.string.quit_button), view -> finish())
                    .setCancelable(false).setCanceledOnTouchOutside(false).show();
        } else {
            refreshNextQuestion();
        }
    }

    /**
     * Rebuilds both pages for the new mQuestion, then restores the pre-submit state: keyword page
     * shown, answer page hidden, button labelled submit, and input cleared.
     */
    private void refreshNextQuestion() {
        fillContent();
        isSubmitted = false;
        isRight = true;

        mLayout_Content2.setVisibility(View.GONE);
        mLayout_Content1.setVisibility(View.VISIBLE);

        mBtSubmit.setText(R.string.text_submit);
        mFillBlankEdit.setText("");
    }

    /**
     * Fetches the marks of types "0" and "2", newest first by time, and gives them to
     * reviewQuestion as the question set.
     */
    private void resetQuestionSet() {

        String[] mMarkType = { "0", "2" };
        ArrayList<TableMark> tmp = DreyeDictDBApi.dictdb_mark_getMarkByDict(getApplicationContext(), DreyeDictDBApi.OrderType.TimeMillisDesc, mMarkType);
        reviewQuestion.CopyToQuestionSet(tmp);
    }

    private void fillBlankSubmit() {
        String input = mFillBlankEdit.getText().toString();
        // Empty input is ignored, so pressing submit with nothing typed changes nothing.
        if(input.length() == 0) return;

        mLayout_Content1.setVisibility(View.GONE);
        mLayout_Content2.setVisibility(View.VISIBLE);
        isSubmitted = true;
        mBtSubmit.setText(R.string.text_next);
        // This must run before the isRight check below, because a mismatch clears isRight and adds
        // the question to the error set.
        judgeRightWrong(getKeyWord(), mFillBlankEdit.getText().toString());
        if(isRight) {
            mInputText.setTextColor(getColor(R.color.color_right));
            mCorrectSum++;
        } else {
            mInputText.setTextColor(getColor(R.color.color_wrong));
            mErrorSum++;
        }
        // The answer page echoes the typed text, coloured by the result.
        mInputText.setText(mFillBlankEdit.getText().toString());
    }

    /**
     * Comparison ignores case and whatever filterInvalidCharacter strips, so "Apple" and "apple"
     * match. A miss adds the question to the error set. The answer passed in is the keyword part
     * of mWord, without any "@@@" suffix.
     */
    private void judgeRightWrong(String answer, String input) {
        answer = answer.toLowerCase();
        input = input.toLowerCase();

        answer = mApp.filterInvalidCharacter(answer);
        input = mApp.filterInvalidCharacter(input);

        if (!answer.equals(input)) {
            reviewQuestion.addToErrorSet(mQuestion);
            isRight = false;
        }
    }

    private void displayContent1() {
        // 00 is just the int 0, a fully transparent colour, so the card drawable set next is what
        // shows behind the page.
        mContent1.setBackgroundColor(00);
        mContent1.setBackground(getDrawable(R.drawable.bg_word_card));
        mContent1.getSettings().setJavaScriptEnabled(true);
        mContent1.getSettings().setTextZoom(100);
        // Both WebViews share webViewClient, so their links go through the voi: handling.
        mContent1.setWebViewClient(webViewClient);
        mContentStr.setLength(0);
        getContentString(1);
        mContent1.loadDataWithBaseURL("", mContentStr.toString(), "text/html", "UTF-8", "");
    }

    /**
     * Reloads both pages for a new question. WebView settings are not touched here because
     * displayContent1 and displayContent2 already applied them once in initView.
     */
    private void fillContent() {
        mContentStr.setLength(0);
        getContentString(1);
        mContent1.loadDataWithBaseURL("", mContentStr.toString(), "text/html", "UTF-8", "");
        mContentStr.setLength(0);
        getContentString(0);
        mContent2.loadDataWithBaseURL("", mContentStr.toString(), "text/html", "UTF-8", "");
    }

    private void displayContent2() {
        mContent2.getSettings().setJavaScriptEnabled(true);
        mContent2.getSettings().setTextZoom(100);
        mContent2.setWebViewClient(webViewClient);
        mContentStr.setLength(0);
        getContentString(0);
        mContent2.loadDataWithBaseURL("", mContentStr.toString(), "text/html", "UTF-8", "");
    }

    private String getKeyWord() {
        int flagIdx = mQuestion.mWord.indexOf("@@@");
        if (flagIdx == -1)
            flagIdx = mQuestion.mWord.length();
        String keyword = mQuestion.mWord.substring(0, flagIdx);

        return keyword;
    }

    /**
     * State 1 builds the keyword (question) page and state 0 builds the answer page. For state 1
     * the hot-word flag is set to 1 only for the getContentByReview call, and it is set back to 0
     * afterwards in either state.
     */
    private void getContentString(int state) {
        String enterListItem = mApp.getEnterListItem(mQuestion);
        String keyStr = getKeyWord();
        keyStr = mApp.replaceAtString(keyStr);
        if(state == 1)
            mApp.setHotWordContent(1);
        StringBuffer tmpStr = mEgnContent.getContentByReview( enterListItem, keyStr, state);
        mApp.setHotWordContent(0);
        mContentStr.append(tmpStr.toString());
    }

    protected WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String urlString) {

            // Every voi: link is consumed here whether it plays or is gated. jumptopage: links are
            // swallowed. Any other URL returns false, so the WebView loads it itself.
            if (urlString.startsWith("voi:") || urlString.contentEquals("voi:fileidx:///ENS:")) {

                // Any pass state other than 1 opens the purchase dialog instead of playing.
                if(ApplicationHelper.getHamiPassChecked() != 1) {
                    showHamipass();
                } else {
                    playVoiceString(urlString);
                }

                return true;
            }
            else if(urlString.startsWith("jumptopage:")) {
                return true;
            }
            return false;
        }
    };

    private void playVoiceString(String urlString) {

        int startTmp = 0, stopTmp = 0;
        int playVoiceType = mApp.getPlayVoiceType(urlString);
        if (playVoiceType == 0) {
            if (urlString.contains("JTTS")) {
                startTmp = urlString.indexOf(":", urlString.indexOf("JTTS")) + 1;
                stopTmp = urlString.length();
            } else {
                startTmp = urlString.indexOf(":", urlString.indexOf("///")) + 1;
                stopTmp = urlString.indexOf(":", startTmp);
            }
        } else if (playVoiceType == 1) {
            startTmp = urlString.indexOf(":", urlString.indexOf(":", urlString.indexOf("///")) + 1) + 1;
            stopTmp = urlString.length();
        } else if (playVoiceType == 2 || playVoiceType == 3 || playVoiceType == 4) {
            startTmp = urlString.indexOf(":", urlString.indexOf("///")) + 1;
            stopTmp = urlString.length();
        }

        // Only a non-empty decoded string is played; empty text falls through silently.
        String subTmp = mEgnContent.utf8ToUnicodeString(urlString.substring(startTmp, stopTmp));
        if (subTmp.length() > 0) {
            if (playVoiceType == 0) {
                subTmp = subTmp.replace("・", "");

                String lang = "jp";
                // Voice gender 0 selects the "jp" voice and any other value selects "jp01".
                if (ApplicationHelper.getInstance().getVoiceGender() == 0) {
                    lang = "jp";
                } else {
                    lang = "jp01";
                }
                KokoroTTS.play(subTmp, lang, ApplicationHelper.getInstance().getVoiceSpeedValue());
            } else if (playVoiceType == 4) {
                // Type 4 needs the downloaded English voice data. While the download state is 0,
                // the user is offered the download screen and nothing plays.
                if(ApplicationHelper.getInstance().getDownloadEngVoiceState() == 0) {
                    String trueVoiceMsg = "\n"+ getString(R.string.downloadFirst) + "\n";
                    new AlertDialog(ActivityFillBlank.this).init().setMsg(trueVoiceMsg).
                            setPositiveButton(getString(R.string.downloadConfirm), view -> {
                                ApplicationHelper.getInstance().setDLTrueVoiceLang(0);
                                Intent intent = new Intent(ActivityFillBlank.this, TrueVoiceDownloadActivity.class);
                                startActivity(intent);
                            }).setNegativeButton(getString(R.string.downloadCancel), view -> {
                            }).show();
                    return;
                }
                // A new wave is generated only when no player is active, so taps during playback
                // are ignored.
                if (mMediaPlayer == null || (mMediaPlayer != null && !mMediaPlayer.isPlaying())) {
                    new DreyeWaveUtils();
                    String clientDir = getExternalFilesDir(null).getAbsolutePath() + File.separator + "dreye/dekv/English/";
                    // Only the text before "|vtml_" is synthesized. For example, "hello|vtml_x"
                    // plays "hello".
                    int bg_idx = subTmp.indexOf("|vtml_");
                    String playstr = bg_idx != -1 ? subTmp.substring(0, bg_idx) : subTmp;
                    boolean success = DreyeWaveUtils.getTrueVoice(clientDir, playstr, 64);
                    if (success){
                        // After a successful getTrueVoice, playback reads TrueVoice.wav from the
                        // same directory.
                        String wav_f = clientDir+"TrueVoice.wav";
                        mMediaPlayer = new MediaPlayer();
                        try {
                            mMediaPlayer.setDataSource(wav_f);
                            mMediaPlayer.prepare();
                            mMediaPlayer.start();
                            // On completion the player is released and the field cleared, which
                            // lets the check above start the next playback.
                            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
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
            } else if (playVoiceType == 2) {
                // The decoded text is passed together with the question word through
                // verifyEnWordText, and its result is what gets spoken.
                String realPlayText = filterInput.verifyEnWordText(subTmp, mQuestion.mWord);

                KokoroTTS.play(realPlayText,"en",ApplicationHelper.getInstance().getEnVoiceSpeedValue());
            }
            else if (playVoiceType == 3) {
                // 將 大夫 & 大夫 分別轉換成 Da4fu1 & Dai4fu1
                if(subTmp.equals("\u5927\u592b") ){
                    subTmp = "<vtml_phoneme alphabet=\"x-pinyin\" ph=\"da4fu1\">大夫</vtml_phoneme><vtml_pause time=\"500\"/><vtml_phoneme alphabet=\"x-pinyin\" ph=\"dai4fu1\">大夫</vtml_phoneme>";
                } else if(subTmp.equals("\u90FD") ){ //都
                    subTmp = "<vtml_phoneme alphabet=\"x-pinyin\" ph=\"du1\">都</vtml_phoneme>";
                } else if(subTmp.equals("\u90FD\u6703")){  // 都會
                    subTmp = "<vtml_phoneme alphabet=\"x-pinyin\" ph=\"du1hui4\">都會</vtml_phoneme>";
                }

                // Only the three matched strings are replaced with pinyin phoneme markup. Any
                // other Chinese text is spoken unchanged.
                KokoroTTS.play(subTmp, "zh");
            }
        }
    }

    /**
     * Shows the pass-purchase dialog. The text from hamipass1 is rendered in a WebView, and the ad
     * WebView is hidden. Links in the page are opened outside the app when possible.
     */
    private void showHamipass() {
        String html = getString(R.string.hamipass1);
        // Create Dialog Window
        LayoutInflater layoutInflater=LayoutInflater.from(ActivityFillBlank.this);

        View mView_dialog = layoutInflater.inflate(R.layout.contentbuyinfo,null,false);
        WebView webViewBuy =( WebView)mView_dialog.findViewById(R.id.webViewBuy);
        WebView webViewAd =( WebView)mView_dialog.findViewById(R.id.webViewAd);
        webViewAd.setVisibility(View.GONE);
        try {
            webViewBuy.loadData(html, "text/html;charset=UTF-8", null);
            // WebView handle shouldOverrideUrlLoading
            webViewBuy.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // market: links open the store app only when Play services are available. http
                    // and https links open in the default viewer. If starting either one throws,
                    // the default WebView handling runs instead.
                    if (url.startsWith("market://")
                            && checkPlayServices()) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.setPackage("com.android.vending");
                            startActivity(intent);
                            return true;
                        } catch (Exception e) {
                        }
                    } else if (url.startsWith("http://") || url.startsWith("https://")) {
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
        }
        catch(Exception e) {
        }

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ActivityFillBlank.this);
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).
                setView(mView_dialog);

        android.app.Dialog d = builder.create();
        d.show();
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. A resolvable error shows the library's error
     * dialog with request code 9000. Any other error logs a message and finishes this activity,
     * and false is returned in both failure cases.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int errorCode = availability.isGooglePlayServicesAvailable(this);
        if(errorCode != ConnectionResult.SUCCESS) {
            if(availability.isUserResolvableError(errorCode)){
                availability.getErrorDialog(this, errorCode, 9000).show();
            }else{
                Log.i("Dreye cloud new", "This device is not supported.");
                finish();
            }

            return false;
        }

        return true;
    }
    /**
     * Shows the right and wrong counts. Continue just closes the dialog. Quit adds the current
     * question to the error set and then finishes.
     */
    private void exitActivity() {
        StringBuffer sb = new StringBuffer();
        sb.append("\n");
        sb.append(getString(R.string.text_exit1));
        sb.append(mCorrectSum);
        sb.append(getString(R.string.text_exit2));
        sb.append("\n\n");
        sb.append(getString(R.string.text_exit3));
        sb.append(mErrorSum);
        sb.append(getString(R.string.text_exit2));
        sb.append("\n");
        String exitMsg = sb.toString();
        new AlertDialog(this).init().setMsg(exitMsg).
                setPositiveButton(getString(R.string.text_continue), view -> {}).
                setNegativeButton(getString(R.string.quit_button), view -> {
                    reviewQuestion.addToErrorSet(mQuestion);
                    finish();
                }).setCancelable(false).setCanceledOnTouchOutside(false)
                .show();
    }

    @Override
    public void onDestroy() {
        // Only a player that is still playing is stopped here. One that finished has already been
        // released by its completion listener.
        if (mMediaPlayer != null && mMediaPlayer .isPlaying() == true) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the same exit summary as the return button, instead of closing at
        // once.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
