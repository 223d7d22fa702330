/*
 * Binds clue visit records as a vertical timeline. Each row formats a time line from the date, the
 * area name and the distance to the store, and picks one of two content templates depending on
 * whether a sharer name is present. The address row shows only when an address is given. Only the
 * first row may show a static map image centred on the visit's coordinates. The connector line is
 * hidden above that map and below the last row.
 */
package com.zd.cstscrm.adapters;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bhm.sdk.bhmlibrary.utils.TextUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.entity.ClueVisitEntity;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.DateUtils;
import com.zd.cstscrm.utils.ViewsUtils;

import java.util.List;

public class CluesVisitListAdapter extends BaseQuickAdapter<ClueVisitEntity.ClueVisitItemEntity, BaseViewHolder> {

    private BaseActivity activity;


    public CluesVisitListAdapter(List<ClueVisitEntity.ClueVisitItemEntity> list, BaseActivity activity) {
        super(R.layout.item_clues_visit, list);
        // Kept so convert can detect the last row by comparing positions with its size.
        this.list = list;
        this.activity = activity;

    }

    /**
     * 数据
     */
    private List<ClueVisitEntity.ClueVisitItemEntity> list;


    @Override
    protected void convert(BaseViewHolder holder, ClueVisitEntity.ClueVisitItemEntity entity) {
        TextView tvTime = holder.getView(R.id.tv_time);
        TextView tvTitle = holder.getView(R.id.tv_title);
        ImageView ivMap = holder.getView(R.id.iv_map);
        LinearLayout llLocation = holder.getView(R.id.ll_location);
        TextView tvLocation = holder.getView(R.id.tv_location);
        View lineStart = holder.getView(R.id.line_start);
        View lineEnd = holder.getView(R.id.line_end);

        int position = holder.getLayoutPosition();

        // Only a distance above 0 is formatted with changeDistance; zero or less shows a fixed
        // unknown text.
        tvTime.setText(Html.fromHtml(activity.getString(R.string.string_visit_content1, TextUtils.stringIfNull(DateUtils.getDateFormat(entity.getDate()), ""),
                entity.getAreaName(), "距离门店 " + (entity.getDistance() > 0 ? AppUtils.changeDistance(entity.getDistance()) : "未知"))));

        // Without a sharer name, template 2 takes the title and formatted duration; template 3
        // adds the sharer name before them.
        tvTitle.setText(Html.fromHtml(TextUtils.isNullString(entity.getShareAuName()) ? activity.getString(R.string.string_visit_content2,
                entity.getViewContentTitle(), AppUtils.changeTime(entity.getViewDuration())) :
                activity.getString(R.string.string_visit_content3, entity.getShareAuName(), entity.getViewContentTitle(),
                        AppUtils.changeTime(entity.getViewDuration()))));

        if (TextUtils.isNullString(entity.getAddress())) {
            llLocation.setVisibility(View.GONE);
        } else {
            llLocation.setVisibility(View.VISIBLE);
            tvLocation.setText(TextUtils.stringIfNull(entity.getAddress()));
        }


        //当是第一条信息时,展示地理位置
        if (position == 0) {
            // A null or non-numeric coordinate throws, and the catch below then hides the map and
            // restores the upper line.
            try {
                float lat = Float.parseFloat(entity.getLat());
                float lng = Float.parseFloat(entity.getLng());
                // Both values must be above zero, so a coordinate such as latitude -33.8 or 0
                // hides the map.
                if (lat > 0 && lng > 0) {
                    // The upper line is hidden while the map is shown, so the timeline starts at
                    // the map row.
                    lineStart.setVisibility(View.INVISIBLE);
                    ivMap.setVisibility(View.VISIBLE);

                    // The raw strings, not the parsed floats, go into the marker and centre, so
                    // the request carries the exact text received.
                    String latlng = entity.getLat() + "," + entity.getLng();
                    // The service key comes from the app metadata entry "TencentMapSDK", with an
                    // empty default; the image gets corner radius 6 and a placeholder drawable.
                    ViewsUtils.loadRoundImg(ivMap, "https://apis.map.qq.com/ws/staticmap/v2/?zoom=18&size=600*300&maptype=roadmap" +
                            "&scale=2&markers=icon:https://static.example/wxa/static/emoji/location.png|" + latlng + "&center=" + latlng + "&key=" +
                            AppUtils.getAppMetaStringData(activity, "TencentMapSDK", ""), R.drawable.img_placeholder, 6, false);

                } else {
                    lineStart.setVisibility(View.VISIBLE);
                    ivMap.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                lineStart.setVisibility(View.VISIBLE);
                ivMap.setVisibility(View.GONE);

            }


        } else {
            lineStart.setVisibility(View.VISIBLE);
            ivMap.setVisibility(View.GONE);
        }


        // For a list of 4 items, only position 3 hides the lower line.
        if (position == list.size() - 1) {
            lineEnd.setVisibility(View.INVISIBLE);
        } else {
            lineEnd.setVisibility(View.VISIBLE);

        }


    }
}
