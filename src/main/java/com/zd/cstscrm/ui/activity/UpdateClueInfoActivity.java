/*
 * Edits one clue and posts the result. init copies the clue's fields into local state and the
 * views. Taps on the sex, city and car rows update that state through pickers or CarBrandActivity,
 * and the save button posts all of it as one form. Ids are kept as ints with 0 for unset, and
 * names as strings that may be null until shown or sent.
 */
package com.zd.cstscrm.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bhm.sdk.bhmlibrary.utils.TextUtils;
import com.bhm.sdk.bhmlibrary.views.TitleBar;
import com.bhm.sdk.rxlibrary.rxjava.RxBuilder;
import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.base.HttpResponse;
import com.zd.cstscrm.entity.ClueDetailsInfoEntity;
import com.zd.cstscrm.entity.LocationEntity;
import com.zd.cstscrm.interfaces.HttpApi;
import com.zd.cstscrm.interfaces.HttpCallBack;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.PickerUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 编辑线索. The clue arrives as JSON in the "data" extra. Name, phone, gender, buy city, car and
 * note are edited here and posted; success returns a non-null intent so the caller reloads.
 */
public class UpdateClueInfoActivity extends BaseActivity {

    protected TitleBar titleBar;
    protected EditText et_name;
    protected EditText et_phone;
    protected TextView tv_sex;
    protected TextView tv_buy_city;
    protected TextView tv_car;
    protected EditText et_remark;

    /**
     * Null when the extra is missing or does not parse; upLoad then leaves out id.
     */
    private ClueDetailsInfoEntity clueDetailsInfoEntity;
    /**
     * Picker index 0 is 男 and 1 is 女, so gender is the index plus 1.
     */
    private final ArrayList<String> sexList = new ArrayList<>(Arrays.asList("男", "女"));
    /**
     * 1 is 男 and 2 is 女, as on the details screen. 0 means not set and shows the hint.
     */
    private int gender;
    /**
     * 0 when unset; the city picker always sets both together.
     */
    private int provinceId, cityId;
    private String provinceName, cityName;
    /**
     * Filled together, either from the clue or from CarBrandActivity's result extras, and all of
     * them are posted.
     */
    private int brand_id, series_id, model_id, prmModelId;
    private String brand_name, series_name, model_name;
    /**
     * Loaded on the first tap of the city row and kept for later taps.
     */
    private List<LocationEntity> locations;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_update_clue_info;
    }

    @Override
    protected void init() {
        super.init();
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_buy_city = (TextView) findViewById(R.id.tv_buy_city);
        tv_car = (TextView) findViewById(R.id.tv_car);
        et_remark = (EditText) findViewById(R.id.et_remark);
        titleBar.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // Without a parsable clue every field starts empty and the post carries no "id".
        clueDetailsInfoEntity = getGson().fromJson(getString("data"), ClueDetailsInfoEntity.class);
        // Returning here skips the set*Text calls, so the rows keep their layout hints.
        if (clueDetailsInfoEntity == null) return;
        et_name.setText(TextUtils.stringIfNull(clueDetailsInfoEntity.getNickname(), ""));
        et_phone.setText(TextUtils.stringIfNull(clueDetailsInfoEntity.getTel(), ""));
        et_remark.setText(TextUtils.stringIfNull(clueDetailsInfoEntity.getNote(), ""));
        gender = clueDetailsInfoEntity.getGender();
        provinceId = clueDetailsInfoEntity.getProvinceId();
        provinceName = clueDetailsInfoEntity.getProvinceName();
        cityId = clueDetailsInfoEntity.getCityId();
        cityName = clueDetailsInfoEntity.getCityName();
        brand_id = clueDetailsInfoEntity.getBrandId();
        brand_name = clueDetailsInfoEntity.getBrandName();
        series_id = clueDetailsInfoEntity.getCarSeriesId();
        series_name = clueDetailsInfoEntity.getCarSeriesName();
        model_id = clueDetailsInfoEntity.getModelId();
        prmModelId = clueDetailsInfoEntity.getPrmModelId();
        model_name = clueDetailsInfoEntity.getModelName();
        // The views are filled only after every field is copied, because the text helpers read
        // these fields.
        setSexText();
        setCityText();
        setCarText();
    }

    @Override
    protected void initListener() {
        super.initListener();
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) return;
                activityFinish();
            }
        });
        // One listener serves all four rows; onViewClicked dispatches on view id and applies the
        // anti-shake check once.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        };
        findViewById(R.id.ll_sex).setOnClickListener(listener);
        findViewById(R.id.ll_buy_city).setOnClickListener(listener);
        findViewById(R.id.ll_car).setOnClickListener(listener);
        findViewById(R.id.btn_save).setOnClickListener(listener);
    }

    public void onViewClicked(View view) {
        if (AntiShakeUtils.isInvalidClick(view)) return;
        if (view.getId() == R.id.ll_sex) {
            // Starts on 女 only when gender is 2, while 0 or 1 start on 男; choosing index 1 stores
            // gender 2.
            PickerUtils.getCommonPicker(this, "性别", sexList, gender == 2 ? 1 : 0, (position, p2, p3, p4, p5, p6, v) -> {
                gender = position + 1;
                setSexText();
            });
        } else if (view.getId() == R.id.ll_buy_city) {
            // If the load returns no data, locations stays null and the next tap fetches again.
            if (locations == null) getLocations();
            else showCityPicker();
        } else if (view.getId() == R.id.ll_car) {
            // Same flow as FollowActivity: a null intent keeps the previous car.
            skipActivityForResult(this, CarBrandActivity.class, (resultCode, intent) -> {
                // Missing extras overwrite the old car with null names or 0 ids.
                if (intent != null) {
                    brand_name = intent.getStringExtra("brand_name");
                    brand_id = intent.getIntExtra("brand_id", 0);
                    series_name = intent.getStringExtra("series_name");
                    series_id = intent.getIntExtra("series_id", 0);
                    model_name = intent.getStringExtra("model_name");
                    model_id = intent.getIntExtra("model_id", 0);
                    prmModelId = intent.getIntExtra("prmModelId", 0);
                    setCarText();
                }
            });
        } else if (view.getId() == R.id.btn_save) {
            upLoad();
        }
    }

    private void setSexText() {
        // Any value other than 1 or 2, such as 0, shows empty text.
        tv_sex.setText(gender == 1 ? "男" : gender == 2 ? "女" : "");
    }

    private void setCityText() {
        // Province and city are joined without a separator, so A and B give AB; a null part adds
        // nothing.
        tv_buy_city.setText(TextUtils.stringIfNull(provinceName, "") + TextUtils.stringIfNull(cityName, ""));
    }

    private void setCarText() {
        // Series and model are joined by two spaces, and trim removes them when one side is empty:
        // series X with no model gives X.
        tv_car.setText((TextUtils.stringIfNull(series_name, "") + "  " + TextUtils.stringIfNull(model_name, "")).trim());
    }

    // 获取地域信息
    private void getLocations() {
        RxBuilder builder = RxBuilder.newBuilder(this).setDialogAttribute(true, true, true).setIsDefaultToast(false, rxManager).bindRx();
        builder.setCallBack(builder.createApi(HttpApi.class, AppUtils.getHost()).getLocations(), new HttpCallBack<HttpResponse<List<LocationEntity>>>(this) {
            @Override
            public void onSuccess(HttpResponse<List<LocationEntity>> httpResponse) {
                // Null or empty data leaves locations null, so no picker opens and nothing is
                // cached.
                if (httpResponse.getData() == null || httpResponse.getData().isEmpty()) return;
                locations = httpResponse.getData();
                showCityPicker();
            }
        });
    }

    /**
     * Province and city wheels from the region tree; the clue's current pair starts selected.
     */
    private void showCityPicker() {
        ArrayList<String> provinces = new ArrayList<>();
        ArrayList<ArrayList<String>> cities = new ArrayList<>();
        // Both indices stay 0 when the clue's ids are not found, so the picker opens on the first
        // province and its first city.
        int provinceIndex = 0, cityIndex = 0;
        for (LocationEntity province : locations) {
            ArrayList<String> names = new ArrayList<>();
            if (province.getChildren() != null) {
                for (LocationEntity city : province.getChildren()) {
                    // A city index is taken only inside the clue's province, counting that
                    // province's cities from 0.
                    if (province.getId() == provinceId && city.getId() == cityId) cityIndex = names.size();
                    names.add(city.getName());
                }
            }
            // Read before the add, so it equals this province's position in provinces and in
            // locations.
            if (province.getId() == provinceId) provinceIndex = provinces.size();
            provinces.add(province.getName());
            // A province with no children still adds an empty list, which keeps cities
            // index-aligned with provinces.
            cities.add(names);
        }
        PickerUtils.getDoubleEntryPicker(this, "购车城市", provinces, cities, provinceIndex, cityIndex, (provincePosition, cityPosition, p3, p4, p5, p6, v) -> {
            // Positions index straight back into locations because the wheels were built in its
            // order.
            LocationEntity province = locations.get(provincePosition);
            List<LocationEntity> children = province.getChildren();
            // Guards an empty or out-of-range city wheel: the province is kept and the city is
            // cleared to 0 and "".
            boolean hasCity = children != null && cityPosition >= 0 && cityPosition < children.size();
            provinceId = province.getId();
            provinceName = province.getName();
            cityId = hasCity ? children.get(cityPosition).getId() : 0;
            cityName = hasCity ? children.get(cityPosition).getName() : "";
            setCityText();
        });
    }

    // 编辑线索
    private void upLoad() {
        // Every value is sent as text: ints as decimal strings with 0 for unset, and null names as
        // "".
        HashMap<String, String> params = new HashMap<>();
        if (clueDetailsInfoEntity != null)
            params.put("id", String.valueOf(clueDetailsInfoEntity.getId()));
        // Name and phone are trimmed, while the note is sent exactly as typed.
        params.put("nickname", et_name.getText().toString().trim());
        params.put("tel", et_phone.getText().toString().trim());
        params.put("gender", String.valueOf(gender));
        params.put("provinceId", String.valueOf(provinceId));
        params.put("provinceName", TextUtils.stringIfNull(provinceName, ""));
        params.put("cityId", String.valueOf(cityId));
        params.put("cityName", TextUtils.stringIfNull(cityName, ""));
        params.put("brandId", String.valueOf(brand_id));
        params.put("brandName", TextUtils.stringIfNull(brand_name, ""));
        params.put("carSeriesId", String.valueOf(series_id));
        params.put("carSeriesName", TextUtils.stringIfNull(series_name, ""));
        params.put("modelId", String.valueOf(model_id));
        params.put("prmModelId", String.valueOf(prmModelId));
        params.put("modelName", TextUtils.stringIfNull(model_name, ""));
        params.put("note", et_remark.getText().toString());

        RxBuilder builder = RxBuilder.newBuilder(this).setDialogAttribute(true, true, true).setIsDefaultToast(false, rxManager).bindRx();
        builder.setCallBack(builder.createApi(HttpApi.class, AppUtils.getHost()).updateClueInfo(params), new HttpCallBack<HttpResponse<Object>>(this) {
            @Override
            public void onSuccess(HttpResponse<Object> httpResponse) {
                // An empty but non-null intent with RESULT_OK marks success for the caller; only a
                // successful reply sets a result and closes the screen.
                setResult(RESULT_OK, new Intent());
                activityFinish();
            }
        });
    }
}
