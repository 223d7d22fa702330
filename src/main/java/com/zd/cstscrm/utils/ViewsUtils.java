/*
 * Static helpers for Android screens: they show and hide the soft keyboard and estimate whether it
 * is open, load images through Glide with rounded or circular transforms, check and shorten text
 * made of Chinese characters, letters and digits, and build one list item view for a
 * TextImageEntity. The image loaders share one path: the short public overloads fill in defaults
 * and call a full overload. That overload adds a resource-based thumbnail and error request from
 * loadTransform, so placeholders get the same shape as the final image. isContainChinese and
 * isContainLetter feed both editTextBeyondMaxLength and setTextViewFilter. No state is kept
 * between calls.
 */
package com.zd.cstscrm.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bhm.sdk.bhmlibrary.utils.DisplayUtil;
import com.bhm.sdk.bhmlibrary.utils.TextUtils;
import com.bhm.sdk.bhmlibrary.views.ShadowView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.tendcloud.dot.DotOnclickListener;
import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.entity.ShareStatisticalEntity;
import com.zd.cstscrm.entity.TextImageEntity;
import com.zd.cstscrm.interfaces.OnFreshListener;
import com.zd.cstscrm.interfaces.OnRetryListener;
import com.zd.cstscrm.ui.activity.WebViewActivity;
import com.zd.cstscrm.views.BaseAlertDialog;
import com.zd.cstscrm.views.GlideCircleTransform;
import com.zd.cstscrm.views.GlideRoundTransform;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 视图工具类
 */
public class ViewsUtils {

    /**
     * 开始输入输入框并弹出键盘
     *
     * @param context ，开启输入的上下文
     * @param editText ，输入框
     */
    public static void showSoftInput(Context context, EditText editText) {
        //请求获取焦点
        editText.setFocusable(true);
        // Focus must be on the EditText before showSoftInput, because the input method attaches to
        // the focused view; making it focusable in touch mode lets requestFocus succeed while the
        // device is in touch mode.
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.showSoftInput(editText, 0);
    }

    /**
     * 关闭输入键盘
     *
     * @param context ，关闭输入的上下文
     * @param binder ，提供窗口令牌的视图
     */
    public static void hideSoftInput(Context context, View binder) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token is null while the view is not attached to a window, so in that case
            // no hide request is sent.
            if (binder != null && binder.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(binder.getWindowToken(), 0);
            }
        }
    }

    /**
     * 设置带有阴影与渐变效果的背景
     *
     * @param context ，视图上下文
     * @param view ，目标视图
     * @param backgroundColor ，渐变颜色数组，第一个元素同时作为背景色与阴影色
     * @param radius ，圆角半径(dp)
     */
    public static void setViewCir(Context context, View view, int[] backgroundColor, int radius) {
        // backgroundColor needs at least one element, because index 0 supplies both the base and
        // the shadow color while the whole array becomes the gradient. radius arrives in dp and is
        // converted to pixels here.
        ShadowView.newBuilder()
                .setTargetView(view)
                .setColor(backgroundColor[0])
                .setShadowColor(backgroundColor[0])
                .setGradientColorArray(backgroundColor)
                .setRadius(DisplayUtil.dp2px(context, radius))
                .build();
    }

    /**
     * 加载圆角图片
     *
     * @param imgView 目标视图
     * @param url 图片地址
     * @param placeholderResId 默认图与出错图资源id
     * @param radius 圆角半径
     */
    public static void loadRoundImg(ImageView imgView, String url, int placeholderResId, float radius) {
        // Uses one resource as both placeholder and error image and passes isCache true. In the
        // full overload that skips the memory cache and uses DiskCacheStrategy.NONE, so every call
        // loads the image again.
        loadRoundImg(imgView,url,placeholderResId,placeholderResId,radius,true);
    }

    public static void loadRoundImg(ImageView imgView, String url, int placeholderResId, float radius, boolean isCache) {
        loadRoundImg(imgView,url,placeholderResId,placeholderResId,radius,isCache);
    }

    public static void loadRoundImg(ImageView imgView, String url, int placeholderResId, int errorResId, float radius,
            boolean isCache) {
        // A null url is replaced by an empty string, so Glide's load always receives a String
        // model rather than null.
        if (url == null) {
            url = "";
        }
        // The main request gets the rounded transform. loadTransform builds matching rounded
        // requests from the placeholder and error resources: the thumbnail shows while the url
        // loads, and the error request runs if the load fails. isCache true skips the memory cache
        // and disk caching; false keeps memory caching and uses AUTOMATIC disk caching.
        Glide.with(imgView.getContext())
                .load(url)
                .skipMemoryCache(isCache)
                .diskCacheStrategy(isCache ? DiskCacheStrategy.NONE : DiskCacheStrategy.AUTOMATIC)
                .apply(new RequestOptions().placeholder(placeholderResId).error(errorResId).transform(new GlideRoundTransform(imgView.getContext(), radius)))
                .thumbnail(loadTransform(imgView.getContext(), placeholderResId, radius,isCache))
                .error(loadTransform(imgView.getContext(), errorResId, radius,isCache))
                .into(imgView);
    }

    public static void loadRoundImg(ImageView imgView, Uri imgUri, int placeholderResId, float radius,
            boolean isCache) {
        loadRoundImg(imgView, imgUri,placeholderResId,placeholderResId,radius,isCache);
    }

    public static void loadRoundImg(ImageView imgView, Uri imgUri, int placeholderResId, float radius) {
        loadRoundImg(imgView, imgUri,placeholderResId,placeholderResId,radius,true);
    }

    public static void loadRoundImg(ImageView imgView, Uri imgUri, int placeholderResId, int errorResId, float radius,
            boolean isCache) {
        // With a null Uri the error resource itself becomes the model, so the view still shows a
        // rounded error image through the normal pipeline.
        Glide.with(imgView.getContext())
                .load(imgUri == null ? (Object) errorResId : (Object) imgUri)
                .skipMemoryCache(isCache)
                .diskCacheStrategy(isCache ? DiskCacheStrategy.NONE : DiskCacheStrategy.AUTOMATIC)
                .apply(new RequestOptions().placeholder(placeholderResId).error(errorResId).transform(new GlideRoundTransform(imgView.getContext(), radius)))
                .thumbnail(loadTransform(imgView.getContext(), placeholderResId, radius,isCache))
                .error(loadTransform(imgView.getContext(), errorResId, radius,isCache))
                .into(imgView);
    }

    /**
     * 加载圆图
     *  @param imgView
     * @param url
     * @param placeholdErrResId 默认图与出错图资源id
     * @param isCache true时跳过内存与磁盘缓存
     */
    public static void loadCircleImg(ImageView imgView, String url, int placeholdErrResId, boolean isCache) {
        loadCircleImg(imgView,url,placeholdErrResId,placeholdErrResId,isCache);
    }

    /**
     * Defaults isCache to true, which turns off memory and disk caching for this load.
     */
    public static void loadCircleImg(ImageView imgView, String url, int placeholdErrResId) {
        loadCircleImg(imgView,url,placeholdErrResId,placeholdErrResId,true);
    }

    public static void loadCircleImg(ImageView imgView, String url, int placeholdResId, int errResId,
            boolean isCache) {
        if (url == null) {
            url = "";
        }
        // Same structure as the rounded url loader, but it uses GlideCircleTransform and the
        // two-argument loadTransform, so the placeholder, the error image and the final image are
        // all cropped to a circle.
        Glide.with(imgView.getContext())
                .load(url)
                .skipMemoryCache(isCache)
                .diskCacheStrategy(isCache ? DiskCacheStrategy.NONE : DiskCacheStrategy.AUTOMATIC)
                .apply(new RequestOptions().placeholder(placeholdResId).error(errResId).transform(new GlideCircleTransform(imgView.getContext())))
                .thumbnail(loadTransform(imgView.getContext(), placeholdResId,isCache))
                .error(loadTransform(imgView.getContext(), errResId,isCache))
                .into(imgView);
    }

    /**
     * Builds the rounded resource request used as the placeholder thumbnail and as the error
     * image. Its cache flags follow the main request.
     */
    private static RequestBuilder<Drawable> loadTransform(Context context, int resId, float radius,
            boolean isCache) {
        //以资源图片作为缩略图的请求
        return Glide.with(context)
                .load(resId)
                .skipMemoryCache(isCache)
                .diskCacheStrategy(isCache ? DiskCacheStrategy.NONE : DiskCacheStrategy.AUTOMATIC)
                .apply(new RequestOptions().transform(new GlideRoundTransform(context, radius)));
    }

    /**
     * Circle variant of the thumbnail and error request, with cache flags matching the main request.
     */
    private static RequestBuilder<Drawable> loadTransform(Context context, int resId,
            boolean isCache) {
        //以资源图片作为缩略图的请求
        return Glide.with(context)
                .load(resId)
                .skipMemoryCache(isCache)
                .diskCacheStrategy(isCache ? DiskCacheStrategy.NONE : DiskCacheStrategy.AUTOMATIC)
                .apply(new RequestOptions().transform(new GlideCircleTransform(context)));
    }

    /**
     * 华为机型且系统版本不低于8.1时隐藏软键盘
     *
     * @param context ，上下文，用于查找InputMethodManager
     * @param editText ，关联EditText视图
     */
    public static void ifHuaweiHideSoftInput(Context context, EditText editText) {
        // O_MR1 is API level 27 (Android 8.1); on every other device this call does nothing.
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            hideSoftInput(context, editText);
        }
    }

    /**
     * Clears focus from the EditText only under the same manufacturer and API 27+ condition as
     * ifHuaweiHideSoftInput; on other devices it does nothing.
     */
    public static void clearFocus(EditText editText) {
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            editText.clearFocus();
        }
    }

    /**
     * 判断文字是否超出约定范围
     *
     * @param content ，要显示的内容
     * @param maxLength ，约定长度范围
     * @return true表示超出范围或含有不允许的字符，false在约定范围内
     */
    public static boolean editTextBeyondMaxLength(String content, int maxLength) {
        // Starts as true, so input that fails the full-string pattern is reported as beyond the
        // limit. This includes an empty string, because the pattern needs at least one character.
        boolean isBeyond = true;
        // The pattern is compiled on every call. matches() needs every character to be in the
        // class, so a single space or punctuation mark makes the result true.
        Pattern pattern = Pattern.compile("[0-9a-zA-Z|\u4e00-\u9fa5]+");
        Matcher matcher = pattern.matcher(content);
        if (matcher.matches()) {
            if (isContainChinese(content) && isContainLetter(content)) {
                byte gbBytes[] = new byte[0];
                try {
                    // In GB2312 each covered Chinese character takes two bytes and each letter or
                    // digit one. For example "ab中文" is 6 bytes, so it fits when maxLength is 6.
                    gbBytes = content.getBytes("gb2312");
                } catch (UnsupportedEncodingException e) {
                    // If the encoding is unavailable, the error is logged and gbBytes stays empty.
                    // Its length of 0 then passes any non-negative maxLength, and the method
                    // returns false.
                    LogUtils.wtf(e.getMessage());
                }
                if (gbBytes.length <= maxLength) {
                    isBeyond = false;
                } else {
                    isBeyond = true;
                }
            } else if (isContainChinese(content)) {
                // Chinese-only text is held to half the limit in characters. With maxLength 10,
                // up to 5 characters pass.
                if (content.length() <= (maxLength / 2)) {
                    isBeyond = false;
                } else {
                    isBeyond = true;
                }
            } else if (isContainLetter(content)) {
                // Letters and digits count one per character: "abc123" gives false with maxLength
                // 6 and true with maxLength 5.
                if (content.length() <= maxLength) {
                    isBeyond = false;
                } else {
                    isBeyond = true;
                }
            }
        }
        return isBeyond;
    }

    /**
     * 设置输入框过滤器，不让输入特殊字符
     * @param editText
     */
    public static void setEditTextInputFilter(EditText editText) {
        // Each call replaces the view's whole filter array with this single filter, so filters set
        // elsewhere, such as a maxLength from the layout, are dropped.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile("[0-9a-zA-Z|\u4e00-\u9fa5]+");
                Matcher matcher = pattern.matcher(source.toString());
                // Only the inserted text (source) is checked, not the resulting content. Returning
                // "" discards the insertion, and null keeps it unchanged, so a pasted string with
                // one disallowed character is rejected as a whole. A deletion has an empty source,
                // which fails the pattern, and returning "" simply replaces the deleted range with
                // nothing.
                if (!matcher.matches()) {
                    return "";
                }
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }

    /**
     * Shortens the display text by character count, with a limit that depends on the content: 8
     * for mixed Chinese and letters or digits, 6 for Chinese only, 12 for letters or digits only.
     * "..." is appended when text is cut, so "abcdefghijklmn" (14 characters) becomes
     * "abcdefghijkl...". Text with none of these characters, such as "" or only punctuation,
     * leaves the TextView unchanged.
     */
    public static void setTextViewFilter(TextView textView, String content) {
        if (isContainChinese(content) && isContainLetter(content)) {//包含字母、汉字的情况
            if (content.length() > 8) {
                textView.setText(content.substring(0, 8)+"...");
            } else {
                textView.setText(content);
            }
        } else if (isContainChinese(content)) {//包含汉字的情况
            if (content.length() > 6) {
                textView.setText(content.substring(0, 6)+"...");
            } else {
                textView.setText(content);
            }
        } else if (isContainLetter(content)) {
            if (content.length() > 12) {
                textView.setText(content.substring(0, 12)+"...");
            } else {
                textView.setText(content);
            }
        }
    }

    /**
     * 判断是否包含汉字
     *
     * @param txt 需要检测的内容
     * @return true包含汉字，false不包含
     */
    public static boolean isContainChinese(String txt) {
        String regEx = "[\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(txt);
        // find() succeeds on one matching character anywhere in the text, so "abc中" returns true.
        return m.find();
    }

    /**
     * 判断是否包含字母或数字
     *
     * @param txt 需要检测的内容
     * @return true包含字母或数字，false不包含
     */
    public static boolean isContainLetter(String txt) {
        String regEx = "[0-9a-zA-Z]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(txt);
        // Like isContainChinese, a single ASCII digit or letter anywhere is enough, so "中1"
        // returns true.
        return m.find();
    }

    /**
     * Inflates one list item and binds it to the entity. Because the layout is inflated with a
     * null parent, the item's root layout params take effect only once a parent adds it. The click
     * listeners capture textImageEntity, photoUrl and baseActivity, so the view keeps acting on
     * this entity.
     */
    public static View getTextImageItemView(BaseActivity baseActivity, TextImageEntity textImageEntity, OnFreshListener listener) {
        View llItemParent = LayoutInflater.from(baseActivity).inflate(R.layout.item_layout_text_image, null, false);

        LinearLayout llClickContent = llItemParent.findViewById(R.id.ll_click_content);
        ImageView ivImage = llItemParent.findViewById(R.id.iv_image);
        TextView tvContent = llItemParent.findViewById(R.id.tv_content);
        TextView tvTime = llItemParent.findViewById(R.id.tv_time);
        TextView tvCount = llItemParent.findViewById(R.id.tv_count);
        TextView btnShare = llItemParent.findViewById(R.id.tv_share);
        TextView btnPromote = llItemParent.findViewById(R.id.tv_promote);

        String photoUrl = textImageEntity.getPhoto_url();
        // Radius 6 through the default overload, so the cover image is loaded without caching.
        loadRoundImg(ivImage, photoUrl, R.drawable.img_placeholder, 6);

        tvContent.setText(TextUtils.stringIfNull(textImageEntity.getTitle()));
        tvTime.setText(TextUtils.stringIfNull(textImageEntity.getCreated_date()));
        // Html.fromHtml renders any markup in the formatted string resource around the promote
        // count.
        tvCount.setText(Html.fromHtml(baseActivity.getString(R.string.string_has_promote_count, textImageEntity.getPromote_num())));

        btnShare.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three handlers returns early when AntiShakeUtils.isInvalidClick
                // rejects the tap.
                if (AntiShakeUtils.isInvalidClick(v)) return;

                // The text id and detail url tie this share record to the item; setTemplateType
                // sets the template type after construction.
                ShareStatisticalEntity statisticalEntity = new ShareStatisticalEntity("0", 4, 1, 0, 1, String.valueOf(textImageEntity.getText_id()), textImageEntity.getDetail_url(), "");
                statisticalEntity.setTemplateType("1");

                AppUtils.showShareDialog(baseActivity,
                        TextUtils.stringIfNull(textImageEntity.getTitle()),
                        TextUtils.stringIfNull(textImageEntity.getContent()),
                        TextUtils.stringIfNull(textImageEntity.getDetail_url()),
                        TextUtils.stringIfNull(textImageEntity.getApplet_url()),
                        photoUrl,
                        statisticalEntity);
            }
        }));

        btnPromote.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) return;

                // The page url reaches WebViewActivity through setValue under "baseUrl" before the
                // activity starts. The result callback ignores resultCode and data and calls
                // listener.onPageFresh(true), so the caller can reload.
                baseActivity.setValue("baseUrl", AppUtils.getH5Url("posterShare?") + "&type=imageText&id=" + textImageEntity.getText_id());
                baseActivity.skipActivityForResult(baseActivity, WebViewActivity.class, (resultCode, data) -> listener.onPageFresh(true));
            }
        }));

        // Built once at bind time, so a click opens the detail page for the id the entity had when
        // this view was created.
        String detailsUrl = AppUtils.getH5Url("imageTextDetail?") + "&id=" + textImageEntity.getText_id();
        llClickContent.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) return;

                baseActivity.setValue("baseUrl", detailsUrl);
                baseActivity.skipActivity(WebViewActivity.class);
            }
        }));

        return llItemParent;
    }

    /**
     * asBitmap decodes to a Bitmap and submit() starts the load without a target view. The result
     * reaches the caller only through the listener, because the returned target is not kept and
     * cannot be cancelled from here.
     */
    private static void getBitmapFromGlide(Context context, String url, RequestListener<Bitmap> listener, boolean isCache) {
        Glide.with(context)
                .asBitmap()
                .skipMemoryCache(isCache)
                .diskCacheStrategy(isCache ? DiskCacheStrategy.NONE : DiskCacheStrategy.AUTOMATIC)
                .load(url)
                .listener(listener)
                .submit();
    }

    /**
     * override asks Glide to load the bitmap at width x height pixels instead of its original
     * size.
     */
    private static void getBitmapFromGlide(Context context, String url, int width, int height,
            RequestListener<Bitmap> listener, boolean isCache) {
        Glide.with(context)
                .asBitmap()
                .skipMemoryCache(isCache)
                .diskCacheStrategy(isCache ? DiskCacheStrategy.NONE : DiskCacheStrategy.AUTOMATIC)
                .override(width,height)
                .load(url)
                .listener(listener)
                .submit();
    }

    /**
     * These package-visible overloads pass isCache true, so bitmaps fetched through them skip
     * memory and disk caching.
     */
    static void getBitmapFromGlide(Context context, String url, RequestListener<Bitmap> listener) {
        getBitmapFromGlide(context,url,listener,true);
    }

    static void getBitmapFromGlide(BaseActivity activity, String url, int width, int height,
            RequestListener<Bitmap> listener) {
        getBitmapFromGlide(activity,url,width,height,listener,true);
    }

    public static void callPhoneNumber(BaseActivity activity, String phoneNum) {
        // A number that TextUtils.isNullString rejects shows a toast and no dialog.
        if (TextUtils.isNullString(phoneNum)) {
            DialogUtils.toastLong("无效的电话号码");
            return;
        }

        BaseAlertDialog.with(activity)
                .initContentView(0)
                .setOnlyTitle(phoneNum)
                .isCanceledOnTouchOutside(true)
                .setLeftButton("取消", R.color.color_9, null)
                .setRightButton("呼叫", new OnRetryListener() {
                    @Override
                    public void onRetry(boolean isConfirmUpdate) {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call, so no call permission is needed. The isConfirmUpdate
                        // flag is not used.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                        activity.startActivity(intent);
                    }
                })
                .build();
    }

    /**
     * Colors every ASCII digit with its own one-character span, so "共12人" gets spans at indexes 1
     * and 2. SPAN_EXCLUSIVE_EXCLUSIVE leaves text inserted later at a span edge uncolored.
     * Non-ASCII digits keep the default color.
     */
    public static SpannableStringBuilder setTextNumColor(BaseActivity activity, String content) {
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(content);

        for (int i = 0; i < content.length(); i++) {
            char cur = content.charAt(i);
            if (cur >= '0' && cur <= '9') {
                spannableBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_toast)), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableBuilder;
    }

    /**
     * Returns a new LinkedHashMap on every call with one entry, which maps the empty-state layout
     * to "no_data". Entries that callers add keep their insertion order after it.
     */
    public static LinkedHashMap<Integer, Object> getItemViewsId() {
        LinkedHashMap<Integer, Object> viewsId = new LinkedHashMap<>();
        viewsId.put(R.layout.layout_no_data, "no_data");
        return viewsId;
    }

    public static boolean isSoftShowing(BaseActivity activity) {
        //获取当前屏幕的高度大小
        int screenHeight = activity.getWindow().getDecorView().getHeight();
        // Worked case: a decor height of 2400 gives a threshold of 1600, because the
        // multiplication happens before the integer division. With the keyboard up, a visible
        // bottom of 1300 plus a bar height of 120 gives 1420, which is below 1600, so the result
        // is true. Without the keyboard the bottom is near 2400 and the result is false. Before
        // layout the decor height is 0, so the result is false.
        Rect rect = new Rect();
        //getWindowVisibleDisplayFrame(rect)得到当前窗口可视区域大小，rect.bottom是可视区域底部坐标
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //由于获取的屏幕高度包含底部虚拟按键的高度，所以加上getSoftButtonsBarHeight()获取的虚拟按键高度
        //可视区域底部低于屏幕高度的2/3时视为软键盘已弹出
        return screenHeight * 2 / 3 > rect.bottom+getSoftButtonsBarHeight(activity) ;
    }

    private static int getSoftButtonsBarHeight(BaseActivity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        //这个方法获取可能不是真实屏幕的高度
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // getMetrics reports the height apps can use, which can leave out a bottom button bar,
        // while getRealMetrics below reports the full display.
        int usableHeight = metrics.heightPixels;
        //获取当前屏幕的真实高度
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        // Example: a real height of 2400 and a usable height of 2280 give 120. Equal heights, or a
        // usable height larger than the real one, give 0, so the result is never negative.
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }
}
