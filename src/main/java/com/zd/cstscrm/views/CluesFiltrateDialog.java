/*
 * Builds and shows a clue filter dialog with three single-choice lists: source, status and phase,
 * each filled from a string array resource. One shared instance, created by of and cleared by
 * destroy, owns the item lists. Their check flags are the current selection, so choices survive
 * across dialog displays. Each showFiltrateDialog call builds a fresh Dialog and adapters over
 * those same lists. Reset and confirm report the chosen items through SelectCallBack1; confirm
 * also closes the dialog.
 */
package com.zd.cstscrm.views;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.tendcloud.dot.DotOnclickListener;
import com.zd.cstscrm.R;
import com.zd.cstscrm.adapters.CheckItemRecyclerAdapter;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.entity.CluesFiltrateEntity;
import com.zd.cstscrm.interfaces.SelectCallBack;
import com.zd.cstscrm.interfaces.SelectCallBack1;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：全部线索筛选
 */
public class CluesFiltrateDialog {

    private BaseActivity activity;

    /**
     * Holds the three item lists whose check flags hold the selection; it lives as long as the
     * shared instance.
     */
    private CluesFiltrateEntity cluesFiltrateEntity = new CluesFiltrateEntity();

    private CheckItemRecyclerAdapter sourceAdapter = null, statusAdapter = null, phaseAdapter = null;

    /**
     * The one shared instance; destroy clears it so the next of call builds a new one.
     */
    private static CluesFiltrateDialog filtrate;

    /**
     * Turns each resource string into an item whose id comes from AppUtils.getIdByName, and marks
     * which items start checked.
     */
    private CluesFiltrateDialog(BaseActivity activity, int status) {

        this.activity = activity;

        //来源
        String[] clueSource = activity.getResources().getStringArray(R.array.string_filtrate_source);
        //状态
        String[] clueStatus = activity.getResources().getStringArray(R.array.string_filtrate_status);
        //阶段
        String[] cluePhase = activity.getResources().getStringArray(R.array.string_filtrate_phase);

        List<CluesFiltrateEntity.ItemEntity> sourceItems = new ArrayList<>();
        List<CluesFiltrateEntity.ItemEntity> statusItems = new ArrayList<>();
        List<CluesFiltrateEntity.ItemEntity> phaseItems = new ArrayList<>();

        for (String item : clueSource) {
            // Source and phase items start checked where their id is -1; status items start
            // checked where their id equals the status argument. If no id matches, no item is
            // checked in that list.
            sourceItems.add(new CluesFiltrateEntity.ItemEntity(AppUtils.getIdByName(item), item,
                                                               AppUtils.getIdByName(item) == -1));
        }

        for (String item : clueStatus) {
            statusItems.add(new CluesFiltrateEntity.ItemEntity(AppUtils.getIdByName(item), item,
                                                               AppUtils.getIdByName(item) == status));
        }

        for (String item : cluePhase) {
            phaseItems.add(new CluesFiltrateEntity.ItemEntity(AppUtils.getIdByName(item), item,
                                                              AppUtils.getIdByName(item) == -1));
        }

        cluesFiltrateEntity.setSourceEntities(sourceItems);
        cluesFiltrateEntity.setStatusEntities(statusItems);
        cluesFiltrateEntity.setPhaseEntities(phaseItems);

    }

    /**
     * The activity and status arguments are used only when no instance exists. Later calls return
     * the existing instance, with its selections and activity, until destroy is called.
     */
    public static CluesFiltrateDialog of(BaseActivity activity, int status) {
        if (filtrate == null) {
            filtrate = new CluesFiltrateDialog(activity, status);
        }
        return filtrate;
    }

    public static void destroy() {
        filtrate = null;
    }

    /**
     * Each call creates a new Dialog and new adapters, replacing the adapter fields. All setup
     * sits inside the window null check, so with no window nothing is shown.
     */
    public void showFiltrateDialog(final boolean isSales, final SelectCallBack1 selectCallBack1) {
        final Dialog dialog = new Dialog(activity, R.style.dialogStyle1);
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        if (window != null) {
            window.setContentView(R.layout.layout_clues_filtrate);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the window's interaction with the input method
            // follow its normal focusability.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();

            RecyclerView rv_source = window.findViewById(R.id.recycler_view_source);
            RecyclerView rv_status = window.findViewById(R.id.recycler_view_status);
            RecyclerView rv_phase = window.findViewById(R.id.recycler_view_phase);
            TextView tv_reset = window.findViewById(R.id.tv_reset);
            TextView tv_go = window.findViewById(R.id.tv_go);
            TextView tv_opp_tip = window.findViewById(R.id.tv_opp_tip);

            View view_top = window.findViewById(R.id.view_top);
            View view_other = window.findViewById(R.id.view_other);

            // Tapping view_top or view_other dismisses without calling the callback. Checks
            // already changed in the lists stay as they are and reappear on the next show.
            view_top.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AntiShakeUtils.isInvalidClick(view)) return;
                    dialog.dismiss();
                }
            }));

            view_other.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AntiShakeUtils.isInvalidClick(view)) return;
                    dialog.dismiss();
                }
            }));

            //来源
            MyStaggeredGridLayoutManager sourceLayoutManager = new MyStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            sourceLayoutManager.setScrollEnabled(false);
            rv_source.setLayoutManager(sourceLayoutManager);
            // Three columns. The spacing is dp_10 in pixels truncated to an int, plus 1; for
            // example, 27.5 px becomes 28.
            rv_source.addItemDecoration(new GridSpacingItemDecoration(3, (int) activity.getResources().getDimension(R.dimen.dp_10) + 1, false));
            // The adapter is assigned to the field inside the setAdapter argument, and the
            // callback reads that field. So by the time any tap arrives, it refreshes the adapter
            // created here.
            rv_source.setAdapter(sourceAdapter = new CheckItemRecyclerAdapter(activity, cluesFiltrateEntity.getSourceEntities(), new SelectCallBack() {
                @Override
                public void selectBack(int position) {

                    // Enforces single choice: every item in the list is cleared, then the tapped
                    // position is checked and the list redrawn.
                    for (CluesFiltrateEntity.ItemEntity entity : cluesFiltrateEntity.getSourceEntities()) {
                        entity.setCheck(false);
                    }
                    cluesFiltrateEntity.getSourceEntities().get(position).setCheck(true);
                    sourceAdapter.notifyDataSetChanged();

                }
            }));

            //状态
            MyStaggeredGridLayoutManager statusLayoutManager = new MyStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            statusLayoutManager.setScrollEnabled(false);
            rv_status.setLayoutManager(statusLayoutManager);
            rv_status.addItemDecoration(new GridSpacingItemDecoration(3, (int) activity.getResources().getDimension(R.dimen.dp_10) + 1, false));
            rv_status.setAdapter(statusAdapter = new CheckItemRecyclerAdapter(activity, cluesFiltrateEntity.getStatusEntities(), new SelectCallBack() {
                @Override
                public void selectBack(int position) {

                    for (CluesFiltrateEntity.ItemEntity entity : cluesFiltrateEntity.getStatusEntities()) {
                        entity.setCheck(false);
                    }
                    cluesFiltrateEntity.getStatusEntities().get(position).setCheck(true);
                    statusAdapter.notifyDataSetChanged();

                }
            }));

            // For non-sales use, the confirm label changes and the phase list and tip are hidden.
            // The phase list is still bound below, but null is reported in place of a phase.
            if (!isSales) {
                tv_go.setText("查看线索");
                rv_phase.setVisibility(View.GONE);
                tv_opp_tip.setVisibility(View.GONE);
            }

            //阶段
            MyStaggeredGridLayoutManager phaseLayoutManager = new MyStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            phaseLayoutManager.setScrollEnabled(false);
            rv_phase.setLayoutManager(phaseLayoutManager);
            rv_phase.addItemDecoration(new GridSpacingItemDecoration(3, (int) activity.getResources().getDimension(R.dimen.dp_10) + 1, false));
            rv_phase.setAdapter(phaseAdapter = new CheckItemRecyclerAdapter(activity, cluesFiltrateEntity.getPhaseEntities(), new SelectCallBack() {
                @Override
                public void selectBack(int position) {

                    for (CluesFiltrateEntity.ItemEntity entity : cluesFiltrateEntity.getPhaseEntities()) {
                        entity.setCheck(false);
                    }
                    cluesFiltrateEntity.getPhaseEntities().get(position).setCheck(true);
                    phaseAdapter.notifyDataSetChanged();

                }
            }));

            // Reset checks the first item of each list and reports those items with true as the
            // last argument, but leaves the dialog open. get(0) requires every string array to be
            // non-empty.
            tv_reset.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AntiShakeUtils.isInvalidClick(view)) return;

                    for (CluesFiltrateEntity.ItemEntity entity : cluesFiltrateEntity.getSourceEntities()) {
                        entity.setCheck(false);
                    }
                    cluesFiltrateEntity.getSourceEntities().get(0).setCheck(true);
                    sourceAdapter.notifyDataSetChanged();

                    for (CluesFiltrateEntity.ItemEntity entity : cluesFiltrateEntity.getStatusEntities()) {
                        entity.setCheck(false);
                    }
                    cluesFiltrateEntity.getStatusEntities().get(0).setCheck(true);
                    statusAdapter.notifyDataSetChanged();

                    for (CluesFiltrateEntity.ItemEntity entity : cluesFiltrateEntity.getPhaseEntities()) {
                        entity.setCheck(false);
                    }
                    cluesFiltrateEntity.getPhaseEntities().get(0).setCheck(true);
                    phaseAdapter.notifyDataSetChanged();

                    // The phase argument is null for non-sales, matching the confirm path.
                    selectCallBack1.selectBack(cluesFiltrateEntity.getSourceEntities().get(0), cluesFiltrateEntity.getStatusEntities().get(0),
                                               isSales ? cluesFiltrateEntity.getPhaseEntities().get(0) : null, true);

                }
            }));

            tv_go.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AntiShakeUtils.isInvalidClick(view)) return;

                    // Takes the first checked item of each list. A list with nothing checked, such
                    // as status when no id matched, yields null.
                    CluesFiltrateEntity.ItemEntity choiceSource = null, choiceStatus = null, choicePhase = null;

                    for (CluesFiltrateEntity.ItemEntity entity : cluesFiltrateEntity.getSourceEntities()) {
                        if (entity.isCheck()) {
                            choiceSource = entity;
                            break;
                        }
                    }

                    for (CluesFiltrateEntity.ItemEntity entity : cluesFiltrateEntity.getStatusEntities()) {
                        if (entity.isCheck()) {
                            choiceStatus = entity;
                            break;
                        }
                    }

                    for (CluesFiltrateEntity.ItemEntity entity : cluesFiltrateEntity.getPhaseEntities()) {
                        if (entity.isCheck()) {
                            choicePhase = entity;
                            break;
                        }
                    }

                    // The phase argument is null for non-sales even if a phase item is checked.
                    selectCallBack1.selectBack(choiceSource, choiceStatus, isSales ? choicePhase : null, true);

                    // Dismissed after the callback returns, so the dialog stays open while the
                    // callback runs.
                    dialog.dismiss();

                }
            }));

        }
    }

}
