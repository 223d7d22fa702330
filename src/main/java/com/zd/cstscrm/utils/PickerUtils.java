/*
 * Builds and shows wheel pickers from the Android-PickerView library: a single-column option list,
 * a two-level linked option list and a date picker. The option pickers share one style from
 * getDefaultOptionsPickerView, and the date picker repeats the same colours and sizes. Each picker
 * hides the soft keyboard first. Every selection goes to OnPickerItemClickListener.onItemClick
 * with six ints plus the view. Option pickers fill the first three with wheel indices and pad the
 * rest with zeros. The date picker sends year, month, day, hour, minute and second. show() is
 * always posted to the main thread through an Observable, so it runs after the calling method
 * returns.
 */
package com.zd.cstscrm.utils;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bhm.sdk.bhmlibrary.utils.DateUtils;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.zd.cstscrm.R;
import com.zd.cstscrm.interfaces.OnPickerItemClickListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Describe: 选择器
 */
public class PickerUtils {

    /**
     * 根据所给数据获得选择器框
     *
     * @param context        上下文
     * @param text           标题
     * @param dataList       数据
     * @param selectPosition 选中的条目
     * @param listener       点击事件
     */
    public static void getCommonPicker(final Activity context, String text, ArrayList<String> dataList, int selectPosition, final OnPickerItemClickListener listener) {
        // The picker is built, and the keyboard hidden, before the empty check, so an empty list
        // still closes the keyboard but shows nothing.
        final OptionsPickerView pickerView = getDefaultOptionsPickerView(context, text, listener);
        if (dataList == null || dataList.size() < 1) {
            return;
        }
        pickerView.setSelectOptions(selectPosition);
        pickerView.setPicker(dataList);
        // observeOn(mainThread) queues show() on the main looper even when the caller is already
        // on it, so the picker appears asynchronously.
        Observable.just(1L).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                pickerView.show();
            }
        });
    }

    /**
     * 根据所给数据获得选择器框（默认选中0）
     *
     * @param context  上下文
     * @param text     标题
     * @param dataList 数据
     */
    public static void getCommonPicker(final Activity context, String text, ArrayList<String> dataList, final OnPickerItemClickListener listener) {
        // Selects the first item by default.
        getCommonPicker(context, text, dataList, 0, listener);
    }

    /**
     * 获取二级联动选择器
     *
     * @param context       上下文
     * @param text          标题
     * @param dataList      一级数据
     * @param secondList    二级数据
     * @param optionsIndex  一级选中
     * @param nextOptionIndex  二级选中
     * @param listener      点击事件
     */
    public static void getDoubleEntryPicker(final Activity context, String text
            , ArrayList<String> dataList, ArrayList<ArrayList<String>> secondList, int optionsIndex, int nextOptionIndex, final OnPickerItemClickListener listener) {
        ViewsUtils.hideSoftInput(context, context.getCurrentFocus());
        // secondList is read in parallel with dataList: entry i holds the sub-options shown when
        // first-level item i is selected.
        if (dataList == null || dataList.size() < 1 || secondList == null || secondList.size() < 1) {
            return;
        }
        final OptionsPickerView pickerView = getDefaultOptionsPickerView(context, text, listener);
        // optionsIndex selects in the first wheel and nextOptionIndex selects within that item's
        // second-level list.
        pickerView.setSelectOptions(optionsIndex, nextOptionIndex);
        pickerView.setPicker(dataList, secondList);
        Observable.just(1L).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                pickerView.show();
            }
        });
    }

    /**
     * 样式设置
     */
    private static OptionsPickerView getDefaultOptionsPickerView(final Activity context, String text, final OnPickerItemClickListener listener) {
        ViewsUtils.hideSoftInput(context, context.getCurrentFocus());
        return new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // A null listener leaves the picker usable, but the selection goes nowhere.
                if (listener != null) {
                    // The three trailing zeros pad the call to the six-int signature it shares
                    // with the date picker.
                    listener.onItemClick(options1, options2, options3, 0, 0, 0, v);
                }
            }
        }).setSubmitText("确定")//确定按钮文字
                .setCancelText("取消")//取消按钮文字
                .setTitleText(text)//标题
                .setLineSpacingMultiplier(1.6f)
                .setSubCalSize(17)//确定和取消文字大小
                .setTitleSize(17)//标题文字大小
                .setContentTextSize(18)//滚轮文字大小
                .setSubmitColor(ContextCompat.getColor(context, R.color.color_main))//确定按钮文字颜色
                .setCancelColor(ContextCompat.getColor(context, R.color.color_main))//取消按钮文字颜色
                .setTitleColor(ContextCompat.getColor(context, R.color.color_2f))//标题文字颜色
                .setTitleBgColor(ContextCompat.getColor(context, R.color.app_bg))//标题背景颜色
                .setBgColor(ContextCompat.getColor(context, R.color.white))//滚轮背景颜色
                .isCenterLabel(false)
                .setCyclic(false, false, false)//循环与否
                .setOutSideCancelable(true)//点击外部dismiss default true
                .isDialog(false)
                .isRestoreItem(true)//切换时还原item选择位置
                .build();
    }

    /**
     * 获取默认的时间选择框
     *
     * @param context     上下文
     * @param stime       开始时间
     * @param etime       结束时间
     * @param selectedTime 选中时间
     * @param itemOnclick 点击事件
     */
    public static void getDefaultDatePickerView(final Activity context, int[] stime, int[] etime, int[] selectedTime, final OnPickerItemClickListener itemOnclick) {
        // isTime is false here, so only the year, month and day wheels appear.
        final TimePickerView pickerView = getDatePickerView(context, stime, etime, selectedTime, false, itemOnclick);
        Observable.just(1L).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                pickerView.show();//弹出时间选择器
            }
        });
    }

    /**
     * 样式设置
     *
     * @param context     上下文
     * @param sDate       开始时间
     * @param eDate       结束时间
     * @param dDate       选中时间
     * @param isTime      是否显示时、分
     * @param itemOnClick 点击事件
     */
    private static TimePickerView getDatePickerView(final Activity context, int[] sDate, int[] eDate, int[] dDate, boolean isTime, final OnPickerItemClickListener itemOnClick) {
        ViewsUtils.hideSoftInput(context, context.getCurrentFocus());
        // All three calendars start from the current time and are then fully overwritten, down to
        // the second, from the arrays.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Each array must have at least six elements, {year, month, day, hour, minute, second},
        // with month running 1 to 12. One is subtracted because Calendar months are 0-based, so
        // March (3) becomes index 2.
        startDate.set(sDate[0], sDate[1] - 1, sDate[2], sDate[3], sDate[4], sDate[5]);
        endDate.set(eDate[0], eDate[1] - 1, eDate[2], eDate[3], eDate[4], eDate[5]);
        selectedDate.set(dDate[0], dDate[1] - 1, dDate[2], dDate[3], dDate[4], dDate[5]);
        return new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Each field comes back from DateUtils as text and is parsed to an int.
                // itemOnClick must not be null here, since this path has no null check.
                itemOnClick.onItemClick(Integer.parseInt(DateUtils.getYear(date)), Integer.parseInt(DateUtils.getMonth(date)), Integer.parseInt(DateUtils.getDay(date)),
                        Integer.parseInt(DateUtils.getHour(date)), Integer.parseInt(DateUtils.getMinute(date)), Integer.parseInt(DateUtils.getSecond(date)), v);
            }
        })
                .setType(new boolean[]{true, true, true, isTime, isTime, false})
                .setSubmitText("确定")//确定按钮文字
                .setCancelText("取消")//取消按钮文字
                .setLineSpacingMultiplier(1.6f)
                .setSubCalSize(17)//确定和取消文字大小
                .setTitleSize(17)//标题文字大小
                .setContentTextSize(18)//滚轮文字大小
                .setSubmitColor(ContextCompat.getColor(context, R.color.color_main))//确定按钮文字颜色
                .setCancelColor(ContextCompat.getColor(context, R.color.color_main))//取消按钮文字颜色
                .setTitleColor(ContextCompat.getColor(context, R.color.color_2f))//标题文字颜色
                .setTitleBgColor(ContextCompat.getColor(context, R.color.app_bg))//标题背景颜色
                .setBgColor(ContextCompat.getColor(context, R.color.white))//滚轮背景颜色
                .isCenterLabel(false)
                .isCyclic(false)//是否循环滚动
                .setDate(selectedDate)//选中时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setOutSideCancelable(true)//点击外部dismiss default true
                .isDialog(false)//是否显示为对话框样式
                .build();
    }
}
