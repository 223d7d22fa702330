// Stand-in for the unserved Android-PickerView library: settings shared by the two builders, written from this app's calls.
package com.bigkoo.pickerview.builder;

import com.bigkoo.pickerview.view.BasePickerView;

/** Texts, content text size and outside-cancel are applied; the other style settings are accepted and not used. */
@SuppressWarnings("unchecked")
public abstract class BasePickerBuilder<B extends BasePickerBuilder<B>> {
    protected final BasePickerView.Options options = new BasePickerView.Options();

    public B setSubmitText(String text) { options.submitText = text; return (B) this; }
    public B setCancelText(String text) { options.cancelText = text; return (B) this; }
    public B setTitleText(String text) { options.title = text; return (B) this; }
    public B setContentTextSize(int sp) { options.contentTextSize = sp; return (B) this; }
    public B setOutSideCancelable(boolean cancelable) { options.outsideCancelable = cancelable; return (B) this; }
    public B setLineSpacingMultiplier(float multiplier) { return (B) this; }
    public B setSubCalSize(int sp) { return (B) this; }
    public B setTitleSize(int sp) { return (B) this; }
    public B setSubmitColor(int color) { return (B) this; }
    public B setCancelColor(int color) { return (B) this; }
    public B setTitleColor(int color) { return (B) this; }
    public B setTitleBgColor(int color) { return (B) this; }
    public B setBgColor(int color) { return (B) this; }
    public B isCenterLabel(boolean centerLabel) { return (B) this; }
    public B isDialog(boolean dialog) { return (B) this; }
}
