/*
 * Static helpers shared across the app: host selection, the signed-in user's profile, device and
 * package info, logout, share dialogs, emoji grids, and formatting of durations, distances and
 * labels. The host fields cache values keyed by HOST_ID, an index into Constants.HOST_LIST.
 * setCurrentHostIndex refreshes both cached URLs at once, while getHost and getH5Host fill them on
 * first read. Every profile getter goes through getUseInfoEntity, which re-reads and re-parses the
 * latest stored login row on each call, so values follow whatever the login flow last saved. The
 * "token" preference is read by getToken and getH5Url and cleared by logout.
 */
package com.zd.cstscrm.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.bhm.sdk.bhmlibrary.utils.ActivityStackUtils;
import com.bhm.sdk.bhmlibrary.utils.SPUtils;
import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.base.BaseApplication;
import com.zd.cstscrm.constants.Constants;
import com.zd.cstscrm.entity.FaceEntity;
import com.zd.cstscrm.entity.HostEntity;
import com.zd.cstscrm.entity.LabelsEntity;
import com.zd.cstscrm.entity.ShareStatisticalEntity;
import com.zd.cstscrm.entity.UseInfoEntity;
import com.zd.cstscrm.greenDao.GreenDaoOperation;
import com.zd.cstscrm.greenDao.bean.LoginDaoBean;
import com.zd.cstscrm.ui.activity.LoginActivity;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * 公用类
 */
public class AppUtils {

    /**
     * Index into Constants.HOST_LIST. It is package-private, so other classes in this package can
     * read it, and it defaults to 0, so the first host entry is used until setCurrentHostIndex
     * runs.
     */
    static int HOST_ID;

    /**
     * Cached base URLs for the API and H5 pages. An empty string means the value has not been
     * resolved yet, so the getters look it up from the current HostEntity on first use.
     */
    private static String HOST = "",H5HOST="";

    /**
     * Starts empty. getDeviceCode returns its computed value without storing it here.
     */
    public static String DEVICE_CODE = "";

    /**
     * Builds the Authorization header value by putting "Bearer " in front of the stored token.
     * With no token saved, the result is "Bearer " followed by nothing.
     */
    public static String getToken(Context context) {
        return "Bearer " + SPUtils.get(context, "token", "").toString();
    }

    /**
     * Overwrites both cached URLs straight away, so later getHost and getH5Host calls skip their
     * lazy lookup. position must be a valid index into Constants.HOST_LIST, or the list lookup
     * throws.
     */
    public static void setCurrentHostIndex(int position) {
        HOST_ID = position;
        HOST = getCurrentHostEntity().getHost();
        H5HOST = getCurrentHostEntity().getH5Host();
    }

    private static HostEntity getCurrentHostEntity() {
        return Constants.HOST_LIST.get(HOST_ID);
    }

    /**
     * The current HostEntity is consulted only while the cache is empty. A host whose URL is
     * itself empty is therefore looked up again on every call.
     */
    public static String getHost() {
        if (TextUtils.isEmpty(HOST)) {
            HOST = getCurrentHostEntity().getHost();
        }
        return HOST;
    }

    private static String getH5Host() {
        if (TextUtils.isEmpty(H5HOST)) {
            H5HOST = getCurrentHostEntity().getH5Host();
        }
        return H5HOST;
    }

    /**
     * The last row returned by queryAll is taken as the current login, and its userInfo JSON is
     * deserialized with the shared ObjectMapper. Several cases return a new empty DataEntity
     * instead of null: no rows, a null row, empty JSON, or a parse error (which is logged).
     */
    public static UseInfoEntity.DataEntity getUseInfoEntity() {
        List<LoginDaoBean> list = GreenDaoOperation.queryAll(LoginDaoBean.class);
        UseInfoEntity.DataEntity dataEntity;
        LoginDaoBean bean;
        if (null != list && list.size() > 0) {
            bean = list.get(list.size() - 1);
            if (null != bean && !TextUtils.isEmpty(bean.getUserInfo())) {
                try {
                    dataEntity =
                            SingleMethodUtils.getInstance().getObjectMapper().readValue(bean.getUserInfo(), UseInfoEntity.DataEntity.class);
                    return dataEntity;
                } catch (Exception e) {
                    LogUtils.wtf(e.getMessage());
                }
            }
        }
        return new UseInfoEntity.DataEntity();
    }

    public static String getUid() {
        // getUseInfoEntity never returns null, so the "0" branch is not reached. With no stored
        // login, the id comes from an empty DataEntity instead. The getters below use the same
        // pattern.
        UseInfoEntity.DataEntity dataEntity = AppUtils.getUseInfoEntity();
        if (null != dataEntity) {
            return dataEntity.getId();
        } else {
            return "0";
        }
    }

    /**
     * 需要放在生成名片图片的地址
     */
    public static String getShareBusinessCardImg() {
        // Like every getter here, each call queries the database and parses JSON again, so
        // repeated calls in a loop repeat that work.
        UseInfoEntity.DataEntity dataEntity = AppUtils.getUseInfoEntity();
        if (null != dataEntity) {
            return dataEntity.getShareBusinessCardImg();
        } else {
            return "0";
        }
    }

    /**
     * 获取IM id
     */
    public static String getIMUid() {
        UseInfoEntity.DataEntity dataEntity = AppUtils.getUseInfoEntity();
        if (null != dataEntity) {
            return dataEntity.getIm_au_id();
        } else {
            return "0";
        }
    }

    /**
     * 获取城市id
     */
    public static int getAreaId() {
        // The result is an int, so with no stored login the value is whatever default an empty
        // DataEntity holds for the area id.
        UseInfoEntity.DataEntity dataEntity = AppUtils.getUseInfoEntity();
        if (null != dataEntity) {
            return dataEntity.getAreaId();
        } else {
            return 0;
        }
    }

    public static String getNickName() {
        UseInfoEntity.DataEntity dataEntity = AppUtils.getUseInfoEntity();
        if (null != dataEntity) {
            return dataEntity.getNickname();
        } else {
            return "";
        }
    }

    public static String getUserPhone() {
        UseInfoEntity.DataEntity dataEntity = AppUtils.getUseInfoEntity();
        if (null != dataEntity) {
            return dataEntity.getTel();
        } else {
            return "";
        }
    }

    public static String getXCXId() {
        UseInfoEntity.DataEntity dataEntity = AppUtils.getUseInfoEntity();
        if (null != dataEntity) {
            return dataEntity.getNative_id();
        } else {
            return "0";
        }
    }

    /**
     * Falls back to "1.0.0" only when the package lookup throws. The catch block is empty, so the
     * failure is not logged.
     */
    public static String getVersionName(Context context) {
        String versionName = "1.0.0";
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * 获取设备唯一编码
     */
    public static String getDeviceCode(Context context) {
        // Starts from the ANDROID_ID setting. This value reaches the fallback UUID only if an
        // exception occurs before the digit string below is fully built.
        String identification = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            // Builds a 15-character digit string: "35" followed by the last digit of the length of
            // each of 13 Build fields. For example, a BRAND of length 7 contributes 7 and a MODEL
            // of length 12 contributes 2.
            identification = "35" + //we make this look like a valid IMEI
                    Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                    Build.SUPPORTED_ABIS[0].length() % 10 + Build.DEVICE.length() % 10 +
                    Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 +
                    Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 +
                    Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 +
                    Build.TAGS.length() % 10 + Build.TYPE.length() % 10 +
                    Build.USER.length() % 10;
            // On API 26 and above, Build.getSerial is used, and it can throw SecurityException
            // without the phone-state permission. Any exception goes to the catch, which hashes
            // whatever identification holds at that point.
            String serial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
            // The two hashCodes become the most and least significant 64 bits of the UUID, so the
            // same build fields and serial give the same string every time.
            identification = new UUID(identification.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            //fall back to the id build itself:
            identification = new UUID(identification.hashCode(), -1675848144L).toString();
        }
        return identification;
    }

    /**
     * 注销用户
     */
    public static void logout(BaseActivity baseActivity) {
        // Repeated logout triggers that arrive too quickly, as judged by AntiShakeUtils, return
        // here without doing anything.
        if (AntiShakeUtils.isFastDealLogout()) {
            return;
        }

        //已在登录页则不再处理
        if (null != ActivityStackUtils.getActivityStack() &&
                ActivityStackUtils.getActivityStack().size() > 0 &&
                null != ActivityStackUtils.currentActivity() &&
                ActivityStackUtils.currentActivity() instanceof LoginActivity) {
            return;
        }

        // The IM session and notifications are cleared and the token and isLogin flags are reset
        // before every activity is finished. This way, the login screen started last opens with no
        // stale session. FLAG_ACTIVITY_NEW_TASK lets that start happen after the stack has been
        // emptied.
        IMUtils.IMLogout();
        Notifications.getInstance(baseActivity).clearAllNotifications();
        SPUtils.put(baseActivity, "token", "");
        SPUtils.put(baseActivity, "isLogin", false);
        ActivityStackUtils.finishAllActivity();
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(baseActivity, LoginActivity.class);
        baseActivity.startActivity(intent);
    }

    //获取AndroidManifest.xml的<meta-data>标签数据
    public static String getAppMetaStringData(Context context, String key, String value) {
        ApplicationInfo applicationInfo;
        try {
            // value is both the default and the result. It comes back unchanged when the key is
            // missing or the package lookup fails.
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            value = bundle.getString(key, value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    //获取AndroidManifest.xml的<meta-data>标签的int数据
    public static int getAppMetaIntData(Context context, String key, int value) {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            // Bundle.getInt returns the passed default when the key is missing or was declared in
            // the manifest with a non-integer value.
            value = bundle.getInt(key, value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /*
     * 显示分享弹窗
     */
    public static void showShareDialog(BaseActivity activity, String title, String text, String image, String url, String coverImgUrl, ShareStatisticalEntity shareStatisticalEntity) {
        // Defaults isEdit to true.
        showShareDialog(activity, title, text, image, url, coverImgUrl, true, shareStatisticalEntity);
    }

    public static void showShareDialog(BaseActivity activity, String title, String text, String image, String url, String coverImgUrl, boolean isEdit, ShareStatisticalEntity shareStatisticalEntity) {
        // Option 0 shares the page url with share sub-type 1 and records url in the statistics.
        // Option 1 shares the image with no link, using sub-type 2, and records the image. The
        // shared statistics entity is mutated before each share, so it reflects the last choice
        // made.
        DialogUtils.showShareDialog(activity, new String[]{"分享好友", "分享朋友圈", "保存图片至相册"}, true, isEdit, false, (position, v) -> {
            if (position == 0) {
                shareStatisticalEntity.setShare_type_sub(1);
                shareStatisticalEntity.setShare_url(url);
                //分享给朋友
                ShareUtils.getShareUtils().reqToWx(activity).shareToWx(title, text, "", url, coverImgUrl, 2, shareStatisticalEntity);
            } else if (position == 1) {
                shareStatisticalEntity.setShare_type_sub(2);
                shareStatisticalEntity.setShare_url(image);
                //分享给朋友圈
                ShareUtils.getShareUtils().reqToWx(activity).shareToWx(title, text, image, null, coverImgUrl, 1, shareStatisticalEntity);
            }
        });
    }


    /**
     * Rate limiter keyed by a preference name. It returns true and stores the current time when
     * nothing is stored yet (0) or when at least duration ms have passed; otherwise it returns
     * false without updating. For example, with duration 60000, a time stored 30 s ago gives
     * false, while one stored 61 s ago gives true and resets the time.
     */
    public static boolean timeOutDoSomething(String key, long duration) {
        long timeCurrent = System.currentTimeMillis();
        long timeMemory = (long) SPUtils.get(BaseApplication.getApplication(), key, 0L);
        if (timeMemory != 0) {
            if (timeCurrent - timeMemory < duration) {
                return false;
            }
        }
        SPUtils.put(BaseApplication.getApplication(), key, timeCurrent);
        return true;
    }

    /**
     * Builds 5 pages of emoji entries, each holding up to 20 faces plus a trailing delete item
     * with id 99. Page j covers ids j*20 to j*20+19, and the break stops at 99, so the last page
     * holds ids 80 to 98 (19 faces). Constants.FACE_LIST therefore needs at least 99 names.
     */
    public static List<FaceEntity> getFaceList(BaseActivity baseActivity) {
        List<FaceEntity> list = new ArrayList<>();
        for (int j = 0; j < 5; j++) {
            FaceEntity faceEntity = new FaceEntity();
            List<FaceEntity.FaceItemEntity> imgList = new ArrayList<>();
            for (int i = 0; i < 20; i++) {
                int pos = j * 20 + i;
                if (pos >= 99) {
                    break;
                }
                FaceEntity.FaceItemEntity faceItemEntity = new FaceEntity.FaceItemEntity();
                faceItemEntity.setId(pos);
                faceItemEntity.setName(Constants.FACE_LIST[pos]);
                imgList.add(faceItemEntity);
            }
            FaceEntity.FaceItemEntity faceItemEntity = new FaceEntity.FaceItemEntity();
            faceItemEntity.setId(99);
            faceItemEntity.setName("删除");
            imgList.add(faceItemEntity);
            faceEntity.setList(imgList);
            list.add(faceEntity);
        }
        return list;
    }

    /**
     * Loads the asset named "<id>.png" and scales it to a dp_26 square, with width and height
     * scaled independently. For example, a 52×52 image with dp_26 at 78 px gets a scale of 1.5 on
     * each axis. Returns null when the asset cannot be opened.
     */
    public static Bitmap getFaceById(BaseActivity baseActivity, int id) {
        AssetManager am = baseActivity.getAssets();
        Bitmap bitmap = null;
        try {
            InputStream is = am.open(id + ".png");
            bitmap = BitmapFactory.decodeStream(is);
            //获得图片的宽、高
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            //获得要缩放的比例
            float scaleWidth = baseActivity.getResources().getDimension(R.dimen.dp_26) / width;
            float scaleHeight = baseActivity.getResources().getDimension(R.dimen.dp_26) / height;
            // 设置缩放比例
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            //新生成bitmap
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Formats a duration given in seconds. For example, 3725 gives 1时2分5秒 (3725/3600 = 1, then
     * 125/60 = 2, remainder 5). Values of 86400 or more give 很久, and negative values fall into the
     * first branch.
     */
    public static String changeTime(int second) {
        if (second < 60) {
            return second + "秒";
        } else if (second < 60 * 60) {
            return second / 60 + "分" + second % 60 + "秒";
        } else if (second < 60 * 60 * 24) {
            return second / (60 * 60) + "时" + (second % 3600) / 60 + "分" + second % 60 + "秒";
        } else {
            return "很久";
        }
    }

    /**
     * Maps a label name to background and text colour resource ids. Unknown names fall back to the
     * same blue pair as 访客, and so does null, because equals is called on the literal.
     */
    public static LabelsEntity getLabelsEntity(String name) {
        LabelsEntity labelsEntity = new LabelsEntity();
        if ("访客".equals(name)) {
            labelsEntity.setBgColor(R.color.color_label_blue_bg);
            labelsEntity.setTextColor(R.color.color_label_blue);
        } else if ("线索".equals(name)) {
            labelsEntity.setBgColor(R.color.color_label_green_bg);
            labelsEntity.setTextColor(R.color.color_label_green);
        } else if ("商机".equals(name)) {
            labelsEntity.setBgColor(R.color.color_label_origin_bg);
            labelsEntity.setTextColor(R.color.color_label_origin);
        } else if ("他人线索".equals(name)) {
            labelsEntity.setBgColor(R.color.color_7c_bg);
            labelsEntity.setTextColor(R.color.color_7c);
        } else if ("邀约".equals(name)) {
            labelsEntity.setBgColor(R.color.color_assist_bg);
            labelsEntity.setTextColor(R.color.color_assist);
        } else if ("公海".equals(name)) {
            labelsEntity.setBgColor(R.color.color_label_light_blue_bg);
            labelsEntity.setTextColor(R.color.color_label_light_blue);
        } else {
            labelsEntity.setBgColor(R.color.color_label_blue_bg);
            labelsEntity.setTextColor(R.color.color_label_blue);
        }
        return labelsEntity;
    }

    /**
     * Values below 1000 metres are shown as they are. Otherwise kilometres are shown with the
     * pattern #.0, so 1234 gives 1.2km and 15000 gives 15.0km.
     */
    public static String changeDistance(int size) {
        if (size < 1000) {
            return size + "m";
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            return decimalFormat.format(size / 1000.0) + "km";
        }
    }

    /**
     * 名字转id(全部来源-1)
     */
    public static int getIdByName(String name) {
        // Names from different groups map onto the same numbers, so the meaning of an id depends
        // on the caller's context. Unlisted names, including the 全部 entries, give -1. Switching on
        // a null name throws NullPointerException.
        switch (name) {
            case "图文获客":
            case "待跟进":
            case "无意向":
                return 1;
            case "海报获客":
            case "即将逾期":
            case "初次沟通":
            case "无人接听":
                return 2;
            case "视频获客":
            case "邀约":
            case "已购本品":
                return 3;
            case "名片获客":
            case "到店":
            case "已购竞品":
                return 4;
            case "活动获客":
            case "试驾":
            case "非本地区":
                return 5;
            case "自然流量":
                return 0;
            case "下订":
            case "转让线索":
            case "经纪人推荐":
                return 6;
            case "交车":
            case "其他":
                return 7;
            case "全部来源":
            case "全部状态":
            case "全部阶段":
            default:
                return -1;
        }
    }

    /**
     * H5直接用get获取参数的拼接
     */
    public static String getH5Url(String suffixUrl) {
        // suffixUrl must already end with ? or &, because the parameters are appended directly.
        // For example, the suffix "page?" gives
        // "<h5host>page?session=<token>&v=<version>&from=android".
        StringBuilder url = new StringBuilder(getH5Host() + suffixUrl);
        url.append(String.format("session=%s&v=%s&from=%s", SPUtils.get(BaseApplication.getApplication(), "token", "").toString(), getVersionName(BaseApplication.getApplication()), "android"));
        return url.toString();
    }

    /**
     * 获取复制板内容
     */
    public static String getSystemCopyContent(BaseActivity baseActivity) {
        // Returns the first clip item's text. It returns "" when there is no clipboard service, no
        // clip, no items, or the text is null or empty; a non-text item's null text becomes ""
        // through Objects.toString.
        ClipboardManager clipboardManager = (ClipboardManager) baseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            if (clipboardManager.hasPrimaryClip() && null != clipboardManager.getPrimaryClip() && clipboardManager.getPrimaryClip().getItemCount() > 0) {
                String targetContent = Objects.toString(clipboardManager.getPrimaryClip().getItemAt(0).getText(), "");
                if (!TextUtils.isEmpty(targetContent)) {
                    return targetContent;
                }
            }
        }
        return "";
    }

    /**
     * 切换栏位名称
     */
    public static String getNameById(int id) {
        // Only ids 2 to 7 have names, and any other id gives "--". As a result,
        // getNameById(getIdByName("待跟进")) returns "--" rather than the original name.
        switch (id) {
            case 2:
                return "初次沟通";
            case 3:
                return "邀约";
            case 4:
                return "到店";
            case 5:
                return "试驾";
            case 6:
                return "下订";
            case 7:
                return "交车";
        }
        return "--";
    }
}
