/*
 * Checks two app utilities under Robolectric. The first test checks that each account keeps one
 * stored login row that is replaced on re-login, and that AppUtils reports the most recently
 * inserted user. The second checks the time windows AntiShakeUtils uses to reject repeated clicks,
 * logouts, message handling and HTTP handling. The time checks rely on Robolectric's system clock,
 * which only moves when advanced explicitly.
 */
package com.zd.cstscrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zd.cstscrm.greenDao.GreenDaoManager;
import com.zd.cstscrm.greenDao.GreenDaoOperation;
import com.zd.cstscrm.greenDao.bean.LoginDaoBean;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageAndAntiShakeTest {
    /**
     * Mimics a log-in by deleting the account's first existing row, if any, before inserting a new
     * one. Re-logging in therefore replaces the earlier row instead of adding a second one, and
     * the new row is the latest insert.
     */
    private static void login(String account, String userInfo) {
        LoginDaoBean bean = new LoginDaoBean();
        bean.setUsername(account);
        bean.setPassword("pw");
        bean.setToken("t-" + account);
        bean.setUserInfo(userInfo);
        List<LoginDaoBean> old = GreenDaoOperation.queryByAccount(LoginDaoBean.class, account);
        if (old != null && old.size() > 0) {
            GreenDaoManager.getInstance().getSession().getLoginDaoBeanDao().deleteByKey(old.get(0).getId());
        }
        GreenDaoOperation.insert(bean);
    }

    @Test
    public void storedUserIsTheLastLoginAndReloginReplacesTheRow() {
        // With an empty store the call still returns an entity, not null, but its id is null.
        assertEquals(null, AppUtils.getUseInfoEntity().getId());
        // The extra "unknown" key checks that fields the entity does not know do not stop parsing.
        login("a", "{\"id\":\"1\",\"nickname\":\"A\",\"unknown\":3}");
        login("b", "{\"id\":\"2\",\"nickname\":\"B\"}");
        assertEquals("B", AppUtils.getUseInfoEntity().getNickname());
        // Re-login of a deletes a's row and inserts a new one, so a is the latest again. The
        // nickname read is A2, and the table still holds two rows, one per account.
        login("a", "{\"id\":\"1\",\"nickname\":\"A2\"}");
        assertEquals("A2", AppUtils.getUseInfoEntity().getNickname());
        assertEquals(2, GreenDaoOperation.queryAll(LoginDaoBean.class).size());
        assertEquals(1, GreenDaoOperation.queryByAccount(LoginDaoBean.class, "a").size());
    }

    @Test
    public void antiShakeWindows() {
        View view = new View(RuntimeEnvironment.getApplication());
        View other = new View(RuntimeEnvironment.getApplication());
        // The first click on a view passes and an immediate second one is rejected. A click on
        // another view is not blocked by it.
        assertFalse(AntiShakeUtils.isInvalidClick(view));
        assertTrue(AntiShakeUtils.isInvalidClick(view));
        assertFalse(AntiShakeUtils.isInvalidClick(other));
        assertFalse(AntiShakeUtils.isFastDealLogout());
        assertTrue(AntiShakeUtils.isFastDealLogout());
        assertFalse(AntiShakeUtils.isFastDealMessage(6000));
        assertFalse(AntiShakeUtils.isFastDealHttp(2000));
        assertTrue(AntiShakeUtils.isFastDealHttp(2000));
        // Advancing the clock 1000 ms frees the click window for view, while the 2000 HTTP window
        // and 6000 message window still block.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(1000));
        assertFalse(AntiShakeUtils.isInvalidClick(view));
        assertTrue(AntiShakeUtils.isFastDealHttp(2000));
        assertTrue(AntiShakeUtils.isFastDealMessage(6000));
        // At 3000 ms in total, both the logout window and the HTTP window have passed.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(2000));
        assertFalse(AntiShakeUtils.isFastDealLogout());
        assertFalse(AntiShakeUtils.isFastDealHttp(2000));
    }
}
