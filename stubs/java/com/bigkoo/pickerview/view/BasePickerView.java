// Stand-in for the unserved Android-PickerView library: picker dialog with title and submit/cancel buttons, written from this app's calls.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public abstract class BasePickerView {
    public static class Options {
        public String submitText = "OK", cancelText = "Cancel", title;
        public int contentTextSize;
        public boolean outsideCancelable = true;
    }

    protected final Context context;
    protected final Options options;
    protected LinearLayout columns;

    protected BasePickerView(Context context, Options options) {
        this.context = context;
        this.options = options;
        columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
    }

    protected NumberPicker addColumn(boolean cyclic) {
        NumberPicker p = new NumberPicker(context);
        p.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        p.setWrapSelectorWheel(cyclic);
        // Text size takes effect only on API 29 and up, where NumberPicker.setTextSize exists; the
        // library applies it on every version.
        if (options.contentTextSize > 0 && android.os.Build.VERSION.SDK_INT >= 29)
            p.setTextSize(options.contentTextSize * context.getResources().getDisplayMetrics().scaledDensity);
        columns.addView(p, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return p;
    }

    /** Called with the pressed button when the user confirms. */
    protected abstract void onSubmit(View v);

    /**
     * Always opens an AlertDialog, while the library by default shows its wheels at the bottom of
     * the activity's content unless isDialog(true) is set.
     */
    public void show() {
        if (columns.getParent() instanceof LinearLayout) ((LinearLayout) columns.getParent()).removeView(columns);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(options.title)
                .setView(columns)
                .setNegativeButton(options.cancelText, null)
                .setPositiveButton(options.submitText, null)
                .create();
        dialog.setCanceledOnTouchOutside(options.outsideCancelable);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                final AlertDialog ad = (AlertDialog) d;
                ad.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSubmit(v);
                        ad.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }
}
