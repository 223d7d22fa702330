/*
 * Drives the clue screens end to end under Robolectric. Each test logs in through TestSupport,
 * opens activities or the main screen's clues tab, and clicks real views. It then checks both what
 * the screens show and, through api and clue, what the server now holds. Navigation follows a
 * fixed order: a click starts an activity, next fetches it and answers its permission request, and
 * back hands a finished child's result to its parent. Row lookups force a large layout so that
 * view holders exist. The main looper is idled or advanced by hand, because posted tasks only run
 * when it is.
 */
package com.zd.cstscrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bhm.sdk.bhmlibrary.views.TitleBar;
import com.bhm.sdk.rxlibrary.rxbus.RxBus;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.liaoinstan.springview.widget.SpringView;
import com.tencent.imsdk.v2.V2TIMManager;
import com.zd.cstscrm.ui.activity.ClueDetailsActivity;
import com.zd.cstscrm.ui.activity.CluesListActivity;
import com.zd.cstscrm.ui.activity.FollowActivity;
import com.zd.cstscrm.ui.activity.GiveUpClueActivity;
import com.zd.cstscrm.ui.activity.MainActivity;
import com.zd.cstscrm.ui.activity.MessageListActivity;
import com.zd.cstscrm.ui.activity.PublicPoolSearchActivity;
import com.zd.cstscrm.ui.activity.UpdateClueInfoActivity;
import com.zd.cstscrm.ui.fragment.ClueDetailsFollowFragment;
import com.zd.cstscrm.ui.fragment.ClueDetailsVisitFragment;
import com.zd.cstscrm.ui.fragment.CluesFragment;
import com.zd.cstscrm.entity.PushMessageEntity;
import com.zd.cstscrm.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Jobs J19-J31 (clues), each run from the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CluesJobsTest {

    /** Leaves no dialog showing and no main-looper task pending (ButterKnife re-enables clicks in a posted task). */
    @After
    public void settle() {
        // Dismissing comes first because a dismissal posts its listener callbacks; the idle that
        // follows then runs them.
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void j19_overviewShowsNewCountsAndRecentContacts() throws Exception {
        MainActivity main = TestSupport.loginAndOpenMain();
        // The message below can only arrive once the IM login has finished, so the test waits for
        // a logged-in user first.
        TestSupport.waitFor(() -> V2TIMManager.getInstance().getLoginUser() != null);
        // Delivers one incoming text from user 20003, so the recent-contacts list has an unread
        // row to show.
        V2TIMManager.getInstance().deliverC2CTextMessage("20003", "钱多多", null, "在吗");
        View root = cluesTab(main);
        // tv_nearby_people turning visible is taken as the sign that the overview reply has been
        // applied.
        TestSupport.waitFor(() -> root.findViewById(R.id.tv_nearby_people).getVisibility() == View.VISIBLE);
        assertEquals("新增2", text(root, R.id.tv_visitor_add));
        RecyclerView rv = root.findViewById(R.id.recycler_view);
        // The +1 turns the index in names into an adapter position. names skips rows without
        // tv_name, so one such row sits before the contacts.
        View row = row(rv, names(rv).indexOf("钱先生") + 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_red).getVisibility());

        java.util.List<String> contacts = names(rv);
        assertEquals(contacts.stream().distinct().count(), contacts.size()); // one row per contact
        row.performClick();
        // Fetches the chat screen the row click launched, so that it can be finished and its
        // result handed back.
        Activity chat = TestSupport.start(main);
        idleFor(2100); // longer than the tab's refresh guard, so coming back reloads as well
        chat.finish();
        back(main, chat);
        // onResume is called directly on the clues fragment to run the reload it does when shown
        // again, alongside the reload triggered by the returned result.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof CluesFragment) f.onResume(); // on screen again
        // Idles the looper every 50 ms for 1.5 s of wall-clock time, because replies arrive on
        // network threads and reach the main thread only as they come.
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle(); // both reloads answer
        }
        // After two overlapping reloads the contacts are the same and in the same order, so
        // neither reload duplicated or reshuffled rows.
        assertEquals(contacts, names(rv));
    }

    @Test
    public void j20_theFourListsOpenFromTheOverviewAndPage() throws Exception {
        // Adds 21 clues of type 3, one more than a page of 20, so the public-pool list needs a
        // second page.
        for (int i = 0; i < 21; i++) TestSupport.server().addClue(null, 3, "公海客户" + i, "1361111" + (1000 + i));
        MainActivity main = TestSupport.loginAndOpenMain();
        View root = cluesTab(main);
        // Entry views, expected titles and an expected name are read together by the same index,
        // one per list.
        int[] entries = {R.id.ll_visitor, R.id.ll_clue_pool, R.id.ll_opp, R.id.ll_pub_pool};
        String[] titles = {"访客", "线索池", "商机", "公海池"};
        String[] names = {"张先生", "钱先生", "周先生", "公海客户20"};
        for (int type = 0; type < 4; type++) {
            root.findViewById(entries[type]).performClick();
            // Each list is fetched from main, because main is the activity that the entry click
            // started it from.
            Activity list = next(main);
            RecyclerView rv = loaded(list);
            assertEquals(titles[type], ((TitleBar) list.findViewById(R.id.titleBar)).getTitleView().getText().toString());
            assertTrue(names(rv).contains(names[type]));
            if (type == 3) {
                // Only the first page of 20 is loaded, and the last clue added, with suffix 20, is
                // on it.
                assertEquals(20, rv.getAdapter().getItemCount());
                // Pulling up must fetch page two, pushing the count past 20.
                pull(list.findViewById(R.id.spring_view), true);
                TestSupport.waitFor(() -> rv.getAdapter().getItemCount() > 20);
            }
        }
    }

    @Test
    public void j21_filterAListAndTheSoonOverdueQuickFilter() throws Exception {
        TestSupport.loginAndOpenMain();
        // open builds the activity straight from an Intent with extras, skipping navigation. Type
        // 1 here is the clue-pool list.
        Activity list = open(CluesListActivity.class, "type", 1);
        RecyclerView rv = loaded(list);
        assertEquals("1条线索即将逾期", text(list, R.id.tv_over_due));
        list.findViewById(R.id.ll_filtrate).performClick();
        // The filter is a dialog found by a view only it holds. Row 2 of its status list is the
        // soon-overdue option, as tv_status then confirms.
        Dialog filter = dialogWith(R.id.recycler_view_status);
        row(filter.findViewById(R.id.recycler_view_status), 2).performClick();
        filter.findViewById(R.id.tv_go).performClick();
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("即将逾期", text(list, R.id.tv_status));
        assertEquals("钱先生", names(rv).get(0));
        // Spaces this click on ll_filtrate from the previous one by more than a second of looper
        // time, so a time-based repeat-click guard has expired.
        idleFor(1100);
        list.findViewById(R.id.ll_filtrate).performClick();
        // Reset clears the filter and reloads, so the list grows back past the single overdue row.
        dialogWith(R.id.tv_reset).findViewById(R.id.tv_reset).performClick();
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() > 1);
        // tv_check on the overdue banner is a quick filter that yields the same single clue as the
        // dialog filter.
        list.findViewById(R.id.tv_check).performClick();
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("钱先生", names(rv).get(0));
    }

    @Test
    public void j22_followUpRulesOpenFromTheTitleBar() throws Exception {
        TestSupport.loginAndOpenMain();
        Activity list = open(CluesListActivity.class, "type", 1);
        TextView rules = right(list);
        // The title bar's right text is filled in only after the list loads, so the test waits
        // before clicking it.
        TestSupport.waitFor(() -> "跟进规则".contentEquals(rules.getText()));
        rules.performClick();
        // The rule lines are read in order from the dialog's ll_content children, through the
        // non-recycler branch of names.
        assertEquals("[线索跟进3天提醒逾期，10天后回流公海, 逾期回流公海2天内，冻结不能重复认领, 跟进线索池限制50条，超出将回流公海]",
                names(dialogWith(R.id.ll_content).findViewById(R.id.ll_content), R.id.tv_content_item).toString());
    }

    @Test
    public void j23_searchThePublicPool() throws Exception {
        TestSupport.server().addClue(null, 3, "搜索客户", "13622220001");
        TestSupport.loginAndOpenMain();
        Activity list = open(CluesListActivity.class, "type", 3);
        loaded(list);
        right(list).performClick();
        Activity search = next(list);
        EditText query = search.findViewById(R.id.et_search);
        // Searching with an empty box shows a toast instead of sending a query.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入手机号或姓名", toast());
        query.setText("13622220001");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rv = loaded(search);
        assertEquals("[搜索客户]", names(rv).toString());
        search.findViewById(R.id.iv_clear).performClick();
        // Clearing the box empties the results at once, without waiting for the server.
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void j24_claimFromTheListTheSearchAndTheDetails() throws Exception {
        String fromList = TestSupport.server().addClue(null, 3, "认领甲", "13633330001");
        TestSupport.loginAndOpenMain();
        Activity list = open(CluesListActivity.class, "type", 3);
        RecyclerView rv = loaded(list);
        assertEquals("认领甲", names(rv).get(0));
        // Claiming from a list row removes that row from the pool list, and the server then
        // reports clueType 1 for the clue.
        row(rv, 0).findViewById(R.id.tv_get).performClick();
        TestSupport.waitFor(() -> !names(rv).contains("认领甲"));
        assertEquals(1, clue(fromList).get("clueType").getAsInt());

        String fromSearch = TestSupport.server().addClue(null, 3, "认领乙", "13633330002");
        right(list).performClick();
        Activity search = next(list);
        ((EditText) search.findViewById(R.id.et_search)).setText("13633330002");
        ((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The same claim button inside a search result row also moves the clue to type 1.
        row(loaded(search), 0).findViewById(R.id.tv_get).performClick();
        TestSupport.waitFor(() -> clue(fromSearch).get("clueType").getAsInt() == 1);

        String fromDetails = TestSupport.server().addClue(null, 3, "认领丙", "13633330003");
        // Details opened with type 3 offer a claim button. Clicking it finishes the screen with
        // result code 2.
        Activity details = open(ClueDetailsActivity.class, "type", 3, "id", fromDetails);
        TextView claim = details.findViewById(R.id.btn_right);
        TestSupport.waitFor(() -> "认领".contentEquals(claim.getText()));
        claim.performClick();
        TestSupport.waitFor(details::isFinishing);
        assertEquals(2, shadowOf(details).getResultCode());
        assertEquals(1, clue(fromDetails).get("clueType").getAsInt());
    }

    @Test
    public void j25_callDialsAndTheMessagePathChecksTheClueFirst() throws Exception {
        TestSupport.loginAndOpenMain();
        Activity list = open(CluesListActivity.class, "type", 1);
        RecyclerView rv = loaded(list);
        // Calling from the clue list first asks for confirmation in a dialog titled with the phone
        // number.
        row(rv, names(rv).indexOf("钱先生")).findViewById(R.id.iv_call).performClick();
        assertEquals("13900000003", dialogTitle());
        alert().findViewById(R.id.btn_alert_dialog_right).performClick();
        // Started intents with neither a component nor an action are skipped until the dial intent
        // is reached.
        Intent dial = shadowOf(list).getNextStartedActivity();
        while (dial.getComponent() == null && dial.getAction() == null) dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000003", dial.getDataString());

        // From the message list, the call button checks the clue's state first. A clue back in the
        // pool gets a warning title, while an owned one gets its number.
        Activity messages = open(MessageListActivity.class, "type", 3);
        RecyclerView rows = loaded(messages);
        row(rows, names(rows).indexOf("郑女士")).findViewById(R.id.iv_call).performClick();
        TestSupport.waitFor(() -> "该潜客已回流公海，暂无法联系".equals(dialogTitle()));
        row(rows, names(rows).indexOf("周先生")).findViewById(R.id.iv_call).performClick();
        TestSupport.waitFor(() -> "13900000005".equals(dialogTitle()));
    }

    @Test
    public void j26_detailsWithInfoVisitTrackAndFollowUps() throws Exception {
        TestSupport.loginAndOpenMain();
        // Type 2 with id 5 opens an existing opportunity, whose fields are checked against the
        // server's stored values.
        Activity details = open(ClueDetailsActivity.class, "type", 2, "id", "5");
        TestSupport.waitFor(() -> "周先生".equals(text(details, R.id.tv_name)));
        assertEquals("13900000005", text(details, R.id.tv_phone));
        assertEquals("湖北省宜昌市", text(details, R.id.tv_buy_city));
        assertEquals("奥迪A4L2024款 40 TFSI 时尚动感型", text(details, R.id.tv_car));
        assertEquals("名片获客", text(details, R.id.tv_source));
        assertEquals("添加跟进", text(details, R.id.btn_right));
        ViewPager pager = details.findViewById(R.id.view_pager);
        // The visit and follow-up fragments are found by class after their pages are selected, not
        // by page index.
        pager.setCurrentItem(1);
        RecyclerView visits = loaded(fragment(details, ClueDetailsVisitFragment.class));
        // A visit row with location data shows its map icon.
        assertEquals(View.VISIBLE, row(visits, 0).findViewById(R.id.iv_map).getVisibility());
        pager.setCurrentItem(2);
        RecyclerView follows = loaded(fragment(details, ClueDetailsFollowFragment.class));
        assertTrue(follows.getAdapter().getItemCount() >= 3);
    }

    @Test
    public void j27_editAClue() throws Exception {
        String id = TestSupport.server().addClue("1", 1, "编辑客户", "13644440001");
        TestSupport.loginAndOpenMain();
        ClueDetailsActivity details = (ClueDetailsActivity) open(ClueDetailsActivity.class, "type", 1, "id", id);
        TestSupport.waitFor(() -> "编辑客户".equals(text(details, R.id.tv_name)));
        // For a type 1 clue, the title bar's right item opens the edit screen.
        right(details).performClick();
        Activity edit = next(details);
        assertEquals("13644440001", text(edit, R.id.et_phone));
        ((EditText) edit.findViewById(R.id.et_name)).setText("编辑后");
        ((EditText) edit.findViewById(R.id.et_remark)).setText("想看SUV");
        edit.findViewById(R.id.ll_sex).performClick();
        // Turns the single sex wheel to row 1.
        pick(1);
        edit.findViewById(R.id.ll_buy_city).performClick();
        // The city picker appears only after its data loads, so the test waits for a showing
        // AlertDialog before turning its two wheels.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // Province row 1 and city row 1 give the 广东省深圳市 asserted below, stored on the server as
        // cityId 4403.
        pick(1, 1);
        assertEquals("女", text(edit, R.id.tv_sex));
        assertEquals("广东省深圳市", text(edit, R.id.tv_buy_city));
        edit.findViewById(R.id.btn_save).performClick();
        TestSupport.waitFor(edit::isFinishing);
        // The saved edit's result is handed back to details, which reloads, so the new buy city
        // appears there.
        back(details, edit);
        TestSupport.waitFor(() -> "广东省深圳市".equals(text(details, R.id.tv_buy_city)));
        assertEquals(1, ((RecyclerView) details.findViewById(R.id.recycler_view_label)).getItemDecorationCount()); // one label spacing after the reload
        JsonObject c = clue(id);
        assertEquals("编辑后", c.get("nickname").getAsString());
        // The second sex row is stored as gender 2.
        assertEquals(2, c.get("gender").getAsInt());
        assertEquals(4403, c.get("cityId").getAsInt());
        assertEquals("想看SUV", c.get("note").getAsString());
    }

    @Test
    public void j28_turnAClueIntoAnOpportunity() throws Exception {
        String id = TestSupport.server().addClue("1", 1, "转化客户", "13655550001");
        TestSupport.loginAndOpenMain();
        Activity details = open(ClueDetailsActivity.class, "type", 1, "id", id);
        TextView toBusiness = details.findViewById(R.id.btn_right);
        TestSupport.waitFor(() -> "转化客户".equals(text(details, R.id.tv_name)));
        // A type 1 clue shows 转商机 on btn_right. Converting finishes details with result code 1 and
        // sets clueType to 2.
        assertEquals("转商机", toBusiness.getText().toString());
        toBusiness.performClick();
        TestSupport.waitFor(details::isFinishing);
        assertEquals(1, shadowOf(details).getResultCode());
        assertEquals(2, clue(id).get("clueType").getAsInt());

        // Reopened as type 2, the same button leads to the follow-up screen.
        Activity opportunity = open(ClueDetailsActivity.class, "type", 2, "id", id);
        TestSupport.waitFor(() -> "转化客户".equals(text(opportunity, R.id.tv_name)));
        opportunity.findViewById(R.id.btn_right).performClick();
        Activity follow = next(opportunity);
        // The first stage row is itself a TextView, preselected and coloured with color_main.
        TextView first = (TextView) row(follow.findViewById(R.id.recycler_view), 0);
        assertEquals("初次沟通", first.getText().toString());
        assertEquals(follow.getColor(R.color.color_main), first.getCurrentTextColor()); // checked
        // Picks brand row 1, series 0 and model 0.
        pickCar(follow, 1, 0, 0);
        follow.findViewById(R.id.btn_save).performClick();
        TestSupport.waitFor(follow::isFinishing);
        assertEquals(2, clue(id).get("stage").getAsInt()); // 初次沟通
    }

    @Test
    public void j29_addAFollowUp() throws Exception {
        String id = TestSupport.server().addClue("1", 2, "跟进客户", "13666660001");
        TestSupport.loginAndOpenMain();
        Activity details = open(ClueDetailsActivity.class, "type", 2, "id", id);
        TestSupport.waitFor(() -> "跟进客户".equals(text(details, R.id.tv_name)));
        details.findViewById(R.id.btn_right).performClick();
        Activity follow = next(details);
        // Saving with no car chosen is refused with a toast.
        follow.findViewById(R.id.btn_save).performClick();
        assertEquals("请选择意向车型", toast());
        pickCar(follow, 1, 0, 0);
        // Stage row 4 switches tv_car_tips to the deal wording; the server then stores stage 6.
        row(follow.findViewById(R.id.recycler_view), 4).performClick();
        assertEquals("成交车型", text(follow, R.id.tv_car_tips));
        ((EditText) follow.findViewById(R.id.et_remark)).setText("已付定金");
        follow.findViewById(R.id.btn_save).performClick();
        TestSupport.waitFor(follow::isFinishing);
        // Returning the follow-up's result makes details finish as well.
        back(details, follow);
        assertTrue(details.isFinishing());
        JsonObject c = clue(id);
        assertEquals(6, c.get("stage").getAsInt());
        assertEquals("2024款 冠军版 605KM", c.get("modelName").getAsString());

        // Reopening the follow screen with the clue's current data and saving without changes is
        // rejected with an alert.
        Activity again = open(FollowActivity.class, "data", c.toString());
        again.findViewById(R.id.btn_save).performClick();
        assertEquals("添加跟进无修改，请确认后再提交", dialogTitle());
    }

    @Test
    public void j30_pickABrandSeriesAndModel() throws Exception {
        TestSupport.loginAndOpenMain();
        Activity follow = open(FollowActivity.class);
        follow.findViewById(R.id.ll_car).performClick();
        Activity brands = next(follow);
        RecyclerView rv = loaded(brands);
        View sidebar = brands.findViewById(R.id.sidebarView);
        // The sidebar gets a 40x270 layout by hand, so a touch at y 15 near its top selects the
        // letter B, shown in textView_dialog.
        sidebar.layout(0, 0, 40, 270);
        sidebar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 15, 0));
        assertEquals("B", text(brands, R.id.textView_dialog));
        // With the list only 50px tall, the jump to B leaves position 1 as the first visible row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 50);
        assertEquals(1, ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());
        pickCar(follow, 1, 1, 0);
        // Brand 1, series 1, model 0 is written as series and model joined by two spaces.
        assertEquals("宋PLUS  2024款 DM-i 110KM", text(follow, R.id.tv_car));
    }

    @Test
    public void j31_giveUpAClue() throws Exception {
        String id = TestSupport.server().addClue("1", 1, "放弃客户", "13677770001");
        TestSupport.loginAndOpenMain();
        Activity details = open(ClueDetailsActivity.class, "type", 1, "id", id);
        TestSupport.waitFor(() -> "放弃客户".equals(text(details, R.id.tv_name)));
        // btn_left on a type 1 clue's details opens the give-up screen.
        details.findViewById(R.id.btn_left).performClick();
        Activity giveUp = next(details);
        RecyclerView reasons = giveUp.findViewById(R.id.recycler_view);
        // The last reason is the free-text option, so saving without text is refused.
        row(reasons, reasons.getAdapter().getItemCount() - 1).performClick();
        giveUp.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入其他原因", toast());
        ((EditText) giveUp.findViewById(R.id.et_remark)).setText("客户已移居外地");
        // Spaces the second save click from the first by more than a second of looper time.
        idleFor(1100);
        giveUp.findViewById(R.id.btn_save).performClick();
        assertEquals("确定放弃此线索？放弃后将回流公海池", dialogTitle());
        alert().findViewById(R.id.btn_alert_dialog_right).performClick();
        TestSupport.waitFor(giveUp::isFinishing);
        back(details, giveUp);
        assertTrue(details.isFinishing());
        assertEquals(3, clue(id).get("clueType").getAsInt());
        // The newest follow-up record carries the typed reason, prefixed with the other option's
        // label.
        assertEquals("其他：客户已移居外地", api("clue/follow/list?id=" + id).getAsJsonArray("list").get(0).getAsJsonObject().get("cancelReason").getAsString());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void contactsDropInvalidImIdsAndLabelOthersClues() throws Exception {
        MainActivity main = TestSupport.loginAndOpenMain();
        TestSupport.waitFor(() -> V2TIMManager.getInstance().getLoginUser() != null);
        // Ids 0 and wx-0 must be left out of the contacts list, while 20006 appears with a label
        // for a clue owned by someone else.
        V2TIMManager.getInstance().deliverC2CTextMessage("0", "无效", null, "x");
        V2TIMManager.getInstance().deliverC2CTextMessage("wx-0", "无效二", null, "x");
        V2TIMManager.getInstance().deliverC2CTextMessage("20006", "吴某", null, "x");
        View root = cluesTab(main);
        RecyclerView rv = root.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> names(rv).contains("吴某"));
        assertTrue(!names(rv).contains("无效") && !names(rv).contains("无效二"));
        // The same +1 offset as in j19 turns the name index into the row's adapter position.
        View row = row(rv, names(rv).indexOf("吴某") + 1);
        assertEquals("他人线索", text(row(row.findViewById(R.id.recycler_view_label), 0), R.id.tv_label));
    }

    @Test
    public void visitorsAreGroupedByDayWithDividersInsideADay() throws Exception {
        TestSupport.loginAndOpenMain();
        RecyclerView rv = loaded(open(CluesListActivity.class, "type", 0));
        // Both visitors fall on one day. Row 0 shows the date title and divider, and row 1 shares
        // the day, so it has no title.
        assertEquals("[张先生, 赵女士]", names(rv).toString());
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.ll_title_date).getVisibility());
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.line).getVisibility());
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.ll_title_date).getVisibility());
    }

    @Test
    public void aNewSearchOrAReloadStartsAgainFromPageOne_aFailedPageIsAskedForAgain() throws Exception {
        // 25 clues share the phone prefix searched below, so the results come as a page of 20 and
        // then a page of 5.
        for (int i = 0; i < 25; i++) TestSupport.server().addClue(null, 3, "翻页客户" + i, "1368888" + (1000 + i));
        TestSupport.loginAndOpenMain();
        Activity search = open(PublicPoolSearchActivity.class);
        EditText query = search.findViewById(R.id.et_search);
        query.setText("1368888");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rv = loaded(search);
        // The failed load-more keeps the 20 rows. The next pull must ask for page two again and
        // reach 25.
        failedLoadMore(search);
        pull(search.findViewById(R.id.spring_view), true);
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 25);
        // Searching again starts at page one, which brings the count back to 20.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() != 25);
        assertEquals(20, rv.getAdapter().getItemCount());

        Activity list = open(CluesListActivity.class, "type", 3);
        RecyclerView pool = loaded(list);
        failedLoadMore(list);
        pull(list.findViewById(R.id.spring_view), true);
        TestSupport.waitFor(() -> pool.getAdapter().getItemCount() > 20);
        // Sending event 1001 with an empty push message on RxBus reloads the pool list from page
        // one.
        RxBus.get().send(1001, new PushMessageEntity());
        TestSupport.waitFor(() -> pool.getAdapter().getItemCount() == 20);
    }

    @Test
    public void opportunitiesFilterByStage() throws Exception {
        TestSupport.loginAndOpenMain();
        Activity list = open(CluesListActivity.class, "type", 2);
        RecyclerView rv = loaded(list);
        list.findViewById(R.id.ll_filtrate).performClick();
        Dialog filter = dialogWith(R.id.recycler_view_phase);
        // Row 2 of the stage list is the 邀约 stage, which leaves only 周先生.
        row(filter.findViewById(R.id.recycler_view_phase), 2).performClick();
        filter.findViewById(R.id.tv_go).performClick();
        TestSupport.waitFor(() -> "[周先生]".equals(names(rv).toString()));
        assertEquals("邀约", text(list, R.id.tv_phase));
    }

    @Test
    public void opportunitiesDueSoonByTheBusinessRule() throws Exception {
        TestSupport.server().addClue("1", 2, "新商机", "13699990001"); // 10 days left: not yet due
        TestSupport.loginAndOpenMain();
        Activity list = open(CluesListActivity.class, "type", 2);
        RecyclerView rv = loaded(list);
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("1条线索即将逾期", text(list, R.id.tv_over_due)); // 周先生: 5 days left, not yet 到店
        list.findViewById(R.id.tv_check).performClick();
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("周先生", names(rv).get(0));
    }

    @Test
    public void rulesForOpportunitiesAndNoneForVisitors() throws Exception {
        TestSupport.loginAndOpenMain();
        Activity visitors = open(CluesListActivity.class, "type", 0);
        Activity list = open(CluesListActivity.class, "type", 2);
        // The rules appear for opportunities too, once the list has loaded.
        TestSupport.waitFor(() -> "跟进规则".contentEquals(right(list).getText()));
        right(list).performClick();
        assertEquals("[商机跟进7天未到到店后提醒逾期，22天回流公海, 逾期回流公海2天内，冻结不能重复认领]",
                names(dialogWith(R.id.ll_content).findViewById(R.id.ll_content), R.id.tv_content_item).toString());
        // The visitor list, type 0, leaves its right title text empty.
        assertEquals("", right(visitors).getText().toString());
    }

    @Test
    public void detailsFollowTheClueType() throws Exception {
        TestSupport.loginAndOpenMain();
        Activity visitor = open(ClueDetailsActivity.class, "type", 0, "id", "1");
        // A visitor, type 0, shows a placeholder phone and hides the call button and the bottom
        // actions.
        TestSupport.waitFor(() -> "未授权手机号".equals(text(visitor, R.id.tv_phone)));
        assertEquals(View.GONE, visitor.findViewById(R.id.iv_call).getVisibility());
        assertEquals(View.GONE, visitor.findViewById(R.id.ll_bottom).getVisibility());

        // Clue 8 is frozen: masked phone, hidden edit item, blank city and car, and a 冻结 button
        // that changes nothing when clicked.
        Activity frozen = open(ClueDetailsActivity.class, "type", 3, "id", "8");
        TestSupport.waitFor(() -> "冯先生".equals(text(frozen, R.id.tv_name)));
        assertEquals("***********", text(frozen, R.id.tv_phone));
        assertEquals(View.GONE, right(frozen).getVisibility());
        assertEquals("", text(frozen, R.id.tv_buy_city));
        assertEquals("", text(frozen, R.id.tv_car));
        assertEquals("冻结", text(frozen, R.id.btn_right));
        frozen.findViewById(R.id.btn_right).performClick();
        // Half a second of looper time lets any posted work run before checking that nothing
        // changed.
        idleFor(500);
        assertTrue(!frozen.isFinishing());
        assertEquals(3, clue("8").get("clueType").getAsInt());
    }

    @Test
    public void giveUpCancelPostsNothingAndTheFirstReasonIsTheDefault() throws Exception {
        String id = TestSupport.server().addClue("1", 1, "默认原因", "13688880001");
        TestSupport.loginAndOpenMain();
        Activity giveUp = open(GiveUpClueActivity.class, "id", id);
        // Saving with no reason picked still asks for confirmation, because the first reason is
        // preselected. Cancelling posts nothing.
        giveUp.findViewById(R.id.btn_save).performClick();
        alert().findViewById(R.id.btn_alert_dialog_left).performClick();
        assertEquals(1, clue(id).get("clueType").getAsInt());
        idleFor(1100);
        giveUp.findViewById(R.id.btn_save).performClick();
        alert().findViewById(R.id.btn_alert_dialog_right).performClick();
        TestSupport.waitFor(giveUp::isFinishing);
        assertEquals("无意向", api("clue/follow/list?id=" + id).getAsJsonArray("list").get(0).getAsJsonObject().get("cancelReason").getAsString());
    }

    @Test
    public void editStartsFromTheCluesCurrentValues() throws Exception {
        TestSupport.loginAndOpenMain();
        // The edit screen receives the clue's JSON, read straight from the server, as its data
        // extra.
        Activity edit = open(UpdateClueInfoActivity.class, "data", clue("5").toString());
        assertEquals("男", text(edit, R.id.tv_sex));
        assertEquals("奥迪A4L  2024款 40 TFSI 时尚动感型", text(edit, R.id.tv_car));
        edit.findViewById(R.id.ll_buy_city).performClick();
        TestSupport.waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class) != null);
        ViewGroup wheels = (ViewGroup) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class).getParent();
        // The wheels open on the clue's current province 0 and city 1, so confirming without
        // turning them keeps 湖北省宜昌市.
        assertEquals(0, ((NumberPicker) wheels.getChildAt(0)).getValue());
        assertEquals(1, ((NumberPicker) wheels.getChildAt(1)).getValue());
        pick();
        assertEquals("湖北省宜昌市", text(edit, R.id.tv_buy_city));
    }

    // ------------------------------------------------------------------ helpers

    /** Chooses brand, series and model rows through the three car screens that FollowActivity's ll_car opens. */
    static void pickCar(Activity follow, int brand, int series, int model) throws Exception {
        // Spaces this click from any earlier one on follow, so a repeat-click guard does not
        // swallow it.
        idleFor(1100);
        follow.findViewById(R.id.ll_car).performClick();
        Activity brands = next(follow);
        row(loaded(brands), brand).performClick();
        Activity seriesList = next(brands);
        row(loaded(seriesList), series).performClick();
        Activity models = next(seriesList);
        row(loaded(models), model).performClick();
        // Results go back deepest screen first, so each parent has its child's choice before
        // passing its own result up.
        back(seriesList, models);
        back(brands, seriesList);
        back(follow, brands);
    }

    static View cluesTab(MainActivity main) {
        // ll_two is the tab button. Idling lets the fragment appear before it is looked up.
        main.findViewById(R.id.ll_two).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(main, CluesFragment.class);
    }

    /** The next screen the given one started, with its permission request answered (no permission UI here). */
    static Activity next(Activity from) throws Exception {
        return granted(TestSupport.start(from));
    }

    /**
     * Answers the screen's pending runtime-permission request as a user would. Until it is answered the fragment
     * manager's first pending launch is that request, so an activity result would go to the wrong fragment.
     */
    static Activity granted(Activity a) {
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        // The grant array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission counts as granted.
        if (request != null) a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static Activity open(Class<? extends Activity> cls, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // extras is read as name, value pairs. Integer values go in as int extras and all others
        // are cast to String.
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) intent.putExtra((String) extras[i], (int) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        // setup drives the activity through create, start, resume and visible before its
        // permission request is answered.
        return granted(Robolectric.buildActivity(cls, intent).setup().get());
    }

    /** Hands the finished child's result to the parent that started it. */
    static void back(Activity parent, Activity child) {
        // Passes the child's own starting intent, so the parent can match the result to the
        // request it made.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen's (or view's) recycler_view once it holds rows. */
    static RecyclerView loaded(Object screen) throws Exception {
        RecyclerView rv = screen instanceof Activity ? ((Activity) screen).findViewById(R.id.recycler_view) : ((View) screen).findViewById(R.id.recycler_view);
        // Polls through TestSupport.waitFor until an adapter is set and holds at least one row.
        TestSupport.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    static View row(RecyclerView rv, int position) {
        // Lays the list out 20000px tall so every row within that height gets a view holder. A
        // position beyond it yields a null holder, so reading itemView throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static java.util.List<String> names(RecyclerView rv) {
        return names(rv, R.id.tv_name);
    }

    /** The texts of the given child id in every row that has it (recycler rows or a layout's children). */
    static java.util.List<String> names(ViewGroup group, int id) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // A RecyclerView is read by adapter item through row, while any other group is read by its
        // direct children.
        int n = group instanceof RecyclerView ? ((RecyclerView) group).getAdapter().getItemCount() : group.getChildCount();
        for (int i = 0; i < n; i++) {
            View v = group instanceof RecyclerView ? row((RecyclerView) group, i) : group.getChildAt(i);
            // Rows without the id, such as headers, are skipped, so list indexes and adapter
            // positions can differ.
            if (v.findViewById(id) != null) out.add(text(v, id));
        }
        return out;
    }

    static String text(Object root, int id) {
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    static TextView right(Activity a) {
        // Child 1 of the TitleBar is taken as its right-hand text item.
        return (TextView) ((TitleBar) a.findViewById(R.id.titleBar)).getChildAt(1);
    }

    /** Text of the app's custom toast (DialogUtils keeps one Toast and swaps its view). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown since the last reset.
        return t == null ? null : text(t.getView(), R.id.tv_toast);
    }

    /** The showing BaseAlertDialog (one static dialog, reused while it shows, e.g. the main screen's notification prompt). */
    static Dialog alert() {
        return dialogWith(R.id.tv_alert_dialog_title);
    }

    /** The last dialog still showing that holds the given view. */
    static Dialog dialogWith(int id) {
        Dialog found = null;
        // Later matches overwrite earlier ones, so the most recently shown matching dialog is
        // returned, or null if none is showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) found = d;
        }
        return found;
    }

    static String dialogTitle() {
        // Returns null when no alert dialog with a title view is showing.
        return alert() == null ? null : text(alert().getWindow().getDecorView(), R.id.tv_alert_dialog_title);
    }

    static void idleFor(long ms) {
        // Moves the looper clock forward by that span and runs every task falling due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Turns the wheels of the showing picker to the given rows (as a finger would, firing its listeners) and confirms. */
    static void pick(int... rows) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup columns = (ViewGroup) ((NumberPicker) find(dialog.getWindow().getDecorView(), NumberPicker.class)).getParent();
        // setValueInternal with notify set to true fires the wheel's value-change listeners, which
        // the public setValue does not.
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        // Column i gets rows[i]. With no rows, the wheels keep their values and the dialog is
        // simply confirmed.
        for (int i = 0; i < rows.length; i++) set.invoke(columns.getChildAt(i), rows[i], true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static View fragment(Activity a, Class<?> type) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static View find(View v, Class<?> type) {
        // Depth-first search that returns the first view of the type, starting with the root
        // itself.
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** A load-more while the network is down: it fails, and the rows already loaded stay. */
    static void failedLoadMore(Activity list) throws Exception {
        RecyclerView rv = (RecyclerView) find(list.findViewById(R.id.spring_view), RecyclerView.class);
        int rows = rv.getAdapter().getItemCount();
        TestSupport.offline();
        // Clearing earlier toasts makes sure the failure toast awaited below is a new one.
        ShadowToast.reset();
        pull(list.findViewById(R.id.spring_view), true);
        TestSupport.waitFor(() -> "请求失败".equals(toast()));
        TestSupport.server();
        // The row count is unchanged, so a failed page never clears or trims what was already
        // shown.
        assertEquals(rows, rv.getAdapter().getItemCount());
    }

    /** Drags the spring view: down to refresh, up (loadMore) to load the next page. */
    static void pull(SpringView spring, boolean loadMore) {
        RecyclerView rv = (RecyclerView) find(spring, RecyclerView.class);
        // For load-more, the list is first scrolled to its last row so the upward drag starts at
        // the bottom edge.
        if (loadMore) rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        spring.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        spring.layout(0, 0, 1080, 1800);
        // On an 1800px view, load-more drags from y 1500 up to 100, and refresh drags from 300
        // down to 1700.
        float from = loadMore ? 1500 : 300, to = loadMore ? 100 : 1700;
        spring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, from, 0));
        // A first short move covers a tenth of the distance, e.g. 1500 to 1360, before the full
        // move and release.
        spring.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 500, from + (to - from) / 10, 0));
        spring.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 500, to, 0));
        spring.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 500, to, 0));
    }

    /** A clue as the server holds it now, read with the logged-in user's token. */
    static JsonObject clue(String id) throws Exception {
        return api("clue/index/view?id=" + id);
    }

    static JsonObject api(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server().baseUrl() + path).openConnection();
        // The token from AppUtils sends the request as the logged-in user.
        c.setRequestProperty("Authorization", AppUtils.getToken(RuntimeEnvironment.getApplication()));
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            // Only the reply's data object is returned, not the envelope around it.
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("data");
        }
    }
}
