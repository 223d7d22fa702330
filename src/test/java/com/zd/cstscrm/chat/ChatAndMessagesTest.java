/*
 * Drives the IM session, the chat room, incoming-message notifications and the messages tab
 * against the in-process server. The IM manager here can be fed and inspected through
 * deliverC2CTextMessage, expireUserSig, logout and getLoginUser. Each test begins with openMain,
 * which logs in, waits for both the IM log-in and the home tab's alert, and dismisses the alert.
 * Screens and the static alert survive between tests in one JVM, so a @Before step unregisters old
 * screens and their fragments from RxBus, clears the activity stack and nulls the dialog field.
 * Helpers build started screens by hand, lay out RecyclerViews at a fixed size so their rows
 * exist, and synthesise touches and spaced taps.
 */
package com.zd.cstscrm.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bhm.sdk.bhmlibrary.utils.ActivityStackUtils;
import com.bhm.sdk.bhmlibrary.utils.SPUtils;
import com.bhm.sdk.bhmlibrary.views.TitleBar;
import com.bhm.sdk.rxlibrary.rxbus.RxBus;
import com.igexin.sdk.PushManager;
import com.liaoinstan.springview.widget.SpringView;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.zd.cstscrm.R;
import com.zd.cstscrm.TestSupport;
import com.zd.cstscrm.adapters.ChatRoomMessageAdapter;
import com.zd.cstscrm.constants.Constants;
import com.zd.cstscrm.entity.ChatMessageEntity;
import com.zd.cstscrm.ui.activity.ChatRoomActivity;
import com.zd.cstscrm.ui.activity.ClueDetailsActivity;
import com.zd.cstscrm.ui.activity.MainActivity;
import com.zd.cstscrm.ui.activity.MessageListActivity;
import com.zd.cstscrm.ui.fragment.CluesFragment;
import com.zd.cstscrm.ui.fragment.MessageFragment;
import com.zd.cstscrm.views.BaseAlertDialog;
import com.zd.cstscrm.views.VerticalImageSpan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/** B3, J32, B2, J33, J34: the IM session, chatting with a customer, a customer's message arriving, the messages tab. */
@RunWith(RobolectricTestRunner.class)
public class ChatAndMessagesTest {
    /**
     * This is the seeded account's IM user id; getLoginUser returns it once the app's IM log-in
     * has completed.
     */
    private static final String ME = "10001";

    /** Screens left by earlier tests in this JVM stop hearing the bus, as after a restart of the process. */
    @Before
    public void forgetEarlierScreens() {
        for (Activity a : new ArrayList<>(ActivityStackUtils.getActivityStack())) {
            RxBus.get().unRegister(a);
            // Fragments are registered on the bus separately from their activity, so each one is
            // unregistered too.
            for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) RxBus.get().unRegister(f);
        }
        // Clearing the stack keeps app code that walks it from reaching the previous test's
        // screens.
        ActivityStackUtils.getActivityStack().clear();
        try { // the one BaseAlertDialog the app keeps may still be on an earlier test's screen
            Field dialog = BaseAlertDialog.class.getDeclaredField("dialog");
            dialog.setAccessible(true);
            // The first null stands for the missing instance of a static field, the second is the
            // value written.
            dialog.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets posted work run, such as ButterKnife's re-enabling of clicks after the last tap. */
    @After
    public void settle() {
        idle();
    }

    @Test
    public void b3_imSessionFromStartAndNewSigWhenExpired() throws Exception {
        MainActivity main = openMain();
        String sig = (String) SPUtils.get(main, "im_userSig", "");
        assertTrue(!sig.isEmpty());
        // The validity is stored in seconds: 7*24*3600 = 604800, seven days.
        assertEquals(7 * 24 * 3600, Integer.parseInt(SPUtils.get(main, "im_userSig_valid", 0).toString()));
        List<V2TIMUserFullInfo> me = im(cb -> im().getUsersInfo(Collections.singletonList(ME), cb));
        assertEquals("王小明", me.get(0).getNickName()); // the profile set after log-in
        Thread.sleep(1100); // the server signs with the second it was asked in
        // Expiring the signature logs the IM user out, and the wait below shows the app logging in
        // again. The stored signature differs because it was signed in a later second.
        im().expireUserSig();
        assertNull(im().getLoginUser());
        TestSupport.waitFor(() -> ME.equals(im().getLoginUser()));
        assertTrue(!sig.equals(SPUtils.get(main, "im_userSig", "")));
    }

    @Test
    public void b3_tabSwitchLogsInOnlyWhenSigIsDue() throws Exception {
        MainActivity main = openMain();
        im().logout(null);
        tap(main.findViewById(R.id.ll_two));
        idle();
        // The signature is still far from expiry here, so the tab switch is not expected to log
        // in.
        assertNull(im().getLoginUser()); // the cached signature is still good: a tab switch does not log in
        // The expiry is due + 604800 = now + 7200 - 10 s, so the signature is 10 s inside its last
        // two hours and the next tab switch must log in.
        long due = System.currentTimeMillis() / 1000 - (7 * 24 * 3600 - 2 * 3600) - 10; // within 2 h of expiry
        SPUtils.put(main, "im_userSig_save_time", due);
        tap(main.findViewById(R.id.ll_three));
        TestSupport.waitFor(() -> ME.equals(im().getLoginUser()));
        // The new log-in rewrites the save time, so it moves past due.
        assertTrue(Long.parseLong(SPUtils.get(main, "im_userSig_save_time", 0L).toString()) > due);
    }

    @Test
    public void j32_chatWithCustomer() throws Exception {
        MainActivity main = openMain();
        // Twenty-five messages from one customer: the chat shows a first page of 20, and the
        // pull-down below brings in the other 5.
        for (int i = 1; i <= 25; i++) im().deliverC2CTextMessage("20003", "钱先生", null, "消息" + i);
        idle();
        main.findViewById(R.id.ll_two).performClick();
        RecyclerView contacts = fragment(main, CluesFragment.class).getView().findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> rowOf(contacts, "钱先生") != null);
        rowOf(contacts, "钱先生").performClick();
        ChatRoomActivity chat = (ChatRoomActivity) TestSupport.start(main);
        RecyclerView bubbles = (RecyclerView) chat.findViewById(R.id.recycler_view);
        // ll_top shown marks the peer as one of this user's clues; both it and the first page must
        // be in before the checks.
        TestSupport.waitFor(() -> chat.findViewById(R.id.ll_top).getVisibility() == View.VISIBLE && count(bubbles) == 20);
        assertEquals("钱先生", ((TitleBar) chat.findViewById(R.id.titleBar)).getTitleView().getText().toString());
        // The newest message sits at the bottom, so index 19 of the first page is message 25.
        assertEquals("消息25", content(bubbles, 19));
        pull((SpringView) chat.findViewById(R.id.spring_view), true);
        TestSupport.waitFor(() -> count(bubbles) == 25);
        assertEquals("消息1", content(bubbles, 0));
        List<ChatMessageEntity> shown = ((ChatRoomMessageAdapter) bubbles.getAdapter()).getData();
        assertTrue(shown.get(0).getTimeStr(), shown.get(0).getTimeStr().startsWith("今天 ")); // sent just now, not in 1970
        for (int i = 0; i < 25; i++) assertEquals(i == 0 || i == 16, shown.get(i).isShowDate()); // a time on the first, then every 16th

        EditText input = (EditText) chat.findViewById(R.id.et_content);
        input.setText("您好，欢迎到店");
        chat.findViewById(R.id.tv_send).performClick();
        // The outgoing bubble appears at position 25 with a spinner and the input is cleared
        // before the send completes. Idling then lets the send callback hide the spinner.
        View sending = bubble(bubbles, 25);
        assertEquals(View.VISIBLE, sending.findViewById(R.id.progress).getVisibility());
        assertEquals("", input.getText().toString());
        idle();
        sending = bubble(bubbles, 25);
        assertEquals(View.GONE, sending.findViewById(R.id.progress).getVisibility());
        assertEquals(View.GONE, sending.findViewById(R.id.iv_retry).getVisibility());
        // history is newest first, so index 0 is the message just sent.
        assertEquals("您好，欢迎到店", history("20003").get(0).getTextElem().getText());

        chat.findViewById(R.id.iv_face).performClick();
        View faces = chat.findViewById(R.id.banner);
        assertEquals(View.VISIBLE, faces.getVisibility());
        idle();
        // The face grid needs a manual layout before its view holders exist.
        RecyclerView page = findRecycler(faces);
        layout(page);
        page.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A tapped face puts its FACE_LIST text in the input. Once sent, the bubble renders it as
        // one VerticalImageSpan, while IM stores the plain text.
        assertEquals(Constants.FACE_LIST[1], input.getText().toString());
        // tap waits first because the earlier click on send falls inside the app's one-second
        // window.
        tap(chat.findViewById(R.id.tv_send));
        idle();
        TextView faceBubble = bubble(bubbles, 26).findViewById(R.id.tv_content);
        assertEquals(1, ((Spanned) faceBubble.getText()).getSpans(0, faceBubble.length(), VerticalImageSpan.class).length);
        assertEquals(Constants.FACE_LIST[1], history("20003").get(0).getTextElem().getText());

        // A long press copies the message's text, not its image, to the clipboard.
        faceBubble.performLongClick();
        ClipboardManager cm = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(Constants.FACE_LIST[1], cm.getPrimaryClip().getItemAt(0).getText().toString());

        chat.findViewById(R.id.ll_call).performClick();
        idle();
        assertEquals("13900000003", ((TextView) alert().findViewById(R.id.tv_alert_dialog_title)).getText().toString());
        alert().findViewById(R.id.btn_alert_dialog_right).performClick();
        // The dial intent has no component, so it is read directly; nextStarted would skip it.
        Intent dial = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000003", dial.getDataString());

        chat.findViewById(R.id.ll_clue).performClick();
        Intent clue = nextStarted(chat);
        assertEquals(ClueDetailsActivity.class.getName(), clue.getComponent().getClassName());
        assertEquals("3", clue.getStringExtra("id"));
        assertEquals(1, clue.getIntExtra("type", -1));
    }

    @Test
    public void b2_customerMessageArrives() throws Exception {
        MainActivity main = openMain();
        main.findViewById(R.id.ll_two).performClick();
        RecyclerView contacts = fragment(main, CluesFragment.class).getView().findViewById(R.id.recycler_view);
        idle();
        // The message arrives while the clues tab is open. The new row gets the unread dot and a
        // notification is posted under 20009, the sender's id as a number.
        im().deliverC2CTextMessage("20009", "新访客", null, "在吗");
        TestSupport.waitFor(() -> rowOf(contacts, "新访客") != null);
        assertEquals(View.VISIBLE, rowOf(contacts, "新访客").findViewById(R.id.iv_red).getVisibility());
        Notification n = notification(main, 20009);
        assertEquals("新访客", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("在吗", n.extras.getString(Notification.EXTRA_TEXT));

        // The notification's target is built first, and then the screen it passes on to, which
        // ends in the chat.
        ChatRoomActivity chat = (ChatRoomActivity) tapNotification(n);
        RecyclerView bubbles = (RecyclerView) chat.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> count(bubbles) == 1);
        assertEquals("在吗", content(bubbles, 0));
        assertEquals(View.GONE, chat.findViewById(R.id.ll_top).getVisibility()); // not a clue
        // Opening the chat cancels the sender's notification, and messages arriving while that
        // chat is open post none.
        assertNull(notification(chat, 20009));
        im().deliverC2CTextMessage("20009", "我想试驾");
        idle();
        assertEquals(2, count(bubbles));
        assertEquals("我想试驾", content(bubbles, 1));
        assertNull(notification(chat, 20009));
        // The Java literal is a backslash followed by a face code, so the span starts at index 1.
        im().deliverC2CTextMessage("20009", "\\[微笑]");
        idle();
        Spanned face = (Spanned) ((TextView) bubble(bubbles, 2).findViewById(R.id.tv_content)).getText();
        assertEquals(1, face.getSpanStart(face.getSpans(0, face.length(), VerticalImageSpan.class)[0])); // the face after the backslash

        im().deliverC2CTextMessage("wx-42", "孙先生", null, "你好"); // posted under -42, from the last dash on
        idle();
        // "-42" parses to a negative id, so that is where the notification is looked up.
        Activity dashed = tapNotification(notification(chat, -42));
        assertEquals("wx-42", dashed.getIntent().getStringExtra("open_id"));
        assertNull(notification(dashed, -42));

        im().deliverC2CTextMessage("20001", "张先生", null, "报价多少");
        idle();
        n = notification(chat, 20001);
        assertEquals("张先生", n.extras.getString(Notification.EXTRA_TITLE));
        ChatRoomActivity other = (ChatRoomActivity) tapNotification(n);
        // The other customer's chat loads its title and clue bar asynchronously, so the wait
        // covers both.
        TestSupport.waitFor(() -> "张先生".equals(((TitleBar) other.findViewById(R.id.titleBar)).getTitleView().getText().toString())
                && other.findViewById(R.id.ll_top).getVisibility() == View.VISIBLE);
        assertEquals("报价多少", history("20001").get(0).getTextElem().getText());
    }

    @Test
    public void j32_failedSendAndHistoryReLogIntoIm() throws Exception {
        MainActivity main = openMain();
        im().logout(null);
        // openChat builds the screen directly, with no list screen in between.
        ChatRoomActivity chat = openChat(main, "20006", "吴先生");
        RecyclerView bubbles = (RecyclerView) chat.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> ME.equals(im().getLoginUser())); // the history load failed with 6014
        assertEquals(0, count(bubbles));
        assertEquals(View.GONE, chat.findViewById(R.id.ll_top).getVisibility()); // another user's clue

        // Logging out again makes the next send fail.
        im().logout(null);
        ((EditText) chat.findViewById(R.id.et_content)).setText("未发出");
        chat.findViewById(R.id.tv_send).performClick();
        assertEquals(View.VISIBLE, bubble(bubbles, 0).findViewById(R.id.progress).getVisibility());
        idle();
        assertEquals(View.GONE, bubble(bubbles, 0).findViewById(R.id.progress).getVisibility());
        assertEquals(View.VISIBLE, bubble(bubbles, 0).findViewById(R.id.iv_retry).getVisibility());
        // The failed send stored nothing on the IM side.
        assertTrue(history("20006").isEmpty());
        assertEquals(ME, im().getLoginUser()); // logged in again with the cached signature
        im().logout(null);
        ((EditText) chat.findViewById(R.id.et_content)).setText("也未发出");
        tap(chat.findViewById(R.id.tv_send));
        idle();
        assertEquals(View.VISIBLE, bubble(bubbles, 1).findViewById(R.id.iv_retry).getVisibility());
        // Retry on bubble 0 resends that bubble's own text; exactly one message ends up stored.
        tap(bubble(bubbles, 0).findViewById(R.id.iv_retry));
        idle();
        assertEquals(View.GONE, bubble(bubbles, 0).findViewById(R.id.iv_retry).getVisibility());
        assertEquals("未发出", history("20006").get(0).getTextElem().getText()); // the tapped message, not the newest
        assertEquals(1, history("20006").size());

        ((EditText) chat.findViewById(R.id.et_content)).setText("   ");
        tap(chat.findViewById(R.id.tv_send));
        assertEquals(2, count(bubbles));
        ((EditText) chat.findViewById(R.id.et_content)).setText("再发一次");
        tap(chat.findViewById(R.id.tv_send));
        idle();
        assertEquals("再发一次", history("20006").get(0).getTextElem().getText());
    }

    @Test
    public void j32_callWithoutPhoneAsksInChat_faceDeleteKey() throws Exception {
        ChatRoomActivity chat = openChat(openMain(), "20002", "赵女士");
        TestSupport.waitFor(() -> chat.findViewById(R.id.ll_top).getVisibility() == View.VISIBLE);
        chat.findViewById(R.id.ll_call).performClick();
        assertEquals("客户未提供手机号，确定通过会话询问电话？", ((TextView) alert().findViewById(R.id.tv_alert_dialog_title)).getText().toString());
        alert().findViewById(R.id.btn_alert_dialog_right).performClick();
        idle();
        assertEquals("我想联系您，方便提供一下手机号吗？", history("20002").get(0).getTextElem().getText());

        EditText input = (EditText) chat.findViewById(R.id.et_content);
        chat.findViewById(R.id.iv_face).performClick();
        idle();
        RecyclerView page = findRecycler(chat.findViewById(R.id.banner));
        layout(page);
        page.findViewHolderForAdapterPosition(0).itemView.performClick();
        input.append("好");
        tap(page.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("[微笑]好[微笑]", input.getText().toString());
        View del = page.findViewHolderForAdapterPosition(20).itemView;
        del.performClick();
        assertEquals("[微笑]好", input.getText().toString());
        tap(del);
        assertEquals("[微笑]", input.getText().toString());
        tap(chat.findViewById(R.id.iv_face));
        assertEquals(View.GONE, chat.findViewById(R.id.banner).getVisibility());
    }

    @Test
    public void j33_messagesOverview() throws Exception {
        MainActivity main = openMain();
        main.findViewById(R.id.ll_three).performClick();
        View tab = fragment(main, MessageFragment.class).getView();
        TestSupport.waitFor(() -> "王小明完成了推广任务：五一购车节推广".equals(text(tab, R.id.tv_task_dynamic)));

        tab.findViewById(R.id.ll_task_dynamic).performClick();
        // The controller is kept so the screen can later be taken through pause, stop and destroy.
        ActivityController<MessageListActivity> screen = Robolectric.buildActivity(MessageListActivity.class, nextStarted(main)).setup();
        MessageListActivity list = screen.get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> count(rows) > 0);
        assertEquals("任务动态", ((TitleBar) list.findViewById(R.id.titleBar)).getTitleView().getText().toString());
        View row = bubble(rows, 0);
        assertEquals("完成了推广任务：#五一购车节推广#", text(row, R.id.tv_first_content));
        assertEquals(View.GONE, row.findViewById(R.id.iv_call).getVisibility());
        row.findViewById(R.id.ll_content).performClick();
        // The row's tap opens a web page whose baseUrl carries a session parameter.
        assertTrue(nextStarted(list).getStringExtra("baseUrl").contains("posterDetail?session="));

        list.onBackPressed();
        screen.pause().stop().destroy(); // back on the tab, where all tasks are now read
        // Pulling down refreshes the tab. Once the tasks are read, the red dot hides, and a pushed
        // message from addMessage shows it again.
        pull((SpringView) tab.findViewById(R.id.spring_view), true);
        TestSupport.waitFor(() -> tab.findViewById(R.id.iv_task_dynamic_red).getVisibility() == View.GONE);
        PushManager.getInstance().deliver(main, TestSupport.server().addMessage("1", 1, 3).getBytes(StandardCharsets.UTF_8));
        TestSupport.waitFor(() -> tab.findViewById(R.id.iv_task_dynamic_red).getVisibility() == View.VISIBLE);
    }

    @Test
    public void j34_driveMessagesPagedRefreshedByPush() throws Exception {
        MainActivity main = openMain();
        // Twenty more drive messages make the list longer than one page, so load-more has
        // something to fetch.
        for (int i = 0; i < 20; i++) TestSupport.server().addMessage("1", 3, 5);
        main.findViewById(R.id.ll_three).performClick();
        fragment(main, MessageFragment.class).getView().findViewById(R.id.ll_drive).performClick();
        MessageListActivity list = (MessageListActivity) TestSupport.start(main);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        SpringView spring = (SpringView) list.findViewById(R.id.spring_view);
        TestSupport.waitFor(() -> count(rows) == 20);
        assertEquals("试驾消息", ((TitleBar) list.findViewById(R.id.titleBar)).getTitleView().getText().toString());
        // Scrolling to the last row puts the list at its end, so the pull-up reaches the footer.
        bubble(rows, 19);
        TestSupport.offline(); // a load-more on a lost network fails; the next one asks for the same page
        ShadowToast.reset();
        pull(spring, false);
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null && "请求失败".equals(toast()));
        // server() points the app back at the live server. The failed load left the list at 20
        // rows.
        TestSupport.server();
        assertEquals(20, count(rows));
        idleFor(1000);
        bubble(rows, 19);
        pull(spring, false);
        TestSupport.waitFor(() -> count(rows) > 20);
        int all = count(rows);
        idleFor(1000);
        bubble(rows, all - 1);
        pull(spring, false);
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null && "已加载全部数据".equals(toast()));
        assertEquals("已加载全部数据", toast());
        assertEquals(all, count(rows));

        // A push reloads the list from the top: the new lead shows at row 0 while the count drops
        // back to one page of 20.
        PushManager.getInstance().deliver(main, TestSupport.server().addMessage("1", 3, 8).getBytes(StandardCharsets.UTF_8));
        TestSupport.waitFor(() -> "冯先生".equals(text(bubble(rows, 0), R.id.tv_name)));
        assertEquals(20, count(rows));
        View frozen = bubble(rows, 0);
        assertEquals("姓名：冯先生", text(frozen, R.id.tv_second_name));
        assertEquals("指导价：32.18万", text(frozen, R.id.tv_content_price));
        frozen.findViewById(R.id.iv_call).performClick();
        TestSupport.waitFor(() -> alert() != null);
        // This lead's call icon shows a notice and dials nothing, while the next row's icon shows
        // its phone number.
        assertEquals("该潜客已回流公海，暂无法联系", text(alert().getWindow().getDecorView(), R.id.tv_alert_dialog_title));
        alert().findViewById(R.id.btn_alert_dialog_center).performClick();
        bubble(rows, 1).findViewById(R.id.iv_call).performClick();
        TestSupport.waitFor(() -> alert() != null);
        assertEquals("13900000005", text(alert().getWindow().getDecorView(), R.id.tv_alert_dialog_title));
        alert().findViewById(R.id.btn_alert_dialog_left).performClick();

        bubble(rows, 0).findViewById(R.id.iv_weChat).performClick();
        Intent chat = nextStarted(list);
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        // The chat icon passes the lead's open_id, title and clue id as extras.
        assertEquals("20008", chat.getStringExtra("open_id"));
        assertEquals("冯先生", chat.getStringExtra("title"));
        assertEquals("8", chat.getStringExtra("clue_id"));
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the chat as the clue lists do (CluesListActivity / MessageListAdapter iv_weChat). */
    private static ChatRoomActivity openChat(Activity from, String openId, String title) throws Exception {
        Intent i = new Intent(from, ChatRoomActivity.class).putExtra("open_id", openId).putExtra("title", title);
        ChatRoomActivity chat = Robolectric.buildActivity(ChatRoomActivity.class, i).setup().get();
        idle();
        return chat;
    }

    private static Notification notification(Context c, int id) {
        // Returns the notification posted under that id, or null when it was cancelled or never
        // posted.
        return shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** Taps the notification: its screen starts with the notification's extras and passes on to the one it routes to. */
    private static Activity tapNotification(Notification n) throws Exception {
        // getSavedIntent reads the intent held by the PendingIntent without sending it.
        Intent i = shadowOf(n.contentIntent).getSavedIntent();
        Activity target = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
        // TestSupport.start skips component-less intents and builds the next real screen.
        return TestSupport.start(target);
    }

    /** A tap a second after the last one (the app drops a second tap on a view within 1 s). */
    private static void tap(View v) {
        // Advances simulated time 1.1 s, just past the one-second window, before clicking.
        idleFor(1100);
        v.performClick();
    }

    /** The BaseAlertDialog on screen. */
    private static Dialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog down and accepts only a showing one that has the alert
        // title view, so other dialogs and dismissed alerts are skipped.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.tv_alert_dialog_title) != null) return shown.get(i);
        }
        return null;
    }

    private static V2TIMManager im() {
        return V2TIMManager.getInstance();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in, waits for the IM log-in, and closes the optional update offer the home tab shows ("忽略"). */
    private static MainActivity openMain() throws Exception {
        MainActivity main = TestSupport.loginAndOpenMain();
        TestSupport.waitFor(() -> ME.equals(im().getLoginUser()) && alert() != null);
        alert().findViewById(R.id.btn_alert_dialog_left).performClick();
        return main;
    }

    /** The IM store's conversation with peer, newest first (up to 20). */
    private static List<V2TIMMessage> history(String peer) {
        return im(cb -> V2TIMManager.getMessageManager().getC2CHistoryMessageList(peer, 20, null, cb));
    }

    /** What an IM call hands its callback (null on error). */
    private static <T> T im(Consumer<V2TIMValueCallback<T>> call) {
        // A list collects what the callback receives, because a lambda cannot assign a local
        // variable.
        List<T> out = new ArrayList<>();
        call.accept(new V2TIMValueCallback<T>() {
            @Override
            public void onSuccess(T value) {
                out.add(value);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        // Idling runs posted main-looper work, so a callback answered through it has fired before
        // the list is read.
        idle();
        // An error leaves the list empty, so the result is null, the same as a success with a null
        // value.
        return out.isEmpty() ? null : out.get(0);
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        // Fails the test, naming the missing fragment class.
        throw new AssertionError(cls.getSimpleName());
    }

    private static int count(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    private static void layout(View v) {
        // An exact 1080x20000 size gives a RecyclerView room to bind many rows at once, so holders
        // far down the list exist without scrolling.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 20000);
    }

    /** The row at adapter position pos, laid out. */
    private static View bubble(RecyclerView rv, int pos) {
        // scrollToPosition only records the target; the following layout binds that row so its
        // holder exists.
        rv.scrollToPosition(pos);
        layout(rv);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String content(RecyclerView rv, int pos) {
        return ((TextView) bubble(rv, pos).findViewById(R.id.tv_content)).getText().toString();
    }

    private static View rowOf(RecyclerView rv, String name) {
        layout(rv);
        for (int i = 0; i < count(rv); i++) {
            // Rows that were not laid out have no holder and are skipped, so a row past the
            // 20000-pixel layout is not found.
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            TextView t = h == null ? null : h.itemView.findViewById(R.id.tv_name);
            if (t != null && name.equals(t.getText().toString())) return h.itemView;
        }
        return null;
    }

    private static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getLayoutManager() != null
                && ((RecyclerView) v).getLayoutManager().getClass().getSimpleName().contains("Staggered")) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /** A finger pulls the spring view down past its header, or up past its footer. */
    private static void pull(SpringView sv, boolean down) {
        long t = SystemClock.uptimeMillis();
        // A pull down starts at y=100 and ends at 700 after twelve 50-pixel moves; a pull up runs
        // from 700 to 100.
        int from = down ? 100 : 700, step = down ? 50 : -50;
        // The events are dispatched to the spring view itself, not through the window.
        sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 12; i++) sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, from + i * step, 0));
        sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, from + 12 * step, 0));
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the app's last toast (DialogUtils puts it in a custom view). */
    private static String toast() {
        return text(ShadowToast.getLatestToast().getView(), R.id.tv_toast);
    }

    private static Intent nextStarted(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        while (i != null && i.getComponent() == null) i = shadowOf(a).getNextStartedActivity();
        return i;
    }
}
