/*
 * Binds a MessageFragment's views from an inflated layout and routes clicks on three row views to
 * its onViewClicked. The constructor assigns seven views into the fragment's fields by id, then
 * attaches a debouncing click listener to each row and keeps each row in a field of its own.
 * unbind may run only once; afterwards the fragment's view fields are null and the rows no longer
 * hold listeners that capture it.
 */
package com.zd.cstscrm.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.liaoinstan.springview.widget.SpringView;
import com.tendcloud.dot.DotOnclickListener;
import com.zd.cstscrm.R;

public class MessageFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private MessageFragment target;

  /**
   * Kept only so that unbind can reach this row and detach its listener, because the fragment has
   * no field for it.
   */
  private View llTaskDynamic;

  private View llEnquiry;

  private View llDrive;

  public MessageFragment_ViewBinding(final MessageFragment target, View source) {
    this.target = target;

    // Each required lookup fails at bind time with the quoted field name if the id is missing or
    // the view has another type, instead of leaving the field null.
    target.tv_task_dynamic = Utils.findRequiredViewAsType(source, R.id.tv_task_dynamic, "field 'tv_task_dynamic'", TextView.class);
    target.tv_enquiry = Utils.findRequiredViewAsType(source, R.id.tv_enquiry, "field 'tv_enquiry'", TextView.class);
    target.tv_drive = Utils.findRequiredViewAsType(source, R.id.tv_drive, "field 'tv_drive'", TextView.class);
    target.iv_task_dynamic_red = Utils.findRequiredViewAsType(source, R.id.iv_task_dynamic_red, "field 'iv_task_dynamic_red'", ImageView.class);
    target.iv_enquiry_red = Utils.findRequiredViewAsType(source, R.id.iv_enquiry_red, "field 'iv_enquiry_red'", ImageView.class);
    target.iv_drive_red = Utils.findRequiredViewAsType(source, R.id.iv_drive_red, "field 'iv_drive_red'", ImageView.class);
    target.spring_view = Utils.findRequiredViewAsType(source, R.id.spring_view, "field 'spring_view'", SpringView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_task_dynamic, "method 'onViewClicked'");
    llTaskDynamic = view;
    // All three rows share target.onViewClicked, which receives the clicked view and has to tell
    // the rows apart by it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_enquiry, "method 'onViewClicked'");
    llEnquiry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_drive, "method 'onViewClicked'");
    llDrive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  public void unbind() {
    MessageFragment target = this.target;
    // this.target is cleared before any other step, so a second call throws instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_task_dynamic = null;
    target.tv_enquiry = null;
    target.tv_drive = null;
    target.iv_task_dynamic_red = null;
    target.iv_enquiry_red = null;
    target.iv_drive_red = null;
    target.spring_view = null;

    // Replaces the listener that captured target with the one getDotOnclickListener returns for
    // null, so the row no longer calls into the fragment.
    llTaskDynamic.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    llTaskDynamic = null;
    llEnquiry.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    llEnquiry = null;
    llDrive.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    llDrive = null;

  }
}
