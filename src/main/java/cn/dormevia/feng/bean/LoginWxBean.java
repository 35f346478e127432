package cn.dormevia.feng.bean;

import cn.dormevia.feng.base.BaseBean;

/**
 * Token reply of the social-login host (code exchange or refresh); errcode 0 means success.
 */
public class LoginWxBean extends BaseBean {

    private int errcode;
    private String access_token;
    private String refresh_token;
    private String openid;
    private String unionid;

    public int getErrcode() {
        return errcode;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
