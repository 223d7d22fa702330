/*
 * Shows a four-tab bar whose tabs are each built from a container, an icon and a label, all taken
 * from the inflated layout. When a tab is tapped, the bar switches that tab's icon and label
 * colour to the "on" state and the other three to "off". It then records the new position in
 * currentIndex and reports it to an OnTabChangeListener. Taps on the tab already selected are
 * dropped, so the listener hears only real changes. A separate red-dot view can be shown or hidden
 * independently of the tabs.
 */
package com.zd.cstscrm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tendcloud.dot.DotOnclickListener;
import com.zd.cstscrm.R;
import com.zd.cstscrm.utils.AntiShakeUtils;

public class BottomBarView extends LinearLayout {

    private Context context;

    private ImageView iv_one;
    private ImageView iv_two;
    private ImageView iv_three;
    private ImageView iv_four;
    private TextView tv_one;
    private TextView tv_two;
    private TextView tv_three;
    private TextView tv_four;

    private ImageView iv_task_red;

    /**
     * Position of the selected tab, 0 to 3. It starts at 0, so the bar assumes the first tab is
     * selected; the views' starting look comes from the layout, not from this field.
     */
    private int currentIndex = 0;

    private LinearLayout ll_one, ll_two, ll_three, ll_four;

    /**
     * Every constructor routes through init, so the child view fields are set however the view is
     * created.
     */
    public BottomBarView(Context context) {
        super(context);
        init(context);
    }

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BottomBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {

        this.context = context;

        // Passing this as the root attaches the layout's children directly to this LinearLayout.
        // That lets the findViewById calls below find them, so this inflate must come first.
        LayoutInflater.from(context).inflate(R.layout.layout_bottom_bar, this);

        ll_one = findViewById(R.id.ll_one);
        ll_two = findViewById(R.id.ll_two);
        ll_three = findViewById(R.id.ll_three);
        ll_four = findViewById(R.id.ll_four);

        iv_one = findViewById(R.id.iv_one);
        iv_two = findViewById(R.id.iv_two);
        iv_three = findViewById(R.id.iv_three);
        iv_four = findViewById(R.id.iv_four);

        tv_one = findViewById(R.id.tv_one);
        tv_two = findViewById(R.id.tv_two);
        tv_three = findViewById(R.id.tv_three);
        tv_four = findViewById(R.id.tv_four);

        iv_task_red = findViewById(R.id.iv_task_red);

    }

    /**
     * Installs one click handler on each of the four tab containers; calling this again replaces
     * all four. The listener must not be null, because each handler calls it as soon as the
     * selection changes.
     */
    public void setOnTabChangeListener(final OnTabChangeListener listener) {

        ll_one.setOnClickListener(DotOnclickListener.getDotOnclickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When AntiShakeUtils reports the click as invalid, the handler returns before
                // touching any state.
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }

                // Re-tapping the selected tab does nothing. Since currentIndex starts at 0, the
                // first tap on this tab neither restyles the bar nor calls the listener.
                if (currentIndex != 0) {

                    //更新图标
                    iv_one.setImageResource(R.drawable.img_index_on);
                    iv_two.setImageResource(R.drawable.img_clue_off);
                    iv_three.setImageResource(R.drawable.img_msg_off);
                    iv_four.setImageResource(R.drawable.img_mine_off);

                    tv_one.setTextColor(ContextCompat.getColor(context, R.color.color_main));
                    tv_two.setTextColor(ContextCompat.getColor(context, R.color.color_common));
                    tv_three.setTextColor(ContextCompat.getColor(context, R.color.color_common));
                    tv_four.setTextColor(ContextCompat.getColor(context, R.color.color_common));

                    // Updated before the listener runs, so getCurrentIndex called from inside
                    // change already returns 0.
                    currentIndex = 0;

                    listener.change(0, iv_one, tv_one);
                }
            }
        }));

        // Same pattern for position 1: all four icons and colours are set on every change, so
        // exactly one tab ends up in the "on" style whatever was selected before.
        ll_two.setOnClickListener(DotOnclickListener.getDotOnclickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }

                if (currentIndex != 1) {

                    //更新图标
                    iv_one.setImageResource(R.drawable.img_index_off);
                    iv_two.setImageResource(R.drawable.img_clue_on);
                    iv_three.setImageResource(R.drawable.img_msg_off);
                    iv_four.setImageResource(R.drawable.img_mine_off);

                    tv_one.setTextColor(ContextCompat.getColor(context, R.color.color_common));
                    tv_two.setTextColor(ContextCompat.getColor(context, R.color.color_main));
                    tv_three.setTextColor(ContextCompat.getColor(context, R.color.color_common));
                    tv_four.setTextColor(ContextCompat.getColor(context, R.color.color_common));

                    currentIndex = 1;

                    listener.change(1, iv_two, tv_two);

                }

            }
        }));

        // Position 2. The listener receives this tab's own icon and label views, letting it
        // restyle them further.
        ll_three.setOnClickListener(DotOnclickListener.getDotOnclickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }

                if (currentIndex != 2) {

                    //更新图标
                    iv_one.setImageResource(R.drawable.img_index_off);
                    iv_two.setImageResource(R.drawable.img_clue_off);
                    iv_three.setImageResource(R.drawable.img_msg_on);
                    iv_four.setImageResource(R.drawable.img_mine_off);

                    tv_one.setTextColor(ContextCompat.getColor(context, R.color.color_common));
                    tv_two.setTextColor(ContextCompat.getColor(context, R.color.color_common));
                    tv_three.setTextColor(ContextCompat.getColor(context, R.color.color_main));
                    tv_four.setTextColor(ContextCompat.getColor(context, R.color.color_common));

                    currentIndex = 2;

                    listener.change(2, iv_three, tv_three);

                }
            }
        }));

        // Position 3, the last tab; any index outside 0 to 3 is never produced here.
        ll_four.setOnClickListener(DotOnclickListener.getDotOnclickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }

                if (currentIndex != 3) {

                    //更新图标
                    iv_one.setImageResource(R.drawable.img_index_off);
                    iv_two.setImageResource(R.drawable.img_clue_off);
                    iv_three.setImageResource(R.drawable.img_msg_off);
                    iv_four.setImageResource(R.drawable.img_mine_on);

                    tv_one.setTextColor(ContextCompat.getColor(context, R.color.color_common));
                    tv_two.setTextColor(ContextCompat.getColor(context, R.color.color_common));
                    tv_three.setTextColor(ContextCompat.getColor(context, R.color.color_common));
                    tv_four.setTextColor(ContextCompat.getColor(context, R.color.color_main));

                    currentIndex = 3;

                    listener.change(3, iv_four, tv_four);

                }
            }
        }));
    }

    /**
     * INVISIBLE rather than GONE keeps the dot's space in the layout, so neighbouring views do not
     * shift when it toggles.
     */
    public void showMessageRed(boolean isShow) {
        iv_task_red.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Receives the new tab position together with that tab's icon and label views.
     */
    public interface OnTabChangeListener {
        void change(int position, ImageView imageView, TextView textView);
    }

}
