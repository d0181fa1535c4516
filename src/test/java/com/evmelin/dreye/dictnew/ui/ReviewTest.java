/*
 * Tests the review modes that the home screen's Review button opens on words saved in the
 * notebook: dictation scoring and its speaker, and word cards that sort each word into the
 * correct, not-sure or wrong set. Each test saves its words directly with save, then goes through
 * openMode, whose row index chooses the mode: 0 is dictation and 2 is word cards. Wrong and unsure
 * words are read back from the ApplicationHelper singleton's error and not-sure sets. The return
 * button's summary dialog shows the totals.
 */
package com.evmelin.dreye.dictnew.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.media3.common.Format;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.kokorotts.KokoroTTS;
import com.evmelin.dreye.dictnew.DictActivity;
import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.database.TableMark;
import com.evmelin.dreye.dictnew.trial.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import soapstub.SoapStandIn;
import voicestub.TtsStandIn;

/** Review (the home screen's Review button): dictation and word cards on the notebook's words. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SoapStandIn.start();
    }

    private static void save(String word) {
        TableMark mark = new TableMark();
        mark.mWord = word;
        mark.mDictId = "0";
        // The current time makes each save the newest mark.
        mark.mTimeMillis = System.currentTimeMillis();
        mark.mLangFr = "01";
        mark.mLangTo = "03";
        mark.mCataLog = "";
        assertTrue(DreyeDictDBApi.dictdb_mark_addMark(RuntimeEnvironment.getApplication(), mark));
    }

    /** From the home screen's Review button, the review mode of row {@code row}. */
    private static <T extends android.app.Activity> T openMode(DictActivity home, int row, Class<T> mode) {
        home.findViewById(R.id.layout_review).performClick();
        ActivityReview review = FromStart.next(home, ActivityReview.class);
        ListView modes = review.findViewById(R.id.review_list);
        // Taps the row as a user would. The adapter's view for the row is passed so that the
        // list's click listener gets a real view.
        modes.performItemClick(modes.getAdapter().getView(row, null, modes), row, row);
        return FromStart.next(review, mode);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString();
    }

    private static List<String> words(ArrayList<TableMark> set) {
        List<String> words = new ArrayList<>();
        for (TableMark m : set) {
            words.add(m.mWord);
        }
        return words;
    }

    @Test
    public void dictationScoresARightAndAWrongAnswer() {
        DictActivity home = FromStart.home();
        // Saved after the home screen exists but before Review opens, so the review reads a
        // notebook that already holds the word.
        save("apple");
        ActivityDictation dictation = openMode(home, 0, ActivityDictation.class);
        TextView answer = dictation.findViewById(R.id.dictation_edit), shown = dictation.findViewById(R.id.tv_keyword);
        TextView submit = dictation.findViewById(R.id.button_submit);

        // The answer differs from the saved word only in case, and it must still score as right.
        answer.setText("Apple");
        submit.performClick();
        assertEquals(View.VISIBLE, dictation.findViewById(R.id.dictation_content).getVisibility());
        assertEquals("Apple", shown.getText().toString());
        assertEquals(dictation.getColor(R.color.color_right), shown.getCurrentTextColor());

        // the only word is done: continue with it again
        submit.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        answer.setText("aple");
        submit.performClick();
        assertEquals(dictation.getColor(R.color.color_wrong), shown.getCurrentTextColor());
        // The misspelt answer puts the word into the error set.
        assertEquals(List.of("apple"), words(ApplicationHelper.getInstance().getErrorSet()));

        dictation.findViewById(R.id.bt_return).performClick();
        // The same word counts once as right and once as wrong in the summary.
        assertEquals("\nCorrect: 1 words\n\nWrong: 1 words\n", message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void dictationOfAWordSavedUnderItsSearchKeyTakesTheHeadword() {
        DictActivity home = FromStart.home();
        // The part before "@@@" is the headword. Typing just "apple" must score right, so
        // dictation compares against that part only.
        save("apple@@@appl");
        ActivityDictation dictation = openMode(home, 0, ActivityDictation.class);
        TextView shown = dictation.findViewById(R.id.tv_keyword);

        ((TextView) dictation.findViewById(R.id.dictation_edit)).setText("apple");
        dictation.findViewById(R.id.button_submit).performClick();
        assertEquals(dictation.getColor(R.color.color_right), shown.getCurrentTextColor());
    }

    @Test
    public void aWordCardGoesToTheSetItsButtonNames() {
        DictActivity home = FromStart.home();
        save("apple");
        save("book");
        ActivityWordCard cards = openMode(home, 2, ActivityWordCard.class);
        TextView keyword = cards.findViewById(R.id.tv_keyword);

        // a tap turns the card over to the explanation
        cards.findViewById(R.id.card_container).performClick();
        // Advances the clock by one second so the card-flip animation finishes before the
        // visibilities are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, cards.findViewById(R.id.card_content).getVisibility());
        assertEquals(View.GONE, cards.findViewById(R.id.card_keyword).getVisibility());

        String first = keyword.getText().toString();
        cards.findViewById(R.id.button_not_sure).performClick();
        // "Not sure" files the current card in the not-sure set and moves on to the other word.
        assertEquals(List.of(first), words(ApplicationHelper.getInstance().getNotSureSet()));
        String second = keyword.getText().toString();
        assertTrue(!second.equals(first) && List.of("apple", "book").contains(second));
        cards.findViewById(R.id.button_error).performClick();
        assertEquals(List.of(second), words(ApplicationHelper.getInstance().getErrorSet()));
        // the unsure word comes back next
        assertEquals(first, keyword.getText().toString());
        cards.findViewById(R.id.button_correct).performClick();

        cards.findViewById(R.id.bt_return).performClick();
        // One word counted right and one wrong. The unsure word's later correct answer counts as
        // right.
        assertEquals("\nCorrect: 1 words\n\nWrong: 1 words\n", message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void theDictationSpeakerSpeaksTheWord() throws Exception {
        TtsStandIn server = TtsStandIn.start();
        try {
            DictActivity home = FromStart.home();
            save("apple");
            ActivityDictation dictation = openMode(home, 0, ActivityDictation.class);

            dictation.findViewById(R.id.image_speaker).performClick();

            Format format = FromStart.spoken();
            JSONObject request = new JSONObject(server.lastRequest);
            assertEquals("apple", request.getString("text"));
            assertEquals("en", request.getString("lang"));
            // the player reads the server's speech
            assertNotNull(format);
            assertEquals(22050, format.sampleRate);
            KokoroTTS.stop();
        } finally {
            server.stop();
        }
    }
}
