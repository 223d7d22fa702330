/*
 * Builds and shows the app's dialogs and its centered toast as static helpers, with no state
 * beyond one reused Toast. Each show method creates a fresh Dialog themed with
 * R.style.dialogStyle, puts a layout into its window, fills or hides views from its arguments,
 * wires click handlers and shows it. Every click handler first asks AntiShakeUtils whether the
 * click is invalid and returns if so. The selection dialogs report a fixed index per row to a
 * listener. The host picker reads and writes checked flags on the shared Constants.HOST_LIST, and
 * the introduction dialog hands back the typed text.
 */
package com.zd.cstscrm.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bhm.sdk.bhmlibrary.utils.DeviceUtils;
import com.bhm.sdk.bhmlibrary.utils.DisplayUtil;
import com.noober.background.drawable.DrawableCreator;
import com.tendcloud.dot.DotOnclickListener;
import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.base.BaseApplication;
import com.zd.cstscrm.constants.Constants;
import com.zd.cstscrm.entity.HostEntity;
import com.zd.cstscrm.entity.PromoteTaskEntity;
import com.zd.cstscrm.interfaces.CallBack;
import com.zd.cstscrm.interfaces.OnDialogItemClickListener;
import com.zd.cstscrm.interfaces.SelectCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method is static and creates or touches views, so callers run them on the main thread.
 */
public class DialogUtils {

    /**
     * Created on the first toast and reused for every later one; only its content view is swapped.
     */
    private static Toast mToast;

    /**
     * Uses the application context, so no Activity is needed; null or empty text returns without
     * showing anything.
     */
    public static void toastLong(CharSequence c) {
        if (TextUtils.isEmpty(c)) {
            return;
        }
        makeText(BaseApplication.getApplication(), c, Toast.LENGTH_LONG).show();
    }

    /**
     * Resolves the text through the application's Resources. Unlike the CharSequence overload it
     * has no empty check, and an unknown id makes getText throw Resources.NotFoundException.
     */
    public static void toastLong(int resId) {
        makeText(BaseApplication.getApplication(), BaseApplication.getApplication().getResources().getText(resId), Toast.LENGTH_LONG).show();
    }

    /**
     * Returns the shared toast with a newly inflated layout_base_toast view whose tv_toast shows
     * text. Centered gravity and the duration are set only when the toast is first created and are
     * kept afterwards, because setDuration is never called again; later calls change only the
     * shown text.
     */
    private static Toast makeText(Context context, CharSequence text, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(context, text, duration);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            View v = LayoutInflater.from(context).inflate(R.layout.layout_base_toast, null);
            TextView textView = v.findViewById(R.id.tv_toast);
            textView.setText(text);
            mToast.setView(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.layout_base_toast, null);
            TextView textView = v.findViewById(R.id.tv_toast);
            textView.setText(text);
            mToast.setView(v);
        }
        return mToast;
    }

    /**
     * Shows a bottom sheet with up to four action rows plus a cancel row. The listener gets 0 to 3
     * for the rows in titles order and 4 for cancel, always after the dialog is dismissed. Returns
     * silently on a null activity or listener, or on null or empty titles.
     */
    public static void showBottomDialog(BaseActivity activity,String[] titles, OnDialogItemClickListener listener) {
        if(activity==null || listener==null || titles==null || titles.length<1){
            return;
        }
        Dialog dialog = new Dialog(activity, R.style.dialogStyle);
        Window window = dialog.getWindow();
        // Back or an outside tap cancels without calling the listener; only row and cancel taps
        // report.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        if (window != null) {
            window.setContentView(R.layout.layout_bottom_dialog);
            // Full-width, content-height window anchored to the bottom edge.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setWindowAnimations(R.style.dialogAnimation);

            TextView tvOne = window.findViewById(R.id.tv_layout_bottom_dialog_one);
            TextView tvTwo = window.findViewById(R.id.tv_layout_bottom_dialog_two);
            TextView tvThree = window.findViewById(R.id.tv_layout_bottom_dialog_three);
            TextView tvFour = window.findViewById(R.id.tv_layout_bottom_dialog_four);

            TextView tvCancel = window.findViewById(R.id.tv_layout_bottom_dialog_cancel);
            // Judging by which ones each branch hides, vOne sits between rows one and two, vTwo
            // between two and three, and line between three and four.
            View line = window.findViewById(R.id.v_layout_bottom_dialog_line);
            View vOne = window.findViewById(R.id.v_layout_bottom_dialog_one);
            View vTwo = window.findViewById(R.id.v_layout_bottom_dialog_two);

            // Each branch hides every row past titles.length along with the divider above it. For
            // example, two titles hide tvThree, tvFour, vTwo and line, leaving rows one and two
            // with vOne between them. Only lengths one to four set any text.
            if(titles.length==1){
                tvOne.setText(titles[0]);
                tvTwo.setVisibility(View.GONE);
                vOne.setVisibility(View.GONE);
                tvThree.setVisibility(View.GONE);
                vTwo.setVisibility(View.GONE);
                tvFour.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }else if(titles.length == 2){
                tvOne.setText(titles[0]);
                tvTwo.setText(titles[1]);
                tvThree.setVisibility(View.GONE);
                vTwo.setVisibility(View.GONE);
                tvFour.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }else if(titles.length == 3){
                tvOne.setText(titles[0]);
                tvTwo.setText(titles[1]);
                tvThree.setText(titles[2]);
                tvFour.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }else if(titles.length == 4){
                tvOne.setText(titles[0]);
                tvTwo.setText(titles[1]);
                tvThree.setText(titles[2]);
                tvFour.setText(titles[3]);
            }

            // Each row handler dismisses first and then passes its fixed index and the already
            // dismissed dialog, so a listener has no need to dismiss it again.
            tvOne.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AntiShakeUtils.isInvalidClick(v))
                        return;
                    dialog.dismiss();
                    listener.onItemClicked(0,dialog);

                }
            }));
            tvTwo.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AntiShakeUtils.isInvalidClick(v))
                        return;
                    dialog.dismiss();
                    listener.onItemClicked(1,dialog);

                }
            }));
            tvThree.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AntiShakeUtils.isInvalidClick(v))
                        return;
                    dialog.dismiss();
                    listener.onItemClicked(2,dialog);

                }
            }));
            tvFour.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AntiShakeUtils.isInvalidClick(v))
                        return;
                    dialog.dismiss();
                    listener.onItemClicked(3,dialog);

                }
            }));

            // Cancel uses index 4, one past the last row, so listeners must treat 4 as cancel
            // rather than as a fifth title.
            tvCancel.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AntiShakeUtils.isInvalidClick(v))
                        return;
                    dialog.dismiss();
                    listener.onItemClicked(4,dialog);
                }
            }));

            // A freshly created dialog is not showing yet, so this check passes here.
            if(!dialog.isShowing()){
                dialog.show();
            }
        }
    }

    /**
     * Shows a bottom share sheet with three optional targets and a cancel row. The listener gets 0
     * for friend, 1 for PYQ, 2 for save and 3 for cancel, after dismissal. The three flags choose
     * which targets are visible, so a hidden target never reports its index; titles may be null.
     */
    public static void showShareDialog(Activity mActivity,String[] titles,boolean showFriend,boolean showPYQ,boolean showSave, OnDialogItemClickListener listener) {
        if(mActivity==null || listener==null){
            return;
        }
        Dialog dialog = new Dialog(mActivity, R.style.dialogStyle);
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        if (window != null) {
            window.setContentView(R.layout.layout_share_bottom_dialog);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setWindowAnimations(R.style.dialogAnimation);

            LinearLayout llShareFriend = window.findViewById(R.id.ll_share_friend);
            LinearLayout llSharePYQ = window.findViewById(R.id.ll_share_pyq);
            LinearLayout llShareSave = window.findViewById(R.id.ll_share_save);
            TextView tvCancel = window.findViewById(R.id.tv_layout_bottom_dialog_cancel);

            TextView tvShareFriend = window.findViewById(R.id.tv_share_friend);
            TextView tvSharePYQ = window.findViewById(R.id.tv_share_pyq);
            TextView tvShareSave = window.findViewById(R.id.tv_share_save);

            // Labels are replaced only when titles has fewer than four entries, and only as many
            // as it holds; an array of four or more is ignored whole and every label keeps its
            // layout text. Example: {"A"} relabels only the friend target.
            if(titles!=null && titles.length<4){
                if (titles.length > 0) tvShareFriend.setText(titles[0]);
                if (titles.length > 1) tvSharePYQ.setText(titles[1]);
                if (titles.length > 2) tvShareSave.setText(titles[2]);
            }

            if(showFriend){
                llShareFriend.setVisibility(View.VISIBLE);
            }else{
                llShareFriend.setVisibility(View.GONE);
            }
            if(showPYQ){
                llSharePYQ.setVisibility(View.VISIBLE);
            }else{
                llSharePYQ.setVisibility(View.GONE);
            }
            if(showSave){
                llShareSave.setVisibility(View.VISIBLE);
            }else{
                llShareSave.setVisibility(View.GONE);
            }

            llShareFriend.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AntiShakeUtils.isInvalidClick(v))
                        return;
                    dialog.dismiss();
                    listener.onItemClicked(0,dialog);

                }
            }));
            llSharePYQ.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AntiShakeUtils.isInvalidClick(v))
                        return;
                    dialog.dismiss();
                    listener.onItemClicked(1,dialog);

                }
            }));
            llShareSave.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AntiShakeUtils.isInvalidClick(v))
                        return;
                    dialog.dismiss();
                    listener.onItemClicked(2,dialog);

                }
            }));

            // Cancel reports 3 here, not 4 as in showBottomDialog, so a listener shared by both
            // dialogs must tell them apart.
            tvCancel.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AntiShakeUtils.isInvalidClick(v))
                        return;
                    dialog.dismiss();
                    listener.onItemClicked(3,dialog);
                }
            }));

            if(!dialog.isShowing()){
                dialog.show();
            }
        }
    }

    /**
     * Shows a tips dialog with one row per string in list, each passed through
     * ViewsUtils.setTextNumColor before display. Neither argument is checked, so a null list
     * throws NullPointerException in the loop, and an empty list leaves ll_content empty. Only
     * tv_get dismisses it from inside the layout.
     */
    public static void showFlowStatusDialog(BaseActivity mActivity, List<String> list){
        Dialog dialog = new Dialog(mActivity, R.style.dialogStyle);
        Window window = dialog.getWindow();
        if(window!=null){
            View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_tips_dialog, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            window.setContentView(view);
            LinearLayout llContent = view.findViewById(R.id.ll_content);
            TextView tvGetInfo = view.findViewById(R.id.tv_get);
            // Clears anything the layout already holds in ll_content, so only rows built from list
            // remain.
            llContent.removeAllViews();
            for (String content : list) {
                View vContent = LayoutInflater.from(mActivity).inflate(R.layout.layout_tips_content, null);
                TextView tvContent = vContent.findViewById(R.id.tv_content_item);
                tvContent.setText(ViewsUtils.setTextNumColor(mActivity,content));
                llContent.addView(vContent);
            }
            tvGetInfo.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AntiShakeUtils.isInvalidClick(v))
                        return;
                    dialog.dismiss();
                }
            }));
        }

        // Show is reached even when getWindow returned null, in which case no content was set.
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    /**
     * Shows a promotion task's progress against four goals: clue retention, promotion times,
     * promoted people and views. Each goal row shows the target, the count finished so far and a
     * finished or unfinished mark, and rows with a zero target are hidden. The two background
     * views are sized from the screen width and the number of visible rows. Returns when the task
     * or its finish status is null; mActivity is not checked.
     */
    public static void showPromoteTargetDialog(BaseActivity mActivity, PromoteTaskEntity.PromoteTaskItemEntity taskEntity){
        if(taskEntity==null || taskEntity.getFinish_status()==null){
            return;
        }
        Dialog dialog = new Dialog(mActivity, R.style.dialogStyle);
        Window window = dialog.getWindow();
        if(window!=null){
            window.setContentView(R.layout.layout_promote_target_dialog);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            LinearLayout llContent = window.findViewById(R.id.ll_content);
            LinearLayout llClue = window.findViewById(R.id.ll_clue);
            LinearLayout llPromote = window.findViewById(R.id.ll_promote);
            LinearLayout llPromoteMan = window.findViewById(R.id.ll_promote_man);
            LinearLayout llLook = window.findViewById(R.id.ll_look);

            View vBg1 =window.findViewById(R.id.v_bg1);
            View vBg2 =window.findViewById(R.id.v_bg2);
            View vTitle = window.findViewById(R.id.v_title);

            TextView tvTitle = window.findViewById(R.id.tv_title);
            TextView tvGetInfo = window.findViewById(R.id.tv_get);

            ImageView ivIcon = window.findViewById(R.id.iv_icon);
            ImageView ivClue = window.findViewById(R.id.iv_clue_tips);
            ImageView ivPromote = window.findViewById(R.id.iv_promote_tips);
            ImageView ivPromoteMan = window.findViewById(R.id.iv_promote_man_tips);
            ImageView ivLook = window.findViewById(R.id.iv_look_tips);

            LinearLayout llClose =window.findViewById(R.id.ll_close);

            TextView tvClue = window.findViewById(R.id.tv_clue);
            TextView tvClueFinish = window.findViewById(R.id.tv_clue_finish);
            TextView tvPromote = window.findViewById(R.id.tv_promote);
            TextView tvPromoteFinish = window.findViewById(R.id.tv_promote_finish);
            TextView tvPromoteMan = window.findViewById(R.id.tv_promote_man);
            TextView tvPromoteManFinish = window.findViewById(R.id.tv_promote_man_finish);
            TextView tvLook = window.findViewById(R.id.tv_look);
            TextView tvLookFinish = window.findViewById(R.id.tv_look_finish);

            // Targets come from taskEntity itself and finished counts from getFinish_status, shown
            // as "(完成n)" beside each target.
            tvClue.setText(String.valueOf(taskEntity.getClue_retenion_count()));
            tvClueFinish.setText("(完成"+taskEntity.getFinish_status().getClue_retenion_count()+")");
            tvPromote.setText(String.valueOf(taskEntity.getPopularize_times()));
            tvPromoteFinish.setText("(完成"+taskEntity.getFinish_status().getPopularize_times()+")");
            tvPromoteMan.setText(String.valueOf(taskEntity.getPopularize_people()));
            tvPromoteManFinish.setText("(完成"+taskEntity.getFinish_status().getPopularize_people()+")");
            tvLook.setText(String.valueOf(taskEntity.getView_times()));
            tvLookFinish.setText("(完成"+taskEntity.getFinish_status().getView_times()+")");

            // A goal is met once the finished count reaches or passes it. Example: target 5 with 5
            // done shows img_finished, and with 4 done img_unfinished. A zero target always counts
            // as met, but its row is hidden further down.
            if(taskEntity.getClue_retenion_count()<=taskEntity.getFinish_status().getClue_retenion_count()){
                ivClue.setImageResource(R.drawable.img_finished);
            }else{
                ivClue.setImageResource(R.drawable.img_unfinished);
            }
            if(taskEntity.getPopularize_times()<=taskEntity.getFinish_status().getPopularize_times()){
                ivPromote.setImageResource(R.drawable.img_finished);
            }else{
                ivPromote.setImageResource(R.drawable.img_unfinished);
            }
            if(taskEntity.getPopularize_people()<=taskEntity.getFinish_status().getPopularize_people()){
                ivPromoteMan.setImageResource(R.drawable.img_finished);
            }else{
                ivPromoteMan.setImageResource(R.drawable.img_unfinished);
            }
            if(taskEntity.getView_times()<=taskEntity.getFinish_status().getView_times()){
                ivLook.setImageResource(R.drawable.img_finished);
            }else{
                ivLook.setImageResource(R.drawable.img_unfinished);
            }

            //事先定义好为0的LinearLayout
            int limitPromoteMan = taskEntity.getPopularize_people();//推广人数
            int limitPromote = taskEntity.getPopularize_times();//推广次数
            int limitClue = taskEntity.getClue_retenion_count();//线索留存量
            int limitLook = taskEntity.getView_times();//访客量

            // Only the size of finishType is read later, to choose the background height; the
            // codes record which rows stayed visible.
            List<String> finishType = new ArrayList<>();//1-线索留存量... 为0不显示布局
            if(limitClue==0){
                llClue.setVisibility(View.GONE);
            }else {
                llClue.setVisibility(View.VISIBLE);
                finishType.add("1");
            }
            if(limitPromote==0){
                llPromote.setVisibility(View.GONE);
            }else{
                llPromote.setVisibility(View.VISIBLE);
                finishType.add("2");
            }
            if(limitPromoteMan==0){
                llPromoteMan.setVisibility(View.GONE);
            }else{
                llPromoteMan.setVisibility(View.VISIBLE);
                finishType.add("3");
            }
            if(limitLook==0){
                llLook.setVisibility(View.GONE);
            }else{
                llLook.setVisibility(View.VISIBLE);
                finishType.add("4");
            }

            // Only finish status 2 gives the finished icon, title, button text and color; any
            // other status value shows the unfinished set.
            if(taskEntity.getFinish_status().getStatus()==2){
                ivIcon.setImageResource(R.drawable.img_finished_bg);
                tvTitle.setText("任务已完成");
                tvGetInfo.setText("知道了");
                vTitle.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_assist));
            }else{
                ivIcon.setImageResource(R.drawable.img_unfinished_bg);
                tvTitle.setText("任务未完成，请再接再厉");
                tvGetInfo.setText("继续完成");
                vTitle.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_label_blue_bg));
            }

            //第N步距离45*(N-1) 60为两边距离
            int top = (int) mActivity.getResources().getDimension(R.dimen.dp_15);
            int step = (int) mActivity.getResources().getDimension(R.dimen.dp_45);
            int paddingDp = (int) (mActivity.getResources().getDimension(R.dimen.dp_40));
            int sideMargin = (int) (mActivity.getResources().getDimension(R.dimen.dp_60));
            // vBg1 becomes a square of the screen width minus sideMargin, with a corner radius
            // equal to its width, which draws it as a white circle paddingDp below the top.
            int bg1Width = DeviceUtils.getScreenWidth(mActivity)-sideMargin;
            int bg2Height = 0;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) vBg1.getLayoutParams();
            layoutParams.width = bg1Width;
            layoutParams.height = bg1Width;
            layoutParams.topMargin = paddingDp;
            vBg1.setBackground(new DrawableCreator.Builder().setCornersRadius(bg1Width).setSolidColor(ContextCompat.getColor(mActivity, R.color.white)).build());
            vBg1.setLayoutParams(layoutParams);
            // bg2Height covers the lower half of that circle plus room for the rows: with n
            // visible rows it is top + step*(n-1) + bg1Width/2, and with none just bg1Width/2.
            // Example: if top, step and bg1Width resolve to 45, 135 and 900 px, three rows give 45
            // + 270 + 450 = 765.
            if(finishType.size()==0){
                llContent.setVisibility(View.GONE);
                bg2Height = bg1Width/2;
            }else{
                llContent.setVisibility(View.VISIBLE);
                if(finishType.size()==1){
                    bg2Height = top+bg1Width/2;
                }else if(finishType.size()==2){
                    bg2Height = top+step+bg1Width/2;
                }else if(finishType.size()==3){
                    bg2Height = top+step*2+bg1Width/2;
                }else if(finishType.size()==4){
                    bg2Height = top+step*3+bg1Width/2;
                }
            }
            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) vBg2.getLayoutParams();
            layoutParams1.width = bg1Width;
            layoutParams1.height = bg2Height;
            // vBg2 begins at the circle's horizontal centre line, paddingDp + bg1Width/2, so it
            // starts where the circle's lower half starts.
            layoutParams1.topMargin = paddingDp+bg1Width/2;
            vBg2.setLayoutParams(layoutParams1);

            //动态更新任务已完成的长度
            Paint paint = new Paint();
            paint.setTextSize(tvTitle.getTextSize());
            float textWidth = paint.measureText(tvTitle.getText().toString());
            ViewGroup.LayoutParams layoutParams2 =  vTitle.getLayoutParams();
            layoutParams2.width = (int) textWidth;
            vTitle.setLayoutParams(layoutParams2);

            // The close area and the bottom button both only dismiss; nothing is reported back to
            // the caller.
            llClose.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AntiShakeUtils.isInvalidClick(v))
                        return;
                    dialog.dismiss();
                }
            }));
            tvGetInfo.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AntiShakeUtils.isInvalidClick(v))
                        return;
                    dialog.dismiss();
                }
            }));

        }

        // Show is reached even when the window is null.
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    /**
     * Full-screen picker that lists every entry of Constants.HOST_LIST by name, with the entry at
     * index AppUtils.HOST_ID pre-checked. Tapping a row toggles it and clears the others.
     * Confirming passes the index of the first checked entry to clickListener.selectBack and
     * dismisses; with no checked entry it shows a toast and stays open. Outside taps do not close
     * it.
     */
    public static void showChooseHostDialog(BaseActivity mActivity, SelectCallBack clickListener){
        Dialog dialog = new Dialog(mActivity, R.style.dialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if(window!=null){
            View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_choose_host, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            window.setContentView(view);
            // Width and height are both set to MATCH_PARENT in the window attributes, so the
            // dialog covers the screen.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);

            LinearLayout llItems = window.findViewById(R.id.ll_items);
            TextView tvCancel = window.findViewById(R.id.tv_cancel);
            TextView tvSure = window.findViewById(R.id.tv_sure);

            // setCompoundDrawables draws with the drawable's own bounds, so bounds are set here;
            // without them the check mark would have zero size. Every row shares this one drawable
            // instance.
            Drawable drawable = mActivity.getResources().getDrawable(R.drawable.img_finished);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            // This is the shared list itself, not a copy. Checked flags set here stay on its
            // entities after the dialog closes; the next opening resets them below.
            List<HostEntity> entities = Constants.HOST_LIST;
            List<TextView> textViews = new ArrayList<>();
            for (int i = 0; i <entities.size(); i++) {
                HostEntity hostEntity = entities.get(i);
                TextView textView= new TextView(mActivity);
                // setTextSize(float) takes sp, so the sp_16 dimension, which getDimension returns
                // in pixels, is converted back to sp first.
                textView.setTextSize(DisplayUtil.px2sp(mActivity,mActivity.getResources().getDimension(R.dimen.sp_16)));
                textView.setHeight((int) mActivity.getResources().getDimension(R.dimen.dp_42));
                textView.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setText(hostEntity.getName());
                // Pre-selects the entry whose index equals AppUtils.HOST_ID and unchecks the
                // others, so the flags match the marks shown.
                if(i==AppUtils.HOST_ID){
                    entities.get(i).setChecked(true);
                    textView.setCompoundDrawables(null, null, drawable, null);
                }else{
                    entities.get(i).setChecked(false);
                    textView.setCompoundDrawables(null, null, null, null);
                }
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setMaxLines(1);
                textView.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AntiShakeUtils.isInvalidClick(v))
                            return;
                        // The click unchecks every entity whose name differs from the tapped one
                        // and clears the mark on every other row, then toggles the tapped row. A
                        // checked row becomes unchecked, leaving nothing selected; an unchecked
                        // one becomes the only checked entry. Entities that share the tapped name
                        // keep their flag.
                        for (int j = 0; j < textViews.size(); j++) {
                            for (int k = 0; k <entities.size(); k++) {
                                if(!entities.get(k).getName().equals(hostEntity.getName())){
                                    entities.get(k).setChecked(false);
                                }
                            }
                            if(!textViews.get(j).equals(textView)){
                                textViews.get(j).setCompoundDrawables(null,null,null,null);
                            }else{
                                if(hostEntity.isChecked()){//取消
                                    textView.setCompoundDrawables(null, null, null, null);
                                    hostEntity.setChecked(false);
                                }else{
                                    textView.setCompoundDrawables(null, null, drawable, null);
                                    hostEntity.setChecked(true);
                                }
                            }
                        }
                    }
                }));
                // textViews is filled as rows are built, so by the time any row is tapped it holds
                // every row in list order.
                textViews.add(textView);
                llItems.addView(textView);
            }

            tvCancel.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AntiShakeUtils.isInvalidClick(v))
                        return;
                    dialog.dismiss();
                }
            }));
            tvSure.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AntiShakeUtils.isInvalidClick(v))
                        return;

                    HostEntity selectHost = null;
                    int selectId = 0;
                    // Takes the first checked entity in list order; selectId is its position in
                    // HOST_LIST, the same index space as AppUtils.HOST_ID used for preselection.
                    for (int i = 0; i <entities.size(); i++) {
                        if(entities.get(i).isChecked()){
                            selectHost = entities.get(i);
                            selectId = i;
                            break;
                        }
                    }

                    // With nothing checked, for example after untapping the preselected row, the
                    // toast asks for a choice and the dialog stays open.
                    if(selectHost==null){
                        DialogUtils.toastLong("请选择域名环境");
                        return;
                    }
                    dialog.dismiss();
                    clickListener.selectBack(selectId);
                }
            }));
        }

        // Skips showing when the activity is already finishing, since the dialog's window depends
        // on that activity.
        if(!mActivity.isFinishing() && !dialog.isShowing()){
            dialog.show();
        }
    }

    /**
     * Full-screen editor prefilled with remark, with a counter "n / 64". Confirming with text
     * hides the keyboard, passes the EditText's Editable to callBack and dismisses. Confirming
     * with empty text only dismisses, and cancel hides the keyboard and dismisses without calling
     * back.
     */
    public static void showIntroductionDialog(BaseActivity mActivity,String remark, CallBack callBack){
        Dialog dialog = new Dialog(mActivity, R.style.dialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if(window!=null){
            View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_introduction_dialog, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            window.setContentView(view);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);


            EditText etRemark = view.findViewById(R.id.et_remark);
            TextView tvCancel = view.findViewById(R.id.tv_cancel);
            TextView tvSure = view.findViewById(R.id.tv_sure);
            TextView tvCount = view.findViewById(R.id.tv_count);

            // For a non-empty remark the cursor goes to its end and the counter starts at its
            // length, e.g. "hello" shows "5 / 64"; an empty remark leaves tvCount with its layout
            // text until the first edit.
            if(!TextUtils.isEmpty(remark)){
                etRemark.setText(remark);
                etRemark.setSelection(remark.length());
                tvCount.setText(remark.length()+" / 64");
            }

            etRemark.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                // The counter refreshes after every edit; this code only shows the length against
                // 64 and does not cap the input.
                @Override
                public void afterTextChanged(Editable s) {
                    tvCount.setText(s.length()+" / 64");
                }
            });
            tvCancel.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AntiShakeUtils.isInvalidClick(v))
                        return;
                    ViewsUtils.hideSoftInput(mActivity,etRemark);
                    dialog.dismiss();
                }
            }));
            tvSure.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AntiShakeUtils.isInvalidClick(v))
                        return;
                    // Empty text dismisses without calling back and without hiding the keyboard
                    // first.
                    if(TextUtils.isEmpty(etRemark.getText())){
                        dialog.dismiss();
                        return;
                    }
                    ViewsUtils.hideSoftInput(mActivity,etRemark);
                    // callBack receives the EditText's Editable itself, not a String copy of it.
                    callBack.callBack(etRemark.getText());
                    dialog.dismiss();
                }
            }));
        }

        if(!mActivity.isFinishing() && !dialog.isShowing()){
            dialog.show();
        }

    }

}
