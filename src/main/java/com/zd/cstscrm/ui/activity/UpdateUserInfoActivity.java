/*
 * Lets the signed-in user edit their profile and submit it to the server. init fills the form from
 * the profile cached by AppUtils and keeps the current avatar in headPath, which the picker later
 * replaces with a local cropped file. On save, an avatar that is already an http address goes
 * straight to upLoadForm. A local file first fetches signed upload credentials in getUpLoadUrl, is
 * posted in upLoadFile, and the resulting remote URL is then passed to upLoadForm.
 * checkLabelEntity holds the chosen tags and is shared by the label screen, the label summary and
 * the update request.
 */
package com.zd.cstscrm.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bhm.sdk.bhmlibrary.interfaces.PictureCall;
import com.bhm.sdk.bhmlibrary.utils.CameraGalleryGetPic;
import com.bhm.sdk.bhmlibrary.utils.TextUtils;
import com.bhm.sdk.bhmlibrary.views.TitleBar;
import com.bhm.sdk.onresult.ActivityResult;
import com.bhm.sdk.rxlibrary.rxjava.RxBuilder;
import com.bhm.sdk.rxlibrary.rxjava.callback.RxUpLoadCallBack;
import com.bhm.sdk.rxlibrary.utils.ResultException;
import com.google.gson.reflect.TypeToken;
import com.youth.banner.util.LogUtils;
import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.base.HttpResponse;
import com.zd.cstscrm.entity.LabelEntity;
import com.zd.cstscrm.entity.UpLoadFileEntity;
import com.zd.cstscrm.entity.UseInfoEntity;
import com.zd.cstscrm.interfaces.CallBack;
import com.zd.cstscrm.interfaces.HttpApi;
import com.zd.cstscrm.interfaces.HttpCallBack;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.DialogUtils;
import com.zd.cstscrm.utils.FilesUtils;
import com.zd.cstscrm.utils.ViewsUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UpdateUserInfoActivity extends BaseActivity {

    @BindView(R.id.titleBar) protected TitleBar titleBar;
    @BindView(R.id.tv_sex) protected TextView tv_sex;
    @BindView(R.id.tv_position) protected TextView tv_position;
    @BindView(R.id.tv_introduction) protected TextView tv_introduction;
    @BindView(R.id.iv_headImage)  protected ImageView iv_headImage;
    @BindView(R.id.tv_label) protected TextView tv_label;
    @BindView(R.id.et_name) protected EditText et_name;
    @BindView(R.id.et_phone) protected EditText et_phone;
    @BindView(R.id.et_weChat) protected EditText et_weChat;
    @BindView(R.id.et_email) protected EditText et_email;

    /**
     * Built once in initHeadTool, before any click can reach showHeadPicker.
     */
    private CameraGalleryGetPic getPic;
    /**
     * Either a remote avatar address from the cached profile or a local file path from the picker;
     * save() chooses the upload path by its "http" prefix.
     */
    private String headPath;
    /**
     * Kept as the one selection list: the label screen's result replaces its contents, setLabel
     * renders it, and upLoadForm sends it as tags.
     */
    private List<LabelEntity> checkLabelEntity = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_update_user_info;
    }

    @Override
    protected void init() {
        super.init();
        initHeadTool();
        titleBar.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        et_name.setFocusable(true);
        et_name.requestFocus();
        et_name.setFocusableInTouchMode(true);

        // Null when no profile is cached, in which case every field keeps its layout default.
        UseInfoEntity.DataEntity dataEntity = AppUtils.getUseInfoEntity();
        if(dataEntity != null){
            et_phone.setText(TextUtils.stringIfNull(dataEntity.getTel(),""));
            et_weChat.setText(TextUtils.stringIfNull(dataEntity.getWxAccount(),""));
            et_email.setText(TextUtils.stringIfNull(dataEntity.getEmail(),""));
            tv_position.setText(TextUtils.stringIfNull(dataEntity.getRoleName()));
            // Gender 2 shows 女 and any other value shows 男; upLoadForm maps the text back, 女 to 2
            // and anything else to 1.
            tv_sex.setText(dataEntity.getGender() == 2 ?"女":"男" );
            if(android.text.TextUtils.isEmpty(dataEntity.getAvatar())){
                ViewsUtils.loadRoundImg(iv_headImage,"",R.drawable.img_head_portrait,8);
            }else{
                ViewsUtils.loadRoundImg(iv_headImage,dataEntity.getAvatar(),R.drawable.img_head_portrait,8);
            }
            // Assigned even when the avatar is empty, so save() refuses with a toast until a
            // picture is chosen.
            headPath = dataEntity.getAvatar();

            if(dataEntity.getNickname() != null){
                et_name.setText(dataEntity.getNickname());
                // After 500 ms, on the main thread because it touches views, the cursor is moved
                // past the nickname and the field is focused again.
                Observable.timer(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                et_name.setSelection(et_name.getText().length());
                                et_name.setFocusable(true);
                                et_name.requestFocus();
                                et_name.setFocusableInTouchMode(true);
                            }
                        });
            }
            if(dataEntity.getTags() != null){
                // Tags are copied into the list rather than referenced, so later edits on the
                // label screen do not touch the cached profile object.
                checkLabelEntity.addAll(dataEntity.getTags());
                setLabel();
            }
            if(!android.text.TextUtils.isEmpty(dataEntity.getIntro())){
                tv_introduction.setText(dataEntity.getIntro());
            }
        }

    }

    @Override
    protected void initListener() {
        super.initListener();
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                activityFinish();
            }
        });
    }

    /**
     * Every row bound in the view binding class lands here; the position row matches a case but
     * does nothing.
     */
    @OnClick({R.id.ll_head,R.id.ll_position,R.id.ll_sex,R.id.btn_save,R.id.ll_introduction,R.id.ll_label})
    public void onViewClicked(View view) {
        if (AntiShakeUtils.isInvalidClick(view)) {
            return;
        }
        switch (view.getId()){
            case R.id.ll_head:
                // 上传头像
                showHeadPicker();
                break;
            case R.id.ll_position:
                // 职位

                break;
            case R.id.ll_sex:
                // 性别
                showSex();
                break;
            case R.id.btn_save:
                // 保存
                save();
                break;
            case R.id.ll_introduction:
                // 个人简介
                DialogUtils.showIntroductionDialog(activity, getIntroduction(), new CallBack() {
                    @Override
                    public void callBack(Object object) {
                        tv_introduction.setText(object.toString());
                    }
                });
                break;
            case R.id.ll_label:
                // 标签
                setValue("checkLabelEntity",getGson().toJson(checkLabelEntity));
                skipActivityForResult(activity, LabelListActivity.class, new ActivityResult.Callback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        if(data != null){
                            try {
                                List<LabelEntity> labelEntities =  getGson().fromJson(data.getStringExtra("addLabelEntities"),new TypeToken<List<LabelEntity>>() {}.getType());
                                checkLabelEntity.clear();
                                checkLabelEntity.addAll(labelEntities);
                                setLabel();
                            }catch (Exception e){
                                LogUtils.e("没有获取到选择的标签");
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * Joins the names of tags whose id is above zero with a full-width comma and drops the
     * trailing one. For ids 3 "A", 0 "B" and 5 "C" the builder holds "A，C，" and the label shows
     * "A，C"; with no such tags it shows 未添加.
     */
    private void setLabel() {
        StringBuilder builder = new StringBuilder();
        for (LabelEntity labelEntity:checkLabelEntity) {
            if(labelEntity.getId() > 0){
                builder.append(labelEntity.getTagName());
                builder.append("，");
            }
        }
        if(TextUtils.isNullString(builder.toString())){
            tv_label.setText("未添加");
        }else{
            tv_label.setText(builder.substring(0,builder.toString().length()-1));
        }
    }

    /**
     * The placeholder 未填写 counts as no introduction: the branch runs only on an exact match, so it
     * returns an empty string, and any other text is returned unchanged.
     */
    private String getIntroduction() {
        if("未填写".equals(tv_introduction.getText().toString())){
            return tv_introduction.getText().toString().replace("未填写","");
        }else{
            return tv_introduction.getText().toString();
        }
    }

    /**
     * Pictures are cropped to 320 by 320 and saved as PNG under FilesUtils.getSHPath(); upLoadFile
     * sends them with the image/png type.
     */
    private void initHeadTool() {
        String path = FilesUtils.getSHPath();
        getPic = CameraGalleryGetPic.newBuilder(this)
                .setPicPath(path)
                .isCrop(true)
                .setScale(320,320)
                .setFormat(CameraGalleryGetPic.FORMAT_PNG).build();
    }


    private void showHeadPicker(){
        // Item 0 opens the gallery and item 1 the camera; both report back through getPictureCall.
        DialogUtils.showBottomDialog(this, new String[]{"相册","拍照"}, (position, dialog) -> {
            if(position == 0){
                getPic.galleryGetPic(getPictureCall());
            }else if(position == 1){
                getPic.cameraGetPic(getPictureCall());
            }
        });
    }

    private PictureCall getPictureCall() {
        return new PictureCall() {
            @Override
            public void result(String picPath) {
                // Only a non-empty path to an existing file replaces headPath and the preview;
                // otherwise the previous avatar stays.
                if(!TextUtils.isNullString(picPath)){
                    File file = new File(picPath);
                    if(file.exists()){
                        headPath = picPath;
                        ViewsUtils.loadRoundImg(iv_headImage,picPath,R.drawable.img_head_portrait,8);
                    }
                }
            }
        };
    }

    private void showSex(){
        String[] stringList = {"男", "女"};
        ViewsUtils.hideSoftInput(this, et_name);
        // The keyboard is hidden from et_name before the picker opens; the bounds check keeps an
        // out-of-range position from indexing the array.
        DialogUtils.showBottomDialog(this, stringList,(position, dialog) -> {
            if(position < stringList.length) {
                tv_sex.setText(stringList[position]);
            }
        });
    }


    /**
     * Checks run in order (avatar, non-empty name, name length limit 12 as measured by ViewsUtils,
     * non-empty phone) and the first failure shows a toast and stops; WeChat and email are not
     * checked.
     */
    private void save() {
        if(TextUtils.isNullString(headPath)){
            DialogUtils.toastLong("请上传头像");
            return;
        }
        if(TextUtils.isNullString(et_name.getText().toString())){
            DialogUtils.toastLong("请输入姓名");
            return;
        }
        if(ViewsUtils.editTextBeyondMaxLength(et_name.getText().toString(), 12)){
            DialogUtils.toastLong("姓名不能超过，6位中文字符或者英文12个字符");
            return;
        }

        if(TextUtils.isNullString(et_phone.getText().toString())){
            DialogUtils.toastLong("请输入手机号");
            return;
        }

        // The prefix test also matches "https" addresses, which are sent as they are with no
        // upload.
        if(headPath.startsWith("http")){
            // 网络地址，不用上传
            showLoading();
            upLoadForm(headPath);
        }else{
            File file = new File(headPath);
            if(file.exists()){
                // 上传头像
                showLoading();
                getUpLoadUrl();
            }else{
                DialogUtils.toastLong("请上传头像");
            }
        }
    }

    /**
     * Asks the app server for upload credentials of type "image"; a response without data shows a
     * toast and closes the loading dialog instead of uploading.
     */
    private void getUpLoadUrl(){
        RxBuilder rxBuilder = RxBuilder
                .newBuilder(this)
                .setDialogAttribute(false, true, true)
                .setIsDefaultToast(false,rxManager)
                .bindRx();
        HttpApi httpApi = rxBuilder.createApi(HttpApi.class, AppUtils.getHost());
        Observable<HttpResponse<UpLoadFileEntity>> observable = httpApi.getUpLoadUrl("image");
        rxBuilder.setCallBack(observable,new HttpCallBack<HttpResponse<UpLoadFileEntity>>(activity) {
            @Override
            public void onSuccess(HttpResponse<UpLoadFileEntity> t) {
                super.onSuccess(t);
                if(t != null && t.getData() != null){
                    upLoadFile(t.getData());
                }else{
                    DialogUtils.toastLong("图片上传失败");
                    dismissLoading();
                }
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                dismissLoading();
            }
        });
    }

    private void upLoadFile(UpLoadFileEntity upLoadFileEntity){
        File file = new File(headPath);
        String fileName  = file.getName();

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // The object key is the credential directory plus the local file name, for example dir
        // "avatar/" and file "a.png" give "avatar/a.png"; the same pieces build the URL passed to
        // upLoadForm, so the two must stay in step.
        builder.addFormDataPart("key", upLoadFileEntity.getDir() + fileName);
        builder.addFormDataPart("OSSAccessKeyId", upLoadFileEntity.getAccessid());
        builder.addFormDataPart("policy", upLoadFileEntity.getPolicy());
        builder.addFormDataPart("Signature", upLoadFileEntity.getSignature());
        // Asks the storage host to reply with status 200 on success.
        builder.addFormDataPart("success_action_status","200");

        // The file part is added after the signed policy fields.
        builder.addFormDataPart("file", fileName,
                RequestBody.create(MediaType.parse("image/png"), file));

        RxBuilder rxBuilder = RxBuilder.newBuilder(this)
                .setDialogAttribute(false, false, false)
                .setIsDefaultToast(false,rxManager)
                .bindRx();
        // RxUpLoadCallBack is passed in and the request goes to upLoadFileEntity.getHost(), not
        // the app server host.
        HttpApi httpApi = rxBuilder.createApi(HttpApi.class, AppUtils.getHost(), new RxUpLoadCallBack());
        Observable<HttpResponse<Object>> observable = httpApi.upLoadFile(upLoadFileEntity.getHost(),builder.build());
        rxBuilder.setCallBack(observable,new HttpCallBack<HttpResponse<Object>>(activity) {
            @Override
            public void onSuccess(HttpResponse<Object> t) {
                super.onSuccess(t);
                // 上传成功后，请求后台上传的接口
                upLoadForm(upLoadFileEntity.getHost() + "/" + upLoadFileEntity.getDir() + fileName);
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                // A ResultException carrying code 200 is handled as a finished upload and the
                // profile update still runs; any other failure only closes the loading dialog.
                if(e instanceof ResultException && ((ResultException)e).getCode() == 200){
                    // 上传成功后，请求后台上传的接口
                    upLoadForm(upLoadFileEntity.getHost() + "/" + upLoadFileEntity.getDir() + fileName);
                }else{
                    // 上传失败
                    dismissLoading();
                }
            }
        });
    }

    /**
     * The parameter shadows the field of the same name, so the request and the "faceUrl" extra use
     * the final remote URL.
     */
    private void upLoadForm(String headPath){
        Map<String, String> params = new HashMap<>();
        params.put("avatar",headPath);
        params.put("nickname",et_name.getText().toString());
        params.put("tel",et_phone.getText().toString());
        params.put("wxAccount",et_weChat.getText().toString());
        params.put("email",et_email.getText().toString());
        params.put("gender","女".contentEquals(tv_sex.getText()) ?String.valueOf(2):String.valueOf(1));
        params.put("intro",getIntroduction());
        // 选择的标签
        if(checkLabelEntity.size() == 0){
            params.put("tags[0]","-1");
        }else{
            for (int i = 0; i < checkLabelEntity.size(); i++) {
                params.put("tags["+i+"]", String.valueOf(checkLabelEntity.get(i).getId()));
            }
        }
        RxBuilder rxBuilder = RxBuilder.newBuilder(activity)
                .setDialogAttribute(false, true, true)
                .setIsDefaultToast(false,rxManager)
                .bindRx();
        HttpApi httpApi = rxBuilder.createApi(HttpApi.class, AppUtils.getHost());
        Observable<HttpResponse<Object>> observable = httpApi.updateUserInfo(params);
        rxBuilder.setCallBack(observable,new HttpCallBack<HttpResponse<Object>>(activity) {
            @Override
            public void onSuccess(HttpResponse<Object> t) {
                dismissLoading();
                Intent intent = new Intent();
                // Returns what the previous screen may need to refresh (avatar URL, gender as 2 or
                // 1, nickname) before the screen closes.
                intent.putExtra("faceUrl",headPath);
                intent.putExtra("gender","女".contentEquals(tv_sex.getText()) ?2:1);
                intent.putExtra("nickname",et_name.getText().toString());
                // The result code is RESULT_CANCELED. Callers must read the intent extras, not rely
                // on the code.
                setResult(RESULT_CANCELED, intent);
                activityFinish();
            }
            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                dismissLoading();
            }
        });
    }

}
