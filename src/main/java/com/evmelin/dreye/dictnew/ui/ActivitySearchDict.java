/*
 * Shows the dictionary entry for one keyword received in the launching intent, as HTML in a
 * WebView, and handles the custom links inside that page. onCreate picks a big-index file and
 * engine number from the keyword's first character (updateBigIndexByString), then initView
 * resolves the keyword to an index entry (searchBigindexByKey) and asks EgnModelContent for the
 * HTML. Link taps go through the WebViewClient field, which plays pronunciations, toggles the word
 * in the new-word database, opens search, mail or wiki pages, or shows the purchase dialog.
 * mEgnName, mKeyWord and mBigIdx are shared state that these steps read and overwrite in that
 * order. A banner ad is loaded after layout unless the HamiPass flag is set.
 */
package com.evmelin.dreye.dictnew.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.view.WindowCompat;
import androidx.fragment.app.FragmentActivity;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dict.engine.common.DealSpan;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dreyetruevoicedown.TrueVoiceDownloadActivity;
import com.dravoro.app.kokorotts.KokoroTTS;
import com.dreyeengine.getvoice.DreyeWaveUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.database.TableMark;
import com.evmelin.dreye.dictnew.database.WordWithDictId;
import com.evmelin.dreye.dictnew.method.PublicMethodState;
import com.evmelin.dreye.dictnew.trial.R;
import com.evmelin.dreye.dictnew.util.AlertDialog;
import com.evmelin.dreye.dictnew.util.BigIndexFile;
import com.evmelin.dreye.dictnew.util.EgnModelContent;
import com.evmelin.dreye.dictnew.util.FilterForInputStr;
import com.evmelin.dreye.dictnew.util.ReviewQuestion;
import com.evmelin.dreye.dictnew.util.WebContextMenuUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ActivitySearchDict extends FragmentActivity {

  /**
   * Script of the keyword's first character, set in updateBigIndexByString; the searchOther link
   * uses it to pick the wiki language.
   */
  final static int KEYWORD_LANG_CHI = 0;
  final static int KEYWORD_LANG_JAP = 1;
  final static int KEYWORD_LANG_KOR = 2;
  final static int KEYWORD_LANG_ENG = 3;

  /**
   * Values passed to setTabDictItem to say which index (English, Japanese or Korean) is active;
   * onCreate and onDestroy treat any value above 2 as another tab that must be restored.
   */
  final static int TAB_DICT_ENG = 0;
  final static int TAB_DICT_JAP = 1;
  final static int TAB_DICT_KOR = 2;

  private ApplicationHelper mApp;
  private WebView mWebView;
  private String mKeyWord;
  private EgnModelContent mEgnContent;
  private BigIndexFile mBigIdx;
  private int mKeyLang;
  /**
   * Reused buffer for the entry HTML; initView and getListView clear it before each rebuild, so
   * content never piles up across calls.
   */
  private StringBuffer mWordContent = new StringBuffer();
  /**
   * Single mark object reused for every save; getCurNewWordInfo refills it just before
   * dealWithCurWordFromNewWordDB reads it.
   */
  private TableMark mCurDBMark = new TableMark();
  /**
   * Set by the mailto: branch of the WebViewClient and read later by sendMailToUs once the user
   * confirms the dialog.
   */
  private String mMailToUrl = null;
  /**
   * Player for the English true voice; nulled by its completion listener, so null or not playing
   * means a new clip may start.
   */
  private MediaPlayer mMediaPlayer = null;
  private MediaPlayer mMp3MediaPlayer = null;
  /**
   * Engine number; updateBigIndexByString sets it, and each getGroupListItemString call during a
   * search overwrites it via convertEgnName, so after a search it holds the engine of the last
   * entry parsed.
   */
  private int mEgnName;
  private int mInnerFlag = 0;  //跨詞典查詢進來的標志，1-from innerSearch

  private Button mShow_EE, mShow_EC;

  /**
   * Which content is shown: 0 for EC, 1 for EE; mirrored into mApp.setCurrentShowDict when the
   * user switches.
   */
  private int mShowDictBtn;

  private int mBakTabItem = 0;

  private LinearLayout mTransLayout, mDictBtnLayout = null;

  private static final String BANNER_AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
  private AdView mAdView;
  private FrameLayout adContainerView;

  /**
   * Returns true only when Play services report SUCCESS. A resolvable error shows the Play
   * services dialog (request code 9000); any other error logs and finishes this activity, and both
   * paths return false.
   */
  private boolean checkPlayServices() {
    int result = 0;
    GoogleApiAvailability mGoogleApi = GoogleApiAvailability.getInstance();
    result = mGoogleApi.isGooglePlayServicesAvailable(this);

    if (result != ConnectionResult.SUCCESS) {
      if (mGoogleApi.isUserResolvableError(result)) {
        mGoogleApi
            .getErrorDialog(this, result, 9000)
            .show();
      } else {
        Log.i("Dreye cloud new", "This device is not supported.");
        finish();
      }
      return false;
    }
    return true;
  }

  /**
   * Turns the single engine digit from an index entry into an absolute engine number by adding the
   * offset of the current dictionary range: 15 for IDs 15–29, 30 for IDs 30–44, else none.
   * Example: current ID 20 and digit "1" give mEgnName 16. A non-digit string makes
   * Integer.valueOf throw NumberFormatException.
   */
  private void convertEgnName(String realEgnName) {
    int nIndexType = mApp.getCurDictEgnID();
    if (nIndexType >= 15 && nIndexType < 30) {
      mEgnName = Integer.valueOf(realEgnName) + 15;
    } else if (nIndexType >= 30 && nIndexType < 45) {
      mEgnName = Integer.valueOf(realEgnName) + 30;
    } else {
      mEgnName = Integer.valueOf(realEgnName);
    }
  }

  /**
   * Toggles the current word in the new-word database; getCurNewWordInfo must run first to fill
   * mCurDBMark. Presence is checked by keyword only, while delete uses word plus dict ID. On
   * success the page star is updated through its showstar JavaScript function and a toast is
   * shown; a newly added word is also put into the review question set.
   */
  private void dealWithCurWordFromNewWordDB() {
    if (isExistTheNewWordByKeyWord(mKeyWord)) {
      if (DreyeDictDBApi.dictdb_mark_deleteMarkByWord(this, new WordWithDictId(mCurDBMark.mWord, mCurDBMark.mDictId))) {
        mWebView.loadUrl("javascript:showstar(false)");

        Toast.makeText(this, R.string.del_newword_OK, Toast.LENGTH_SHORT).show();
      }
    } else {
      //add current cur to DB
      if (DreyeDictDBApi.dictdb_mark_addMark(mApp.getApplicationContext(), mCurDBMark)) {

        mWebView.loadUrl("javascript:showstar(true)");

        Toast.makeText(this, R.string.add_newword_OK, Toast.LENGTH_SHORT).show();

        ReviewQuestion mReviewQuestionUtil = new ReviewQuestion(this);
        mReviewQuestionUtil.addToQuestionSet(mCurDBMark);
      }
    }
  }

  /**
   * Drops every '<...>' tag (non-greedy, so each tag separately) and carriage returns, so an index
   * list word can be compared with the plain keyword. Example: "<b>go</b>\r" becomes "go".
   */
  private String filterWordForSave(String timeString) {
    String string = timeString;

    string = string.replaceAll("\\<.*?>", "");
    string = string.replaceAll("\r", "");

    return string;
  }

  /**
   * Asks for confirmation before composing the error-report mail; only OK continues to
   * sendMailToUs, which needs mMailToUrl already set.
   */
  private void findErrorWordToReport() {
    new AlertDialog(ActivitySearchDict.this).init().setMsg(getString(R.string.finderr_dialog))
        .setPositiveButton(getString(R.string.ok), v -> {
          sendMailToUs();
        })
        .setNegativeButton(getString(R.string.cancel), v -> {
        }).show();
  }

  /**
   * Works out the adaptive banner width in dp: the container's pixel width, or the full screen
   * width when the container is not laid out yet (width 0), divided by the screen density.
   * Example: 1080 px at density 2.625 gives 411 dp.
   */
  private AdSize getAdSize() {
    // Determine the screen width (less decorations) to use for the ad width.
    Display display = getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);

    // Holds the display density, not a pixel count; it is the divisor that converts pixels to dp
    // below.
    float widthPixels = outMetrics.density;

    float adWidthPixels = adContainerView.getWidth();

    if (adWidthPixels == 0) {
      adWidthPixels = outMetrics.widthPixels;
    }

    int adWidth = (int) (adWidthPixels / widthPixels);


    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
  }

  /**
   * Resolves the keyword to an index entry first, which may rewrite mKeyWord, and only then reads
   * mKeyWord for the marked-word check, so the star state matches the word actually shown. A null
   * entry (nothing found) is passed on to getEgnModelContent as is.
   */
  private void getContentByKeyWord(String keyWord) {
    String searchKeyword = searchBigindexByKey(keyWord);
    StringBuffer strb = mEgnContent.getEgnModelContent(searchKeyword, mKeyWord, isExistTheNewWordByKeyWord(mKeyWord));
    mWordContent.append(strb.toString());
  }

  /**
   * Fills the shared mark from mEgnName and mKeyWord as left by the last search, stamped with the
   * current time and a sync flag of 0.
   */
  private void getCurNewWordInfo() {
    mCurDBMark.mDictId = mEgnName + "";
    mCurDBMark.mWord = mKeyWord;
    mCurDBMark.mTimeMillis = System.currentTimeMillis();
    mCurDBMark.mLangFr = "01";
    mCurDBMark.mLangTo = "03";
    mCurDBMark.mCataLog = "";
    mCurDBMark.mSyncFlag = 0;
  }

  /**
   * Renders the keyword through DealSpan.fromHtml to plain text, filters it, and cuts it at the
   * first '['. Example: "apple[2]" becomes "apple"; a keyword without '[' is returned whole.
   */
  private String getCurSearchWikiKeyWord() {
    String result;
    EngPropertyBean engPropertyBean = EngPropertyBean.getInstance();

    result = ApplicationHelper.filterQuanNumberForList(DealSpan.fromHtml(ActivitySearchDict.this, mKeyWord,
        mApp.getShareEgnModel().getSkdString(), engPropertyBean.getTextSize()).toString());

    // indexOf returns -1 when there is no '[', which leaves the result uncut.
    int searchWikiKeywordIndex = -1;
    searchWikiKeywordIndex = result.indexOf("[");

    if (searchWikiKeywordIndex != -1) {
      result = result.substring(0, result.indexOf("["));
    }
    return result;
  }

  /**
   * Parses an index entry of the form engine digit, list position, then an optional '|' and more.
   * Example: "1123|x" gives digit "1" and position 123, and the word is getListword(123) of the
   * engine model stored under the converted engine number. Side effect: mEgnName is overwritten by
   * convertEgnName. A content shorter than one character throws, and an unknown engine key leaves
   * egnModel null.
   */
  private String getGroupListItemString(String content) {
    String word = "";
    String item = null;
    String itemSplit = "|";
    int len = content.length();
    // Without '|' the position runs to the end of the string.
    int ifind = content.indexOf(itemSplit);
    if (ifind == -1) {
      item = content.substring(1, len);
    } else {
      item = content.substring(1, ifind);
    }

    String realEgnName = content.substring(0, 1);
    convertEgnName(realEgnName);

    String realEgnNameString = mEgnName + "";
    int itemPos = Integer.valueOf(getListItemKeyPos(item));
    EngineModel egnModel = mApp.getEgnModelMap().get(realEgnNameString);
    word = egnModel.getListword(itemPos);
    return word;
  }

  private int getListItemKeyPos(String itemKey) {
    int iPos = -1;
    iPos = Integer.parseInt(itemKey);
    return iPos;
  }

  /**
   * Maps a voice link to a player: 0 Japanese TTS, 1 Korean downloaded voice, 2 English TTS, 3
   * Chinese TTS, 4 English true voice. "ENK_TRUE" is tested before "ENK" because it contains "ENK"
   * and would otherwise map to 2. A link matching none of the tags falls back to 0.
   */
  private int getPlayVoiceType(String url) {
    int result = 0;

    if (url.contains("JTTS") || url.contains("JPK") || url.contains("JPS")) {
      result = 0;
    } else if (url.contains("KOK")) {
      result = 1;
    } else if (url.contains("ENK_TRUE")) {
      result = 4;
    } else if (url.contains("ENK") || url.contains("ENS")) {
      result = 2;
    } else if (url.contains("TWK")) {
      result = 3;
    }


    return result;
  }

  /**
   * Shown when saving a word without being logged in; OK opens DrEyeLogin, and there is no cancel
   * button.
   */
  private void guideUserToLogin() {
    new AlertDialog(ActivitySearchDict.this).init().setTitle(getString(R.string.list_add))
        .setMsg(getString(R.string.need_login))
        .setPositiveButton(getString(R.string.ok), v -> {
          toLogin();
        })
        .show();
  }

  /**
   * Builds the entry HTML; if any content came back it wires the EC/EE buttons, shows the WebView
   * with the JavaScript bridge and the link client, and sets the button state, otherwise it hides
   * the WebView and shows the not-found view.
   */
  private void initView() {
    mWordContent.setLength(0);

    getContentByKeyWord(mKeyWord);
    if (mWordContent.length() != 0) {
      mDictBtnLayout = findViewById(R.id.dict_select);
      mShow_EC = findViewById(R.id.show_ec);
      mShow_EC.setOnClickListener(v -> {
        // Acts only when the button is enabled and EC is not already shown, so repeated taps do
        // not re-run the page script.
        if (mShow_EC.isEnabled() && mShowDictBtn != 0) {
          mWebView.evaluateJavascript("showEC();", null);
          mShow_EC.setTextColor(getColor(R.color.white));
          mShow_EC.setBackground(getDrawable(R.drawable.btn_dict_selected));
          mShow_EE.setTextColor(0xFF8299A6);
          mShow_EE.setBackground(getDrawable(R.drawable.btn_dict_not_selected));

          mShowDictBtn = 0;
          mApp.setCurrentShowDict(mShowDictBtn);
        }
      });
      mShow_EE = (Button) findViewById(R.id.show_ee);
      mShow_EE.setOnClickListener(v -> {
        if (mShow_EE.isEnabled() && mShowDictBtn != 1) {
          mWebView.evaluateJavascript("showEE();", null);
          mShow_EE.setTextColor(getColor(R.color.white));
          mShow_EE.setBackground(getDrawable(R.drawable.btn_dict_selected));
          mShow_EC.setTextColor(0xFF8299A6);
          mShow_EC.setBackground(getDrawable(R.drawable.btn_dict_not_selected));

          mShowDictBtn = 1;
          mApp.setCurrentShowDict(mShowDictBtn);
        }
      });
      mDictBtnLayout.setVisibility(View.VISIBLE);
      findViewById(R.id.not_found).setVisibility(View.GONE);
      mWebView.setVisibility(View.VISIBLE);

      mWebView.getSettings().setJavaScriptEnabled(true);
      // The page calls this object under the name ActionModeJavaScript, so that name must match
      // the page's script.
      mWebView.addJavascriptInterface(new WebContextMenuUtil(this).new ActionModeJavaScript(), "ActionModeJavaScript");
      mWebView.setWebViewClient(this.WebViewClient);
      mWebView.loadDataWithBaseURL(null, mWordContent.toString(), "text/html", "UTF-8", null);
      // Runs after the buttons exist and overrides the colors set in the listeners with the state
      // for the current dictionary type.
      updateDictSelectButton();
    } else {
      mWebView.setVisibility(View.GONE);
      View tv = findViewById(R.id.not_found);
      tv.setVisibility(View.VISIBLE);
    }
  }

  /**
   * True when the mark table holds at least one row for this keyword, whatever its dict ID; an
   * empty list gives false.
   */
  private boolean isExistTheNewWordByKeyWord(String keyWork) {
    List<TableMark> arrayTableMark = DreyeDictDBApi.dictdb_mark_getMarkByKey(mApp.getApplicationContext(), DreyeDictDBApi.OrderType.TimeMillisDesc, keyWork);

    int size = 0;
    size = arrayTableMark.size();
    if (size > 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Hiragana and katakana range U+3041 to U+30FE.
   */
  public static boolean isJapaneseCharacter(char ch) {
    return (ch >= '\u3041' && ch <= '\u30FE');
  }

  /**
   * Hangul syllables block, U+AC00 to U+D7AF.
   */
  public static boolean isKoreanCharacter(char ch) {
    return (ch >= '\uAC00' && ch <= '\uD7AF');
  }

  /**
   * Creates a fresh AdView, replaces anything in the container, sizes it from the container width
   * and requests an ad. Run it only after layout, which onCreate arranges with post, or getAdSize
   * falls back to the screen width.
   */
  private void loadBanner() {
    mAdView = new AdView(this);
    mAdView.setAdUnitId(BANNER_AD_ID);
    adContainerView.removeAllViews();

    adContainerView.addView(mAdView);

    AdSize adSize = getAdSize();
    mAdView.setAdSize(adSize);

    // Create an ad request.
    AdRequest adRequest = new AdRequest.Builder().build();
    mAdView.loadAd(adRequest);
  }

  private void playVoiceString(String url) {
    String hyperLinkString = url;
    int start = 0, end = 0;

    int type = getPlayVoiceType(hyperLinkString);
    if (type == 0) {
      if (url.contains("JTTS")) {
        // JTTS links take everything after the first ':' that follows the tag.
        start = url.indexOf(":", url.indexOf("JTTS")) + 1;
        end = url.length();
      } else {
        // JPK/JPS links take only the field between the colon after "///" and the next colon.
        start = url.indexOf(":", url.indexOf("///")) + 1;
        end = url.indexOf(":", start);
      }
    } else if (type == 1) {
      // Korean links skip two colons after "///"; what is left must be an integer voice index,
      // parsed below.
      start = url.indexOf(":", (url.indexOf(":", url.indexOf("///")) + 1)) + 1;
      end = url.length();
    } else if (type == 4 || type == 2 || type == 3) {
      start = url.indexOf(":", url.indexOf("///")) + 1;
      end = url.length();
    }

    hyperLinkString = mEgnContent.utf8ToUnicodeString(hyperLinkString.substring(start, end));

    if (hyperLinkString.length() > 0) {
      if (type == 0) {//play japan local voice
        // The middle dot is removed so the TTS does not read it.
        hyperLinkString = hyperLinkString.replace("・", ""); //remove "・" for voice
        String kokoroVoice = "jp";

        // Any gender setting other than 0 selects the second Japanese voice.
        if (ApplicationHelper.getInstance().getVoiceGender() != 0) {
          kokoroVoice = "jp01";
        }
        KokoroTTS.play(hyperLinkString, kokoroVoice, ApplicationHelper.getVoiceSpeedValue());
      } else if (type == 1) {//play voice download for korea
        // A state of 0 means the Korean voice pack is missing, so the download prompt is shown
        // instead.
        if (ApplicationHelper.getInstance().getDownloadKorVoiceState() != 0) {
          BestaPlayRealVoice mPlayRealVoice = new BestaPlayRealVoice(getBaseContext());
          byte[] byteArray = mPlayRealVoice.getRealKeyWordIndexVoice(Integer.parseInt(hyperLinkString), 0);
          if (byteArray != null) {
            // A new clip starts only when no MP3 player exists or the last one has finished; taps
            // while playing are ignored.
            if ((null == mMp3MediaPlayer) || (null != mMp3MediaPlayer && !mMp3MediaPlayer.isPlaying())) {
              try {
                // 建立一個暫時mp3檔
                File tempMp3 = File.createTempFile("kurchina", "mp3", getCacheDir());
                tempMp3.deleteOnExit();
                FileOutputStream fos = new FileOutputStream(tempMp3);
                fos.write(byteArray);
                fos.close();

                mMp3MediaPlayer = new MediaPlayer();
                FileInputStream fis = new FileInputStream(tempMp3);
                mMp3MediaPlayer.setDataSource(fis.getFD());
                mMp3MediaPlayer.prepare();
                mMp3MediaPlayer.start();

                // Releases the player and nulls the field when playback ends, which is what allows
                // the next clip to start.
                mMp3MediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                  @Override
                  public void onCompletion(MediaPlayer arg0) {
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
        } else {
          //如果語音下載檔無可用
          new AlertDialog(ActivitySearchDict.this).init().setMsg("\n" + getString(R.string.downloadFirst) + "\n")
              .setPositiveButton(getString(R.string.downloadConfirm), v1 -> {
                //聲音下載
                ApplicationHelper.getInstance().setDLTrueVoiceLang(1);
                Intent whatintent = new Intent(ActivitySearchDict.this, TrueVoiceDownloadActivity.class);
                ActivitySearchDict.this.startActivity(whatintent);
              })
              .setNegativeButton(getString(R.string.downloadCancel), v1 -> {
              }).show();
        }
      } else if (type == 4) { //play ENK-TrueVoice
        if (ApplicationHelper.getInstance().getDownloadEngVoiceState() != 0) {
          if ((mMediaPlayer == null) || (mMediaPlayer != null && !mMediaPlayer.isPlaying())) {
            DreyeWaveUtils mWaveUtils = new DreyeWaveUtils();
            // getTrueVoice reads from this directory; on success the code below plays
            // TrueVoice.wav from the same directory.
            String EK_TrueVoicePath = getBaseContext().getExternalFilesDir(null).getAbsolutePath() + File.separator + "dreye/dekv/English/";
            // Anything from "|vtml_" on is dropped before the lookup. Example: "read|vtml_x"
            // becomes "read".
            hyperLinkString = hyperLinkString.indexOf("|vtml_") != -1 ? hyperLinkString.substring(0, hyperLinkString.indexOf("|vtml_")) : hyperLinkString;
            boolean result = mWaveUtils.getTrueVoice(EK_TrueVoicePath, hyperLinkString, 64);

            if (result) {
              EK_TrueVoicePath += "TrueVoice.wav";
              mMediaPlayer = new MediaPlayer();
              try {
                mMediaPlayer.setDataSource(EK_TrueVoicePath);
                mMediaPlayer.prepare();
                mMediaPlayer.start();

                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                  @Override
                  public void onCompletion(MediaPlayer arg0) {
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
        } else { //如果語音下載檔無可用
          new AlertDialog(ActivitySearchDict.this).init().setMsg("\n" + getString(R.string.downloadFirst) + "\n")
              .setPositiveButton(getString(R.string.downloadConfirm), v1 -> {
                //聲音下載
                ApplicationHelper.getInstance().setDLTrueVoiceLang(0);
                Intent whatintent = new Intent(ActivitySearchDict.this, TrueVoiceDownloadActivity.class);
                ActivitySearchDict.this.startActivity(whatintent);
              })
              .setNegativeButton(getString(R.string.downloadCancel), v1 -> {
              }).show();
        }
      } else if (type == 2) {//play english local voice
        // The link text is checked against the current keyword by verifyEnWordText before it is
        // spoken.
        String filteredText = new FilterForInputStr(ActivitySearchDict.this).verifyEnWordText(hyperLinkString, mKeyWord);
        KokoroTTS.play(filteredText, "en", ApplicationHelper.getInstance().getEnVoiceSpeedValue());
      } else if (type == 3) {
        // These few Chinese words are replaced with vtml phoneme markup so the TTS speaks a fixed
        // pinyin reading; "大夫" is given two readings separated by a 500 ms pause.
        hyperLinkString = hyperLinkString.equals("彈倉") ? "<vtml_phoneme alphabet=\"x-pinyin\" ph=\"dan4cang1\">彈倉</vtml_phoneme>" : hyperLinkString;
        if (hyperLinkString.equals("大夫")) {
          hyperLinkString = "<vtml_phoneme alphabet=\"x-pinyin\" ph=\"da4fu1\">大夫</vtml_phoneme><vtml_pause time=\"500\"/><vtml_phoneme alphabet=\"x-pinyin\" ph=\"dai4fu1\">大夫</vtml_phoneme>";
        } else if (hyperLinkString.equals("都")) {
          hyperLinkString = "<vtml_phoneme alphabet=\"x-pinyin\" ph=\"du1\">都</vtml_phoneme>";
        } else if (hyperLinkString.equals("都會")) {
          hyperLinkString = "<vtml_phoneme alphabet=\"x-pinyin\" ph=\"du1hui4\">都會</vtml_phoneme>";
        }
        KokoroTTS.play(hyperLinkString, "zh");
      }
    }
  }

  /**
   * Finds the index entry for a keyword and may rewrite mKeyWord. The engine number is first
   * folded into one of three lists: 2 and 4 become 0, 3 becomes 2, others stay. Example: mEgnName
   * 4 selects the JiaMing list. An entry matches when the filtered keyword equals the list's
   * search key at that slot and the raw keyword equals the tag-free list word. Without a match the
   * first entry is taken and mKeyWord becomes its word; if the chosen list is empty, the first
   * non-empty list is tried in the order JiaMing, ChHanzi, JaHanzi. Null is returned only when all
   * three are empty.
   */
  private String searchBigindexByKey(String searchKeyword) {
    String searchResult = null;

    int nIndexType = mEgnName;
    String filteredKeyword = new FilterForInputStr(ActivitySearchDict.this).filterForInputSearch(searchKeyword);
    // The index is given the filtered string before the search, so both see the same text.
    mBigIdx.setEditorOrgString(filteredKeyword);
    mBigIdx.searchKeywordFromBigindex(filteredKeyword, 0, nIndexType);

    nIndexType = (nIndexType == 2 || nIndexType == 4) ? 0 : nIndexType == 3 ? 2 : nIndexType;

    if (nIndexType == 0) {
      for (int i = 0; i < mBigIdx.getJiaMingFindNum(); i++) {
        String temp = mBigIdx.getJiaMingArray().get(i);
        String curWord = getGroupListItemString(temp);

        curWord = filterWordForSave(curWord);

        if ((filteredKeyword.compareTo(mBigIdx.getJMSearchKeyArray().get(i)) == 0) && (searchKeyword.compareTo(curWord) == 0)) {
          searchResult = mBigIdx.getJiaMingArray().get(i);
          break;
        }
      }
      if (searchResult == null && mBigIdx.getJiaMingFindNum() > 0) {
        searchResult = mBigIdx.getJiaMingArray().get(0);
        mKeyWord = filterWordForSave(getGroupListItemString(searchResult));
      }
    } else if (nIndexType == 1) {
      for (int i = 0; i < mBigIdx.getChHanziFindNum(); i++) {
        String temp = mBigIdx.getChHanZiArray().get(i);
        String curWord = getGroupListItemString(temp);
        curWord = filterWordForSave(curWord);

        if ((filteredKeyword.compareTo(mBigIdx.getChHZSearchKeyArray().get(i)) == 0) && (searchKeyword.compareTo(curWord) == 0)) {
          searchResult = mBigIdx.getChHanZiArray().get(i);
          break;
        }
      }

      if (searchResult == null && mBigIdx.getChHanziFindNum() > 0) {
        searchResult = mBigIdx.getChHanZiArray().get(0);
        mKeyWord = filterWordForSave(getGroupListItemString(searchResult));
      }

    } else {
      for (int i = 0; i < mBigIdx.getJaHanziFindNum(); i++) {
        String temp = mBigIdx.getJaHanZiArray().get(i);
        String curWord = getGroupListItemString(temp);
        curWord = filterWordForSave(curWord);
        if ((filteredKeyword.compareTo(mBigIdx.getJaHZSearchKeyArray().get(i)) == 0) && (searchKeyword.compareTo(curWord) == 0)) {
          searchResult = mBigIdx.getJaHanZiArray().get(i);
          break;
        }
      }

      if (searchResult == null && mBigIdx.getJaHanziFindNum() > 0) {
        searchResult = mBigIdx.getJaHanZiArray().get(0);
        mKeyWord = filterWordForSave(getGroupListItemString(searchResult));
      }
    }

    // Reached when the list picked by engine number was empty; the fallback walks the other lists
    // with the same match-or-first rule.
    if (searchResult == null) {
      if (mBigIdx.getJiaMingFindNum() > 0) {
        for (int i = 0; i < mBigIdx.getJiaMingFindNum(); i++) {
          String temp = mBigIdx.getJiaMingArray().get(i);
          String curWord = getGroupListItemString(temp);
          curWord = filterWordForSave(curWord);

          if ((filteredKeyword.compareTo(mBigIdx.getJMSearchKeyArray().get(i)) == 0) && (searchKeyword.compareTo(curWord) == 0)) {
            searchResult = mBigIdx.getJiaMingArray().get(i);
            break;
          }
        }

        if (searchResult == null && mBigIdx.getJiaMingFindNum() > 0) {
          searchResult = mBigIdx.getJiaMingArray().get(0);
          mKeyWord = filterWordForSave(getGroupListItemString(searchResult));
        }

      } else if (mBigIdx.getChHanziFindNum() > 0) {
        for (int i = 0; i < mBigIdx.getChHanziFindNum(); i++) {
          String temp = mBigIdx.getChHanZiArray().get(i);
          String curWord = getGroupListItemString(temp);
          curWord = filterWordForSave(curWord);
          if ((filteredKeyword.compareTo(mBigIdx.getChHZSearchKeyArray().get(i)) == 0) && (searchKeyword.compareTo(curWord) == 0)) {
            searchResult = mBigIdx.getChHanZiArray().get(i);
            break;
          }
        }

        if (searchResult == null && mBigIdx.getChHanziFindNum() > 0) {
          searchResult = mBigIdx.getChHanZiArray().get(0);
          mKeyWord = filterWordForSave(getGroupListItemString(searchResult));
        }
      } else if (mBigIdx.getJaHanziFindNum() > 0) {
        for (int i = 0; i < mBigIdx.getJaHanziFindNum(); i++) {
          String temp = mBigIdx.getJaHanZiArray().get(i);
          String curWord = getGroupListItemString(temp);
          curWord = filterWordForSave(curWord);
          if ((filteredKeyword.compareTo(mBigIdx.getJaHZSearchKeyArray().get(i)) == 0) && (searchKeyword.compareTo(curWord) == 0)) {
            searchResult = mBigIdx.getJaHanZiArray().get(i);
            break;
          }
        }

        if (searchResult == null && mBigIdx.getJaHanziFindNum() > 0) {
          searchResult = mBigIdx.getJaHanZiArray().get(0);
          mKeyWord = filterWordForSave(getGroupListItemString(searchResult));
        }
      }
    }

    return searchResult;
  }

  /**
   * Builds a SENDTO intent from the stored mailto URL, with the plain-text keyword appended to the
   * subject and a fixed body hint. A null mMailToUrl makes Uri.parse throw.
   */
  private void sendMailToUs() {
    Uri uri = Uri.parse(mMailToUrl);
    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
    EngPropertyBean engPropertyBean = EngPropertyBean.getInstance();

    String fromHtml = DealSpan.fromHtml(this, mKeyWord,
        mApp.getShareEgnModel().getSkdString(), engPropertyBean.getTextSize()).toString();

    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.finderr_title) + fromHtml);

    sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.finderr_hint));
    startActivity(sendIntent);
  }

  /**
   * Shows the purchase info page from a string resource inside a dialog; the second WebView in the
   * layout is hidden.
   */
  private void showHamipass() {
    String TestGoogleStore =
        getString(R.string.hamipass1);

    LayoutInflater factory = LayoutInflater.from(this);
    View ad = factory.inflate(R.layout.contentbuyinfo, null, false);

    WebView webImageBuy = ad.findViewById(R.id.webViewBuy);
    WebView webImageAd = ad.findViewById(R.id.webViewAd);
    webImageAd.setVisibility(View.GONE);


    try {
      webImageBuy.loadData(TestGoogleStore, "text/html;charset=UTF-8", null);
      webImageBuy.setWebViewClient(new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          if (url.startsWith("market://")) {
            if (checkPlayServices()) {
              Intent intent;
              try {
                intent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse(url));
                intent
                    .setPackage("com.android.vending");

                startActivity(intent);
                return true;
              } catch (Exception e) {
                // 该机器没有安装Google
              }
            }
          } else if (url.startsWith("http://")
              || url.startsWith("https://")) {
            Intent i;
            try {
              i = new Intent(Intent.ACTION_VIEW);
              i.setData(Uri.parse(url));
              startActivity(i);
              return true;
            } catch (Exception e) {
              // 该机器连浏览器都没有安装
            }
          }

          return super.shouldOverrideUrlLoading(view, url);
        }
      });
    } catch (Exception e) {
    }


    android.app.AlertDialog.Builder bld = new android.app.AlertDialog.Builder(this);
    bld.setNegativeButton("OK",
        new android.content.DialogInterface.OnClickListener() {

          @Override
          public void onClick(
              DialogInterface dialog, int which) {

          }

        }).setView(ad);

    android.app.AlertDialog alert = bld.create();
    alert.show();
  }

  private void toLogin() {
    Intent intent = new Intent();
    intent.setClass(this, DrEyeLogin.class);
    this.startActivity(intent);
  }

  /**
   * Picks the big-index file and tab from the keyword's first character and the current dictionary
   * ID range (15–29 Japanese, 30–44 Korean, else English). A Chinese character sets mEgnName 1 and
   * Latin or other text sets 0; kana or Hangul keep the current ID minus its offset. Example: ID
   * 17 and a kana keyword give mEgnName 2. The string must not be empty, or charAt(0) throws.
   */
  private void updateBigIndexByString(String str) {
    mEgnName = mApp.getCurDictEgnID();

    if (isChineseCharacter(str.charAt(0))) {
      mKeyLang = KEYWORD_LANG_CHI;
      int nIndexType = mApp.getCurDictEgnID();
      if (nIndexType >= 15 && nIndexType < 30) { //日本
        mBigIdx = new BigIndexFile(mApp.getJapBigIndexFile());
        mApp.setTabDictItem(TAB_DICT_JAP);
        mEgnName = 1;
      } else if (nIndexType >= 30 && nIndexType < 45) { //韩国
        mBigIdx = new BigIndexFile(mApp.getKorBigIndexFile());
        mApp.setTabDictItem(TAB_DICT_KOR);
        mEgnName = 1;
      } else {
        //英文词典
        mBigIdx = new BigIndexFile(mApp.getEngBigIndexFile());
        mApp.setTabDictItem(TAB_DICT_ENG);
        mEgnName = 1;
      }
    } else if (isJapaneseCharacter(str.charAt(0))) {
      mKeyLang = KEYWORD_LANG_JAP;
      mBigIdx = new BigIndexFile(mApp.getJapBigIndexFile());
      mApp.setTabDictItem(TAB_DICT_JAP);
      if (mEgnName >= 15) {
        mEgnName -= 15;
      }
    } else if (isKoreanCharacter(str.charAt(0))) {
      mKeyLang = KEYWORD_LANG_KOR;
      mBigIdx = new BigIndexFile(mApp.getKorBigIndexFile());
      mApp.setTabDictItem(TAB_DICT_KOR);
      if (mEgnName >= 30) {
        mEgnName -= 30;
      }
    } else {
      mKeyLang = KEYWORD_LANG_ENG;
      int nIndexType = mApp.getCurDictEgnID();
      if (nIndexType >= 15 && nIndexType < 30) { //日本
        mBigIdx = new BigIndexFile(mApp.getJapBigIndexFile());
        mApp.setTabDictItem(TAB_DICT_JAP);
        mEgnName = 0;
      } else if (nIndexType >= 30 && nIndexType < 45) { //韩国
        mBigIdx = new BigIndexFile(mApp.getKorBigIndexFile());
        mApp.setTabDictItem(TAB_DICT_KOR);
        mEgnName = 0;
      } else {
        //英文词典
        mBigIdx = new BigIndexFile(mApp.getEngBigIndexFile());
        mApp.setTabDictItem(TAB_DICT_ENG);
        mEgnName = 0;
      }
    }
  }

  /**
   * Sets button state from the dictionary type: 0 allows only EC, 1 allows only EE, any other
   * value enables both and highlights the choice saved in mApp.
   */
  private void updateDictSelectButton() { //set BackGround and Button status
    if (mApp.getDictType() == 0) {
      mShow_EC.setEnabled(true);
      mShow_EC.setTextColor(getColor(R.color.white));
      mShow_EC.setBackground(getDrawable(R.drawable.btn_dict_selected));
      mShow_EE.setEnabled(false);
      mShow_EE.setBackground(getDrawable(R.drawable.btn_dict_invalid));
      mShowDictBtn = 0;
    } else if (mApp.getDictType() == 1) {
      mShow_EC.setEnabled(false);
      mShow_EC.setTextColor(0xFF8299A6);
      mShow_EC.setBackground(getDrawable(R.drawable.btn_dict_invalid));
      mShow_EE.setEnabled(true);
      mShow_EE.setTextColor(getColor(R.color.white));
      mShow_EE.setBackground(getDrawable(R.drawable.btn_dict_selected));
      mShowDictBtn = 1;
    } else {
      if (mApp.getCurrentShowDict() == 0) {
        mShow_EC.setEnabled(true);
        mShow_EC.setTextColor(getColor(R.color.white));
        mShow_EC.setBackground(getDrawable(R.drawable.btn_dict_selected));
        mShow_EE.setEnabled(true);
        mShow_EE.setTextColor(0xFF8299A6);
        mShow_EE.setBackground(getDrawable(R.drawable.btn_dict_not_selected));
        mShowDictBtn = 0;
      } else {
        mShow_EC.setEnabled(true);
        mShow_EC.setTextColor(0xFF8299A6);
        mShow_EC.setBackground(getDrawable(R.drawable.btn_dict_not_selected));
        mShow_EE.setEnabled(true);
        mShow_EE.setTextColor(getColor(R.color.white));
        mShow_EE.setBackground(getDrawable(R.drawable.btn_dict_selected));
        mShowDictBtn = 1;
      }
    }
  }

  /**
   * Builds a separate WebView with the same JavaScript bridge and link client, refilling the
   * shared buffer from the current keyword, so it overwrites whatever mWordContent held before.
   */
  public WebView getListView(int position) {
    WebView tmpview = new WebContextMenuUtil(this);
    tmpview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    tmpview.getSettings().setJavaScriptEnabled(true);
    tmpview.addJavascriptInterface(new WebContextMenuUtil(this).new ActionModeJavaScript(), "ActionModeJavaScript");
    tmpview.setWebViewClient(this.WebViewClient);

    mWordContent.setLength(0);
    getContentByKeyWord(mKeyWord);

    tmpview.loadDataWithBaseURL("", mWordContent.toString(), "text/html", "UTF-8", "");
    return tmpview;
  }

  /**
   * CJK Unified Ideographs from U+4E00 to U+9FA5; characters outside this range are treated as
   * non-Chinese.
   */
  public boolean isChineseCharacter(char ch) {
    return (ch >= 0x4E00 && ch <= 0x9FA5);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_searchdict);
    WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    mWebView = (WebView) findViewById(R.id.searchdict_webview);
    // getExtras is assumed non-null; the activity must be started with the "keyword" or
    // "ex_keyword" extra.
    mKeyWord = getIntent().getExtras().getString("keyword");
    //从跨词典查询中进入，这个判断
    if (mKeyWord == null) {
      mKeyWord = getIntent().getExtras().getString("ex_keyword");
      mInnerFlag = 1;
    }


    mApp = ApplicationHelper.getInstance();
    // Opens the dictionary files when they are not open yet, since the index lookups below need
    // them.
    if (mApp.getDrEyeFileOpenFlag() == 0) {
      mApp.openDrEyeFile();
    }

    // keep the current tab so it can be restored on exit
    if (mApp.getTabDictItem() > 2) {
      mBakTabItem = mApp.getTabDictItem();
    }
    // Must run before initView, which searches mBigIdx with the mEgnName set here.
    updateBigIndexByString(mKeyWord);

    mEgnContent = new EgnModelContent(this, this.mApp);
    initView();

    // Marks cross-search as active in the shared helper.
    mApp.setInCrossSearchFlag(1);

    adContainerView = findViewById(R.id.ad_view_container);

    // Since we're loading the banner based on the adContainerView size, we need to wait until this
    // view is laid out before we can get the width.
    if (ApplicationHelper.getHamiPassChecked() != 1) {
      adContainerView.setVisibility(View.VISIBLE);
      adContainerView.post(new Runnable() {
        @Override
        public void run() {
          loadBanner();
        }
      });
    }
  }

  /**
   * Destroys the ad, stops and releases any player that is still playing, and restores the tab
   * saved in onCreate.
   */
  @Override
  public void onDestroy() {
    if (mAdView != null) {
      mAdView.destroy();
    }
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

    //恢复进来时语言
    if (mBakTabItem > 2) {
      mApp.setTabDictItem(mBakTabItem);
    }
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back always finishes this activity directly.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finish();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onPause() {
    if (mAdView != null) {
      mAdView.pause();
    }

    super.onPause();
  }

  @Override
  public void onResume() {
    if (mAdView != null) {
      mAdView.resume();
    }

    super.onResume();
  }

  //url load for mail, hyperlink, play,
  protected WebViewClient WebViewClient = new WebViewClient() {
    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      // The request-based callback forwards to the string version so both API paths share one
      // router.
      return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

      // Voice links need the HamiPass flag; without it the purchase dialog is shown instead of
      // sound.
      if (url.startsWith("voi:") || url.contentEquals("voi:fileidx:///ENS:")) { //play voice
        if (ApplicationHelper.getHamiPassChecked() != 1) {
          showHamipass();
        } else {
          playVoiceString(url);
        }

        return true;
      } else if (url.contentEquals("runjs:saveKey()")) { //set or reset to new word DB
        // Saving needs a login; mApp's modify flag is set after a toggle attempt, even one whose
        // database call failed.
        if (PublicMethodState.isLogined(ActivitySearchDict.this)) {
          getCurNewWordInfo();
          dealWithCurWordFromNewWordDB();

          mApp.setAddNewMarkModifyFlag(1);
        } else {
          //guide user to login
          guideUserToLogin();
        }

        return true;
      } else if (url.startsWith("searchapp:")) {
        // The word is everything after the first ':'. Example: "searchapp:cat" gives "cat".
        String searchWord = url.substring(url.indexOf(":", 0) + 1, url.length());

        //show dialog for select search engine
        new BottomDialog(ActivitySearchDict.this, mApp, mBigIdx, searchWord, mWebView)
            .onShowDialog();

        return true;
      } else if (url.startsWith("mailto:")) {
        // The URL is stored for sendMailToUs, which only runs if the user confirms the dialog.
        mMailToUrl = url;
        findErrorWordToReport();

        return true;
      } else if (url.contentEquals("runjs:searchOther()")) {
        //search wiki
        Uri uri;
        // Chooses the wiki by keyword script; Japanese, and any other value, falls to the Japanese
        // wiki.
        if (mKeyLang == KEYWORD_LANG_ENG) {
          uri = Uri.parse(getString(R.string.en_wiki_url) + getCurSearchWikiKeyWord());
        } else if (mKeyLang == KEYWORD_LANG_CHI) {
          uri = Uri.parse(getString(R.string.zh_wiki_url) + getCurSearchWikiKeyWord());
        } else if (mKeyLang == KEYWORD_LANG_KOR) {
          uri = Uri.parse(getString(R.string.ko_wiki_url) + getCurSearchWikiKeyWord());
        } else {
          uri = Uri.parse(getString(R.string.ja_wiki_url) + getCurSearchWikiKeyWord());
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);

        return true;
      }
      return false;
    }
  };
}
