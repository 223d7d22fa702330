package com.zd.cstscrm.greenDao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 登录过的账号。userInfo is the Gson JSON of UseInfoEntity.DataEntity; the last row is the current
 * user.
 */
@Entity
public class LoginDaoBean {
    @Id(autoincrement = true)
    private Long id;
    private String username;
    private String password;
    private String token;
    private String userInfo;

    @Generated
    public LoginDaoBean(Long id, String username, String password, String token,
            String userInfo) {
        this.id = id;
        this.username = username;
        this.password = password;
        this.token = token;
        this.userInfo = userInfo;
    }

    @Generated
    public LoginDaoBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserInfo() {
        return this.userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }
}
