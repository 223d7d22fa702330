package com.zd.cstscrm.greenDao;

import android.content.Context;

import com.zd.cstscrm.greenDao.bean.DaoMaster;
import com.zd.cstscrm.greenDao.bean.DaoSession;

/**
 * 数据库管理。init runs once in BaseApplication.onCreate; getSession is valid after that.
 */
public class GreenDaoManager {

    private static final String DB_NAME = "cstscrm.db";

    private static volatile GreenDaoManager instance;

    private DaoSession daoSession;

    private GreenDaoManager() {
    }

    public static GreenDaoManager getInstance() {
        if (instance == null) {
            synchronized (GreenDaoManager.class) {
                if (instance == null) {
                    instance = new GreenDaoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Opens (and creates on first use) the database of the given application.
     */
    public void init(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public DaoSession getSession() {
        return daoSession;
    }
}
