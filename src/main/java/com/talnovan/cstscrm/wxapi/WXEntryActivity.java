/*
 * Receives callbacks from the WeChat SDK. When launched, it builds an API object from the app id
 * in the manifest meta-data and passes the launching intent to it, and the SDK then calls onReq or
 * onResp on this handler. Each lifecycle step is also reported to DotActivityLifeCycleManager.
 */
package com.talnovan.cstscrm.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tendcloud.dot.DotActivityLifeCycleManager;
import com.zd.cstscrm.utils.AppUtils;

public class WXEntryActivity extends AppCompatActivity  //NO_UCD
        implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String appId = AppUtils.getAppMetaStringData(this, "WX_APP_ID", "");

        // The third argument asks the SDK to verify the calling app's signature.
        api = WXAPIFactory.createWXAPI(this, appId, true);
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // The SDK reads the result from the intent and calls back onReq or onResp here.
                api.handleIntent(intent, this);
            } catch (RuntimeException e) {
                // A failure while handling is only printed, and creation continues.
                e.printStackTrace();
            }
        }
        super.onCreate(savedInstanceState);DotActivityLifeCycleManager.getInstance().dispatchActivityCreated(this, savedInstanceState);
    }

    /**
     * Requests are ignored and do not close the activity.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Every response closes this screen, whatever its result code.
        this.finish();
    }

 /**
  * Each override calls super first, then reports the same event.
  */
 @Override
    protected void onDestroy(){super.onDestroy(); DotActivityLifeCycleManager.getInstance().dispatchActivityDestroyed(this);  }
 @Override
    protected void onPause(){super.onPause(); DotActivityLifeCycleManager.getInstance().dispatchActivityPaused(this);  }
 @Override
    protected void onResume(){super.onResume(); DotActivityLifeCycleManager.getInstance().dispatchActivityResumed(this);  }
 @Override
    protected void onStart(){super.onStart(); DotActivityLifeCycleManager.getInstance().dispatchActivityStarted(this);  }
 @Override
    protected void onStop(){super.onStop(); DotActivityLifeCycleManager.getInstance().dispatchActivityStopped(this);  }
}
