/*
 * Finishes the given activity whether a dialog button is clicked, the dialog is cancelled, or the
 * listener is run as a Runnable; all three paths go through run().
 */
package com.zd.cstscrm.scan;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Simple listener used to exit the app in a few cases.
 *
 */
public class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener, Runnable {

  private Activity activityToFinish;

  FinishListener(Activity activityToFinish) {
    this.activityToFinish = activityToFinish;
  }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    run();
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    run();
  }

  @Override
  public void run() {
    activityToFinish.finish();
  }

}
