/*
 * Shows the result of redeeming a code: the string from getString("data") is sent to the
 * cancelMarketing API, and the screen switches to a success or failure state. An empty code skips
 * the request and shows failure at once. A response counts as success only when its "code" field
 * parses to 1. Every other outcome, including a parse error or a network failure, shows failure.
 * The result button's label records which state was reached, and its click handler reads that
 * label to decide where to go.
 */
package com.zd.cstscrm.ui.activity;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bhm.sdk.bhmlibrary.views.TitleBar;
import com.bhm.sdk.rxlibrary.rxjava.RxBuilder;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.JsonObject;
import com.tendcloud.dot.DotOnclickListener;
import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.base.HttpResponse;
import com.zd.cstscrm.interfaces.HttpApi;
import com.zd.cstscrm.interfaces.HttpCallBack;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.LogUtils;
import com.zd.cstscrm.utils.SingleMethodUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class VerificationDetailsActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    protected TitleBar titleBar;
    @BindView(R.id.iv_image)
    protected ImageView iv_image;
    @BindView(R.id.tv_error_tips)
    protected TextView tv_error_tips;
    @BindView(R.id.tv_error_msg)
    protected TextView tv_error_msg;
    @BindView(R.id.btn_result)
    protected Button btn_result;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_verification_details;
    }

    @Override
    protected void init() {
        super.init();
        // Turns off the swipe-back gesture, so the screen is left only through the title bar's
        // back action or the result button.
        getSwipeBackLayout().setEnableGesture(false);
        titleBar.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // TextUtils.isEmpty is also true for null, so a missing code never reaches the network and
        // gets the same invalid-QR failure texts as the catch and onFail paths.
        if (TextUtils.isEmpty(getString("data"))) {
            iv_image.setImageResource(R.drawable.img_verification_error);
            tv_error_tips.setText("核销失败");
            tv_error_msg.setText("二维码不正确，请确保是客户出示的二维码");
            btn_result.setText("重新核销");
        } else {
            getHttpData();
        }
    }


    @Override
    protected void initListener() {
        super.initListener();
        //返回键
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) return;
                activityFinish();
            }
        });

        btn_result.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) return;
                // The label is the only record of the outcome: success sets "返回首页" and every
                // failure path sets "重新核销". Changing either string means changing this comparison,
                // or a success would just finish instead of opening MainActivity.
                if ("返回首页".equals(btn_result.getText().toString())) {
                    //返回首页
                    skipActivity(MainActivity.class);
                } else {
                    activityFinish();
                }
            }
        }));
    }

    /**
     * 获取数据
     */
    public void getHttpData() {
        //网络请求
        HashMap<String, String> map = new HashMap<>();
        // The same "data" string that init checked is non-empty.
        map.put("cancelCode", getString("data"));
        RxBuilder builder = RxBuilder.newBuilder(this)
                .setDialogAttribute(true, true, true)
                .setIsDefaultToast(false, this.rxManager)
                .bindRx();

        builder.setCallBack(builder.createApi(HttpApi.class, AppUtils.getHost()).cancelMarketing(map), new HttpCallBack<HttpResponse<JsonObject>>(activity) {
            @Override
            public void onSuccess(HttpResponse<JsonObject> data) {
                try {
                    // The Gson JsonObject is turned back into JSON text and read by Jackson as a
                    // flat String map. A value that is a nested object or array, or a null
                    // getData(), throws and ends in the catch branch below.
                    Map<String, String> map = SingleMethodUtils.getInstance().getObjectMapper().readValue(data.getData().toString(), new TypeReference<Map<String, String>>() {
                    });
                    // A missing "code" throws NullPointerException from requireNonNull, and
                    // non-numeric text throws NumberFormatException; both are caught below. For
                    // example, {"code":"1"} is a success, while {"code":"0","msg":"expired"} fails
                    // and shows "expired".
                    if (Integer.parseInt(Objects.requireNonNull(map.get("code"))) == 1) {
                        iv_image.setImageResource(R.drawable.img_verification_success);
                        // Only the success branch hides the detail line; the failure branches fill
                        // it with text instead.
                        tv_error_msg.setVisibility(View.GONE);
                        tv_error_tips.setText("核销成功");
                        btn_result.setText("返回首页");
                    } else {
                        iv_image.setImageResource(R.drawable.img_verification_error);
                        tv_error_tips.setText("核销失败");
                        // A missing "msg" shows an empty line instead of the text "null".
                        tv_error_msg.setText(map.get("msg") == null ? "" : map.get("msg"));
                        btn_result.setText("重新核销");
                    }
                } catch (Exception e) {
                    LogUtils.wtf(e.getMessage());
                    iv_image.setImageResource(R.drawable.img_verification_error);
                    tv_error_tips.setText("核销失败");
                    tv_error_msg.setText("二维码不正确，请确保是客户出示的二维码");
                    btn_result.setText("重新核销");
                }
            }

            @Override
            public void onFail(Throwable e) {
                // The base HttpCallBack failure handling runs before the screen switches to its
                // failure state.
                super.onFail(e);
                iv_image.setImageResource(R.drawable.img_verification_error);
                tv_error_tips.setText("核销失败");
                tv_error_msg.setText("二维码不正确，请确保是客户出示的二维码");
                btn_result.setText("重新核销");
            }
        });
    }
}
