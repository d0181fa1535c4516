/*
 * Runs a flashcard review of marked words: one face of the card shows the keyword, and a 3D flip
 * reveals the dictionary entry rendered as HTML in a WebView. Cards come from ReviewQuestion,
 * which is refilled from the mark database when it runs empty, and mQuestion always holds the
 * current card. The user grades each card as wrong, not sure or correct, which records it and
 * advances; the correct and wrong tallies appear in the exit dialog. Taps on "voi:" links in the
 * entry are routed to playVoiceString, which picks a speech engine from the link's type, or to a
 * purchase dialog when the HamiPass check is not 1.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.evmelin.dreye.dictnew.util.Rotate3dAnimation;

import java.io.File;
import java.io.IOException;

public class ActivityWordCard extends FragmentActivity {
	private WebView mContent;
	private LinearLayout mCardWord;
	private LinearLayout mCardContent;
	private FrameLayout mCardContainer;
	private TextView mKeyword;
	private ImageView mSpeaker;
	/**
	 * Reused buffer holding the HTML of the current card; displayContent clears it before each
	 * rebuild.
	 */
	private StringBuffer mContentStr = new StringBuffer();
	private EgnModelContent mEgnContent;
	private MediaPlayer mMediaPlayer = null;
	/**
	 * depthZ is passed to every Rotate3dAnimation, and duration is the length in ms of one
	 * half-flip, so a full flip of two halves takes 600 ms.
	 */
	private int depthZ = 700;
	private int duration = 300;
	/**
	 * Pivot of the flip, recomputed from the container size at the start of each flip.
	 */
	private int centerX;
	private int centerY;
	/**
	 * Tells startAnimation which way to flip: false means the next flip turns to the content face.
	 * startAnimation toggles it and refreshNextQuestion resets it to false.
	 */
	private boolean isOpen = false;
	private Rotate3dAnimation openAnimation;
	private Rotate3dAnimation closeAnimation;
	private ReviewQuestion reviewQuestion;
	private TableMark mQuestion;
	private ApplicationHelper mApp;
	/**
	 * Text the speaker button speaks. It starts as the raw word and is overwritten by getTTsString
	 * when the entry holds an ENK voice link.
	 */
	private String mTts_Str;
	private FilterForInputStr filterInput;
	/**
	 * Grade codes that the button pairs pass to clickButton.
	 */
	private final static int STATUS_ERROR     = 1;
	private final static int STATUS_NOT_SURE  = 2;
	private final static int STATUS_CORRECT   = 3;
	/**
	 * Set when a touch is released on a voice icon image. It lets the next non-voice link load in
	 * the WebView instead of flipping the card, and only the voice-link branch clears it.
	 */
	private boolean isClickVoi = false;
	/**
	 * Tallies shown in the exit dialog; "not sure" grades are not counted.
	 */
	private int mCorrectSum = 0;
	private int mErrorSum = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_word_card);
		WindowCompat.setDecorFitsSystemWindows(getWindow(),true);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

		this.mApp = ApplicationHelper.getInstance();
		this.mEgnContent = new EgnModelContent(this, mApp);

		this.reviewQuestion = new ReviewQuestion(this);
		this.filterInput = new FilterForInputStr(this);
		// Index 0 refills the set from the database if it is empty. If there is still no card the
		// activity finishes before initView, which needs mQuestion.
		if (this.getOneQuestion(0) == null) {
			finish();
			return;
		}
		initView();
	}

	

	@Override
	public void onDestroy() {
		// Only a player that is still playing is stopped and released here; a player that finished
		// has already released itself in its completion listener.
		if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

		super.onDestroy();
	}
	

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
     
     // Back asks for confirmation through exitActivity, and returning true consumes the key so the
     // activity does not close at once.
     if (keyCode == KeyEvent.KEYCODE_BACK) {
    	 exitActivity();
    	 return true;
     }
     return super.onKeyDown(keyCode, event);
    }

	/**
	 * Every grade advances to the next card. "Wrong" and "not sure" also store the card in their
	 * review sets, while "correct" only counts it.
	 */
	private void clickButton(int status) {
		switch (status) {
		case STATUS_ERROR:

			reviewQuestion.addToErrorSet(mQuestion);
			mErrorSum ++;
			toNextQuestion();
			break;
		case STATUS_NOT_SURE:

			reviewQuestion.addToNotSureSet(mQuestion);
			toNextQuestion();
			break;
		case STATUS_CORRECT:
			mCorrectSum++;
			toNextQuestion();
			break;
		default:
			break;
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void displayContent() {
		// On ACTION_UP the hit-test extra (the image URL when an image is hit) is checked for a
		// voice icon name. Returning false lets the WebView still handle the touch and fire the
		// link.
		mContent.setOnTouchListener(new View.OnTouchListener()  {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					WebView.HitTestResult hit = ((WebView) v).getHitTestResult();
					String tmpStr = hit.getExtra();
					if( tmpStr !=null )
					{
						if( tmpStr.contains("voice.png") || tmpStr.contains("speaker.png")|| tmpStr.contains("icon_male.jpg") )
						{
							isClickVoi = true;
						}
					}
				}
				return false;
			}
		});
		mContent.getSettings().setJavaScriptEnabled(true);
		mContent.getSettings().setTextZoom(100);
		mContent.setWebViewClient(WordCardWebViewClient);
		// Clearing first keeps the previous card's HTML from piling up in the shared buffer.
		mContentStr.setLength(0);
		getContentString();
		mContent.loadDataWithBaseURL("", mContentStr.toString(), "text/html", "UTF-8", "");
	}

	private void displayKeyword() {
		// The word may carry a suffix after "@@@", and only the text before it is shown, e.g.
		// "apple@@@x" shows "apple". Without the marker the whole word is shown.
		int end = mQuestion.mWord.indexOf("@@@");
		if( end == -1 )
		{
			end = mQuestion.mWord.length();
		}
		mKeyword.setText(mQuestion.mWord.substring(0, end));
	}

	/**
	 * Show confirm dialog for back to main
	 * */
	private void exitActivity() {
		// Builds a two-line summary from both tallies, with text_exit2 placed after each number.
		String title = "\n" + getString(R.string.text_exit1)
				+ mCorrectSum + getString(R.string.text_exit2) + "\n\n";
		title += getString(R.string.text_exit3) + mErrorSum + getString(R.string.text_exit2) + "\n";
		new AlertDialog(this)
				.init()
				.setMsg(title)
				.setPositiveButton(getString(R.string.text_continue),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						})
				.setNegativeButton(getString(R.string.quit_button),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Quitting from this dialog also stores the card on screen in the
								// error set; choosing continue just closes the dialog.
								reviewQuestion.addToErrorSet(mQuestion);
								finish();
							}
						}).setCancelable(false).setCanceledOnTouchOutside(false)
				.show();
	}

	private void getContentString() {
		// The lookup word is read back from the keyword TextView, so displayKeyword must run
		// before this. The result is appended to mContentStr, and the same HTML is scanned for the
		// speaker text.
		String dictName = mApp.getEnterListItem(mQuestion);
		String driveUri = (String) mKeyword.getText();
		String uri = mApp.replaceAtString(driveUri);
		StringBuffer SBcontent = mEgnContent.getContentByReview(dictName, uri, 0);
		mContentStr.append(SBcontent.toString());

		getTTsString(SBcontent.toString());
	}

	/**
	 * Index 0, used at startup, refills from the database once when the set is empty. Index 1,
	 * used when advancing, returns null instead so toNextQuestion can ask the user.
	 */
	private TableMark getOneQuestion(int index) {
		mQuestion = reviewQuestion.getNextQuestion();
		if (mQuestion == null) {
			if (index == 0) {
				resetQuestionSet();
				mQuestion = reviewQuestion.getNextQuestion();
			}
		}
		return mQuestion;
	}



	private void getTTsString(String content) {
		String learnStr = "<a href=\"voi:fileidx:///ENK:";

		int l = content.indexOf(learnStr);
		if( l != -1 )
		{
			int r = content.indexOf("\">", l);
			l =l+ learnStr.length();
			mTts_Str =  content.substring(l, r);
		}
	}

	/**
	 * The first half turns 360 to 270 degrees while accelerating. When the card is edge-on, its
	 * end handler swaps the faces to the content and runs the second half, 90 to 0 degrees, while
	 * decelerating, so the hidden face changes out of sight.
	 */
	private void initCloseAnim() {
		closeAnimation = new Rotate3dAnimation(360, 270, centerX, centerY,
				depthZ, true);
		closeAnimation.setDuration(duration);
		closeAnimation.setFillAfter(true);
		closeAnimation.setInterpolator(new AccelerateInterpolator());
		closeAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mCardContent.setVisibility(View.VISIBLE);
				mCardWord.setVisibility(View.GONE);

				Animation rotateAnimation = new Rotate3dAnimation(90, 0,
						centerX, centerY, depthZ, false);
				rotateAnimation.setDuration(duration);
				rotateAnimation.setFillAfter(true);
				rotateAnimation.setInterpolator(new DecelerateInterpolator());
				mCardContainer.startAnimation(rotateAnimation);
			}
		});
	}

	/**
	 * Mirror of the close flip: 0 to 90 degrees, a swap back to the keyword face, then 270 to 360
	 * degrees.
	 */
	private void initOpenAnim() {
		openAnimation = new Rotate3dAnimation(0, 90, centerX, centerY, depthZ,
				true);
		openAnimation.setDuration(duration);
		openAnimation.setFillAfter(true);
		openAnimation.setInterpolator(new AccelerateInterpolator());
		openAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mCardWord.setVisibility(View.VISIBLE);
				mCardContent.setVisibility(View.GONE);

				Animation rotateAnimation = new Rotate3dAnimation(270, 360,
						centerX, centerY, depthZ, false);
				rotateAnimation.setDuration(duration);
				rotateAnimation.setFillAfter(true);
				rotateAnimation.setInterpolator(new DecelerateInterpolator());
				mCardContainer.startAnimation(rotateAnimation);
			}
		});
	}

	private void initView() {
		findViewById(R.id.bt_return).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						exitActivity();
					}
				});
		mKeyword = ((TextView) findViewById(R.id.tv_keyword));
		displayKeyword();
		// Set to the raw word before displayContent so that getTTsString can replace it with the
		// entry's ENK voice text when one exists.
		mTts_Str = mQuestion.mWord;
		mSpeaker = ((ImageView) findViewById(R.id.image_speaker));
		mSpeaker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleans the speaker text against the current word, strips "@" markers, and speaks
				// it in English at the configured English speed.
				String filterStr = filterInput.verifyEnWordText(mTts_Str, mQuestion.mWord);
				filterStr = ApplicationHelper.filterAtString(filterStr);
				ApplicationHelper.getInstance();
				KokoroTTS.play(filterStr, "en", ApplicationHelper.getEnVoiceSpeedValue());
			}
		});
		mContent = ((WebView) findViewById(R.id.wv_content));
		displayContent();

		mCardContainer = (FrameLayout) findViewById(R.id.card_container);
		// A tap anywhere on the card container flips the card.
		mCardContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startAnimation();
			}
		});

		mCardWord = (LinearLayout) findViewById(R.id.card_keyword);
		mCardContent = (LinearLayout) findViewById(R.id.card_content);
		// Each card starts on its keyword face.
		mCardContent.setVisibility(View.GONE);

		((Button) findViewById(R.id.button_1))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each grade is wired to two buttons that pass the same status.
						clickButton(STATUS_ERROR);
					}
				});

		((Button) findViewById(R.id.button_error))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickButton(STATUS_ERROR);
					}
				});

		((Button) findViewById(R.id.button_2))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickButton(STATUS_NOT_SURE);
					}
				});

		((Button) findViewById(R.id.button_not_sure))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickButton(STATUS_NOT_SURE);
					}
				});

		((Button) findViewById(R.id.button_3))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickButton(STATUS_CORRECT);
					}
				});

		((Button) findViewById(R.id.button_correct))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickButton(STATUS_CORRECT);
					}
				});
	}

	private void playVoiceString(String voiceStr) {

		int voiceType = mApp.getPlayVoiceType(voiceStr);
		int strStart = 0;
		int strEnd = 0;
		if(voiceType == 0){
			// Type 0 with "JTTS" reads from the colon after it to the end. Otherwise it reads
			// between the first colon after "///" and the next colon.
			if(voiceStr.contains("JTTS")){
				strStart = voiceStr.indexOf(":", voiceStr.indexOf("JTTS"))+1;
				strEnd = voiceStr.length();
			} else {
				strStart = voiceStr.indexOf(":", voiceStr.indexOf("///"))+1;
				strEnd = voiceStr.indexOf(":", strStart);
			}

		} else if(voiceType == 1){
			strStart = voiceStr.indexOf(":", (voiceStr.indexOf(":", voiceStr.indexOf("///"))+1))+1;
			strEnd = voiceStr.length();
		} else if(voiceType == 4 || voiceType == 2
				|| voiceType == 3) {
			strStart = voiceStr.indexOf(":", voiceStr.indexOf("///"))+1;
			strEnd = voiceStr.length();
		}

		voiceStr = voiceStr.substring(strStart, strEnd);
		// Converted by utf8ToUnicodeString before its length is checked.
		voiceStr = mEgnContent.utf8ToUnicodeString(voiceStr);

		if (voiceStr.length() > 0) {
			if (voiceType == 0) {
				// Japanese text has "・" removed, and the voice is "jp" or "jp01" depending on the
				// gender setting.
				voiceStr = voiceStr.replace("・", "");
				String lang = ApplicationHelper.getInstance().getVoiceGender()==0 ? "jp":"jp01";
				ApplicationHelper.getInstance();
				KokoroTTS.play(voiceStr, lang, ApplicationHelper.getVoiceSpeedValue());
			} else if(voiceType == 4){


				// Type 4 needs downloaded English voice data. A state of 0 offers a download
				// instead, which sets the download language to 0 and opens
				// TrueVoiceDownloadActivity.
				int evlDownload = ApplicationHelper.getInstance().getDownloadEngVoiceState();
				if(evlDownload ==0) {
					String message = "\n" + getString(R.string.downloadFirst) + "\n";
					new AlertDialog(ActivityWordCard.this).init().setMsg(message)
							.setPositiveButton(getString(R.string.downloadConfirm), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									//下載
									ApplicationHelper.getInstance().setDLTrueVoiceLang(0);
									Intent intent = new Intent(ActivityWordCard.this, TrueVoiceDownloadActivity.class);
									startActivity(intent);
								}
							})
							.setNegativeButton(getString(R.string.downloadCancel), new View.OnClickListener() {
								@Override
								public void onClick(View v) {}
							}).show();

				}else{
					// A new clip starts only when no player exists or the current one is idle, so
					// taps during playback are ignored.
					if (null == mMediaPlayer ||
							(null != mMediaPlayer && !mMediaPlayer.isPlaying())) {

						new DreyeWaveUtils();

						String mTTSPath = this.getExternalFilesDir(null).getAbsolutePath()+ File.separator + "dreye/dekv/English/";
						// Anything from "|vtml_" on is cut off before synthesis.
						int j = voiceStr.indexOf("|vtml_");
						if( j != -1 )
						{
							voiceStr = voiceStr.substring(0, j);
						}

						// When getTrueVoice reports success, TrueVoice.wav in the same folder is
						// played. The completion listener releases the player and clears the field
						// so the next tap can create a new one.
						if(DreyeWaveUtils.getTrueVoice(mTTSPath, voiceStr, 64)){

							String fileName = mTTSPath + "TrueVoice.wav";
							mMediaPlayer = new MediaPlayer();

							try {
								mMediaPlayer.setDataSource(fileName);
								mMediaPlayer.prepare();
								mMediaPlayer.start();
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
				}
			}
			else if(voiceType == 2) {
				// Type 2 is cleaned against the current word and spoken in English at the English
				// speed setting.
				String filterStr = filterInput.verifyEnWordText(voiceStr, mQuestion.mWord);
				ApplicationHelper.getInstance();
				KokoroTTS.play(filterStr, "en", ApplicationHelper.getEnVoiceSpeedValue());
			} else if (voiceType == 3) {

				String audioText = voiceStr;
				// Three fixed words get phoneme markup with their pinyin. "大夫" is read with both
				// readings and a 500 pause between them; other text is spoken as is.
				if(voiceStr.equals("大夫")) {
					audioText = "<vtml_phoneme alphabet=\"x-pinyin\" ph=\"da4fu1\">大夫</vtml_phoneme>" +
							"<vtml_pause time=\"500\"/>" +
							"<vtml_phoneme alphabet=\"x-pinyin\" ph=\"dai4fu1\">大夫</vtml_phoneme>";
				} else if(voiceStr.equals("都")) {
					audioText = "<vtml_phoneme alphabet=\"x-pinyin\" ph=\"du1\">都</vtml_phoneme>";

				} else if(voiceStr.equals("都會")) {
					audioText = "<vtml_phoneme alphabet=\"x-pinyin\" ph=\"du1hui4\">都會</vtml_phoneme>";

				}
				KokoroTTS.play(audioText, "zh");
			}
		}
	}

	/**
	 * Shows the new card on its keyword face with no animation. isOpen returns to false so the
	 * next tap flips to the content face.
	 */
	private void refreshNextQuestion() {
		displayKeyword();
		mTts_Str = mQuestion.mWord;
		displayContent();
		mCardWord.setVisibility(View.VISIBLE);
		mCardContent.setVisibility(View.GONE);
		isOpen = false;
	}

	private void resetQuestionSet() {
		// Loads the marks of types "0" and "2", newest first, and copies them into the review set.
		String[] showType = new String[] {"0", "2"};
		reviewQuestion.CopyToQuestionSet(DreyeDictDBApi.dictdb_mark_getMarkByDict(
				getApplicationContext(), DreyeDictDBApi.OrderType.TimeMillisDesc, showType));
	}


	private void showHamipass() {

		String alert_info = getString(R.string.hamipass1);

		View popupView = LayoutInflater.from(this).inflate(R.layout.contentbuyinfo, null, false);
		WebView webViewBuy = (WebView) popupView.findViewById(R.id.webViewBuy);
		WebView webView = (WebView) popupView.findViewById(R.id.webViewAd);

		webView.setVisibility(View.GONE);

		try {
			webViewBuy.loadData(alert_info, "text/html;charset=UTF-8", null);
			webViewBuy.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					if (url.startsWith("market://") && checkPlayServices()) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							intent.setPackage("com.android.vending");
							startActivity(intent);

							return true;

						} catch (Exception e) {}
					} else if (url.startsWith("http://") || url.startsWith("https://")) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(url));
							startActivity(intent);

							return true;

						} catch(Exception e) {}
					}

					return super.shouldOverrideUrlLoading(view,url);
				}
			});

		} catch (Exception e) {}

		android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
		dialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
				.setView(popupView);
		android.app.AlertDialog alertDialog = dialog.create();
		alertDialog.show();

	}

	/**
	 * Returns true only on SUCCESS. A resolvable error shows Google's dialog with request code
	 * 9000; any other error logs and finishes this activity. Both error cases return false.
	 */
	private boolean checkPlayServices() {
		final int GOOGLE_PLAY_SERVICES_REQUEST_CODE = 9000;

		GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);

		if (resultCode != ConnectionResult.SUCCESS) {
			if (googleApiAvailability.isUserResolvableError(resultCode)) {
				googleApiAvailability.getErrorDialog(this, resultCode,
						GOOGLE_PLAY_SERVICES_REQUEST_CODE).show();
			} else {
				Log.i("Dreye cloud new", "This device is not supported.");
				finish();
			}
			return false;
		}

		return true;
	}


	private void startAnimation() {
		// Size is read on every tap because it is only known after layout.
		centerX = mCardContainer.getWidth() / 2;
		centerY = mCardContainer.getHeight() / 2;

		// Both animations are built together on the first tap, so checking one covers both.
		if (openAnimation == null) {
			initOpenAnim();
			initCloseAnim();
		}

		// Taps while either half-flip is still running are ignored, which keeps isOpen in step
		// with the face shown.
		if ((openAnimation.hasStarted() && !openAnimation.hasEnded())
				|| (closeAnimation.hasStarted() && !closeAnimation.hasEnded())) {
			return;
		}

		if (isOpen) {
			mCardContainer.startAnimation(openAnimation);
		} else {
			mCardContainer.startAnimation(closeAnimation);
		}
		isOpen = !isOpen;
	}

	/**
	 * Index 1 does not refill, so an exhausted set asks the user. Continue reloads from the
	 * database and shows the first card again, and quit finishes.
	 */
	private void toNextQuestion() {
		if (getOneQuestion(1) == null) {
			String title = "\n" + getString(R.string.text_query) + "\n";
			new AlertDialog(ActivityWordCard.this)
					.init()
					.setMsg(title)
					.setPositiveButton(getString(R.string.text_continue),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									resetQuestionSet();
									mQuestion = reviewQuestion.getNextQuestion();
									refreshNextQuestion();
								}
							})
					.setNegativeButton(getString(R.string.quit_button),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
								}
							})
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.show();
		} else {
			refreshNextQuestion();
		}
	}
	protected WebViewClient WordCardWebViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// The request-based overload forwards to the string overload so both API paths share
			// one rule.
			return this.shouldOverrideUrlLoading(view, request.getUrl().toString());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Every "voi:" link is consumed: it plays when the HamiPass check equals 1 and
			// otherwise shows the purchase dialog.
			if (url.startsWith("voi:") || (url.contentEquals("voi:fileidx:///ENS:"))) {


				// check if user buy and hamiPass
				if (ApplicationHelper.getHamiPassChecked() != 1) {
					// hamiPass inactive
					showHamipass();

				} else {
					// hamiPass active
					playVoiceString(url);
				}
				isClickVoi = false;
				return true;
			}

			// Any other link flips the card unless the last touch hit a voice icon; in that case
			// false lets the WebView load it.
			if(!isClickVoi)
			{
				startAnimation();
				return true;
			}

			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	};

}
