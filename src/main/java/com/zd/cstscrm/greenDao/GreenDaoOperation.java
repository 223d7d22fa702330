package com.zd.cstscrm.greenDao;

import com.zd.cstscrm.greenDao.bean.LoginDaoBeanDao;

import java.util.List;

/**
 * 数据库的增查操作。Rows come back in id order (autoincrement), so the last one is the newest.
 */
public class GreenDaoOperation {

    public static void insert(Object object) {
        GreenDaoManager.getInstance().getSession().insert(object);
    }

    public static <T> List<T> queryAll(Class<T> cls) {
        return GreenDaoManager.getInstance().getSession().loadAll(cls);
    }

    /**
     * 按账号查询 (LoginDaoBean only).
     */
    public static <T> List<T> queryByAccount(Class<T> cls, String account) {
        return GreenDaoManager.getInstance().getSession().queryBuilder(cls)
                .where(LoginDaoBeanDao.Properties.Username.eq(account)).list();
    }
}
