// Stand-in for the unserved MagicIndicator library: text title with normal/selected colours, written from this app's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Implements only IPagerTitleView, unlike the library's class, which also reports its text bounds
 * through IMeasurablePagerTitleView.
 */
public class SimplePagerTitleView extends AppCompatTextView implements IPagerTitleView {
    protected int mNormalColor, mSelectedColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int p = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(p, 0, p, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public int getNormalColor() { return mNormalColor; }
    public void setNormalColor(int color) { mNormalColor = color; }
    public int getSelectedColor() { return mSelectedColor; }
    public void setSelectedColor(int color) { mSelectedColor = color; }

    @Override public void onSelected(int index, int totalCount) { setTextColor(mSelectedColor); }
    @Override public void onDeselected(int index, int totalCount) { setTextColor(mNormalColor); }
    @Override public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) { }
    @Override public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) { }
}
