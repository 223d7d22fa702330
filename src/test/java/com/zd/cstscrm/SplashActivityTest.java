/*
 * Launches SplashActivity under Robolectric with the package's launcher intent and advances the
 * main looper's clock to run its delayed work. The terms dialog appears after more than 1 s and
 * within 2.1 s; after consent, the next screen opens about 2 s later. Consent and login state are
 * read and set through SPUtils. Dialog buttons and links are clicked directly, and started intents
 * are read from the shadow activity. ChangeTextViewSpace is also built on its own to check its
 * laid-out text.
 */
package com.zd.cstscrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ScaleXSpan;
import android.widget.TextView;

import com.bhm.sdk.bhmlibrary.utils.SPUtils;
import com.zd.cstscrm.constants.Constants;
import com.zd.cstscrm.ui.activity.LoginActivity;
import com.zd.cstscrm.ui.activity.MainActivity;
import com.zd.cstscrm.ui.activity.SplashActivity;
import com.zd.cstscrm.ui.activity.WebViewActivity;
import com.zd.cstscrm.views.ChangeTextViewSpace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start and resume; 2.1 s of virtual time then covers the splash's wait,
     * after which either the terms dialog or the next screen is expected.
     */
    private Activity launch(Intent intent) {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return splash;
    }

    private Intent launcherIntent() {
        // The intent the system uses to start the app; the first test checks that it targets
        // SplashActivity.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The screen a dialog was built on. */
    private static Context owner(Dialog dialog) {
        // A Dialog wraps its context in a ContextThemeWrapper by default, so unwrapping one level
        // gives the activity.
        return ((ContextWrapper) dialog.getContext()).getBaseContext();
    }

    private static Intent nextScreen(Activity from) {
        // Skips started intents with no component and returns the first explicit one, or null when
        // the queue runs out.
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void launcherIntentShowsPrivacyDialogAfterWait() throws Exception {
        Intent launch = launcherIntent();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(null, ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("温馨提示", ((TextView) dialog.findViewById(R.id.tv_alert_dialog_title)).getText().toString());
        assertTrue(!splash.isFinishing());
    }

    /** J01: agree to the terms; the consent is stored and, 2 s later, the login screen opens. */
    @Test
    public void agreeingStoresConsentAndOpensLogin() throws Exception {
        Activity splash = launch(launcherIntent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("同意", text(dialog, R.id.btn_alert_dialog_right));
        dialog.findViewById(R.id.btn_alert_dialog_right).performClick();
        assertFalse(dialog.isShowing());
        // SPUtils.get defaults to true, so false shows that consent was stored.
        assertEquals(false, SPUtils.get(context, "privacyPolicy", true));
        // Right after agreeing nothing has started; the login screen follows only after a further
        // wait.
        assertNull(nextScreen(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(splash.isFinishing());
        Activity login = TestSupport.start(splash);
        assertTrue(login instanceof LoginActivity);
        // The next launch goes straight on without the dialog.
        Activity again = launch(launcherIntent());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(LoginActivity.class.getName(), nextScreen(again).getComponent().getClassName());
    }

    /** A splash closed during its wait opens nothing, and the terms shown later are on the screen that asks for them. */
    @Test
    public void aSplashClosedDuringTheWaitOpensNothingAndTheTermsFollowTheNewScreen() {
        Activity first = launch(launcherIntent());
        assertEquals(first, owner(ShadowDialog.getLatestDialog()));
        // A second splash is destroyed before its wait ends; afterwards the newest dialog must
        // still belong to the first splash, so the destroyed one showed none.
        ActivityController<SplashActivity> closed = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup();
        closed.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(first, owner(ShadowDialog.getLatestDialog()));
        Activity next = launch(launcherIntent());
        assertEquals(next, owner(ShadowDialog.getLatestDialog()));
    }

    /** The spaced slogan view keeps a text given in its layout, and narrows only the spaces it puts between characters. */
    @Test
    public void spacedTextKeepsItsLayoutTextAndNarrowsOnlyTheInsertedSpaces() {
        // The text comes through the layout attribute, as an inflated view would get it.
        ChangeTextViewSpace view = new ChangeTextViewSpace(context, Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "CRM系统").build());
        view.setSpacing(4f);
        assertEquals("CRM系统", view.getText().toString());
        view.measure(0, 0);
        Spanned shown = (Spanned) view.getLayout().getText();
        // In this sample, no-break spaces follow CRM and 系: the Latin run stays together while the
        // Chinese characters are spread apart.
        assertEquals("CRM\u00A0系\u00A0统", shown.toString());
        StringBuilder narrowed = new StringBuilder();
        for (ScaleXSpan span : shown.getSpans(0, shown.length(), ScaleXSpan.class)) narrowed.append(shown.getSpanStart(span)).append(' ');
        // The narrowing spans start at 3 and 5, exactly where the two added spaces sit.
        assertEquals("3 5 ", narrowed.toString());
    }

    /** J01: refuse, then "返回查看" from both follow-up dialogs brings the terms back (the exit itself is not run). */
    @Test
    public void refusingTwiceThenLookingAgainKeepsTheTermsOpen() {
        Activity splash = launch(launcherIntent());
        Dialog main = ShadowDialog.getLatestDialog();
        // The first refusal shows the need-consent dialog; 返回查看 closes it and leaves the terms up.
        main.findViewById(R.id.btn_alert_dialog_left).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("您需要同意本隐私协议和服务协议才能正常使用", text(second, R.id.tv_alert_dialog_title));
        assertEquals("返回查看", text(second, R.id.btn_alert_dialog_right));
        second.findViewById(R.id.btn_alert_dialog_right).performClick();
        assertFalse(second.isShowing());
        assertTrue(main.isShowing());

        // The second refusal shows a dialog with 仍不同意, which leads to the last prompt; its right
        // button returns to the terms instead of leaving.
        main.findViewById(R.id.btn_alert_dialog_left).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("仍不同意", text(again, R.id.btn_alert_dialog_left));
        again.findViewById(R.id.btn_alert_dialog_left).performClick();
        Dialog last = ShadowDialog.getLatestDialog();
        assertFalse(again.isShowing());
        assertEquals("亲，要不要再想想？", text(last, R.id.tv_alert_dialog_title));
        assertEquals("退出应用", text(last, R.id.btn_alert_dialog_left));
        last.findViewById(R.id.btn_alert_dialog_right).performClick();
        assertFalse(last.isShowing());
        assertTrue(main.isShowing());
        // Consent stays at its default true, the splash stays open and nothing has started.
        assertEquals(true, SPUtils.get(context, "privacyPolicy", true));
        assertNull(nextScreen(splash));
        assertFalse(splash.isFinishing());
    }

    /** J01: 《隐私协议》 and 《服务协议》 in the terms open the web screen on their pages. */
    @Test
    public void agreementLinksOpenTheWebScreen() {
        Activity splash = launch(launcherIntent());
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_dialog_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] names = {"《隐私协议》", "《服务协议》"};
        String[] urls = {Constants.PRIVACY_AGREEMENT_URL, Constants.SERVICE_AGREEMENT_URL};
        for (int i = 0; i < 2; i++) {
            assertEquals(names[i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            // onClick is called straight on the span with the content view, as a tap on the link
            // would.
            links[i].onClick(content);
            Intent web = nextScreen(splash);
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(urls[i], web.getStringExtra("baseUrl"));
        }
        // Following a link leaves the terms dialog showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** After consent a logged-in user goes to the main screen with the launch extras; a relaunch over a running task just closes. */
    @Test
    public void consentedLaunchGoesToMainWithExtrasAndRelaunchCloses() {
        // privacyPolicy false means consent was given earlier, and isLogin true sends the launch
        // to MainActivity.
        SPUtils.put(context, "privacyPolicy", false);
        SPUtils.put(context, "isLogin", true);
        Intent launch = launcherIntent().putExtra("isFromNotification", "1");
        Intent next = nextScreen(launch(launch));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("isFromNotification"));

        ActivityController<SplashActivity> relaunch = Robolectric.buildActivity(SplashActivity.class, launcherIntent());
        // Marked as not task root before setup(), so the splash sees a task already running,
        // closes, and starts nothing.
        shadowOf(relaunch.get()).setIsTaskRoot(false);
        relaunch.setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(relaunch.get().isFinishing());
        assertNull(nextScreen(relaunch.get()));
    }
}
