package com.evmelin.dreye.dictnew.ui;

import static com.evmelin.dreye.dictnew.ui.FromStart.logIn;
import static com.evmelin.dreye.dictnew.ui.FromStart.next;
import static com.evmelin.dreye.dictnew.ui.FromStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.evmelin.dreye.dictnew.DictActivity;
import com.evmelin.dreye.dictnew.method.PublicMethodPreferences;
import com.evmelin.dreye.dictnew.method.PublicMethodState;
import com.evmelin.dreye.dictnew.trial.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import soapstub.SoapStandIn;

@RunWith(RobolectricTestRunner.class)
public class DrEyeLoginTest {

    /**
     * Runs once for the class, so all four tests share one server; they rely on it accepting
     * "reader" with "open-sesame" and reporting "newcomer" as not activated.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        SoapStandIn.start();
    }

    @Test
    public void aKnownUserLogsInAndTheNotebookButtonThenOpensTheNotebook() {
        DictActivity home = FromStart.home();
        // logged out, the notebook button asks to log in first
        home.findViewById(R.id.layout_note).performClick();
        // The dialog's positive button agrees to log in and starts the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        DrEyeLogin login = next(home, DrEyeLogin.class);

        logIn(login, "reader", "open-sesame");
        // The login screen finishes itself on success, which is the signal to wait for.
        waitFor(login::isFinishing);

        assertTrue(PublicMethodState.isLogined(login));
        assertEquals("reader", PublicMethodPreferences.getUserName(login));
        assertEquals("open-sesame", PublicMethodPreferences.getPassword(login));
        // kept encrypted
        assertFalse(login.getSharedPreferences("PublicMethod", 0).getAll().containsValue("open-sesame"));
        // the login's broadcast makes the home screen open the notebook
        assertEquals(ActivityNewWord.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Once logged in, the notebook button opens the notebook directly, with no dialog.
        home.findViewById(R.id.layout_note).performClick();
        ActivityNewWord notebook = next(home, ActivityNewWord.class);
        assertFalse(notebook.isFinishing());
        assertTrue(notebook.findViewById(R.id.history_list).isShown());
    }

    @Test
    public void aWrongPasswordShowsTheLoginErrorAndStaysLoggedOut() {
        DrEyeLogin login = Robolectric.buildActivity(DrEyeLogin.class).setup().get();

        logIn(login, "reader", "open-sesame!");
        // The refusal comes only after the server answers, so the test waits for the toast.
        waitFor(() -> ShadowToast.shownToastCount() > 0);

        assertEquals(login.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(PublicMethodState.isLogined(login));
    }

    @Test
    public void anEmptyUserNameIsRefusedBeforeAnythingIsSent() {
        DrEyeLogin login = Robolectric.buildActivity(DrEyeLogin.class).setup().get();

        logIn(login, "", "open-sesame");

        // No wait is needed: the empty name is refused inside the click itself, and no dialog is
        // left showing.
        assertEquals(login.getString(R.string.please_input_username), ShadowToast.getTextOfLatestToast());
        // A null latest dialog also passes, since no dialog may have been created at all.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(PublicMethodState.isLogined(login));
    }

    @Test
    public void anAccountNotYetActivatedIsOfferedTheActivationPage() {
        DrEyeLogin login = Robolectric.buildActivity(DrEyeLogin.class).setup().get();

        logIn(login, "newcomer", "welcome1");
        // Waits for a dialog that has a positive button, the activation offer, before pressing it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // Idling lets the click's switch to the activation page run before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(PublicMethodState.isLogined(login));
        assertEquals(View.GONE, login.findViewById(R.id.scrollView_login_page).getVisibility());
        WebView page = login.findViewById(R.id.WebViewOnline);
        assertEquals(login.getString(R.string.web_site_user_active), shadowOf(page).getLastLoadedUrl());
        // back returns to the login form
        login.findViewById(R.id.ImgBtnHomePageReturn).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.scrollView_login_page).getVisibility());
    }
}
