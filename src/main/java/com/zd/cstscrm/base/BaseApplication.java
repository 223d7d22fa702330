package com.zd.cstscrm.base;

import android.app.Application;

import com.igexin.sdk.PushManager;
import com.tendcloud.tenddata.TCAgent;
import com.zd.cstscrm.greenDao.GreenDaoManager;
import com.zd.cstscrm.push.GTIntentService;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.IMUtils;

/**
 * 应用入口。Opens the database, initialises IM and TalkingData and registers the Getui intent
 * service before any activity starts.
 */
public class BaseApplication extends Application {

    private static BaseApplication application;

    public static BaseApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // The database comes first: AppUtils reads the logged-in user from it.
        GreenDaoManager.getInstance().init(this);
        IMUtils.initIM(this);
        // 个推: client id and pass-through messages go to push.GTIntentService.
        PushManager.getInstance().registerPushIntentService(this, GTIntentService.class);
        TCAgent.init(this, AppUtils.getAppMetaStringData(this, "TD_APP_ID", ""), AppUtils.getAppMetaStringData(this, "TD_CHANNEL_ID", ""));
    }
}
