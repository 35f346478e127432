package cn.dormevia.feng.bean;

import cn.dormevia.feng.base.BaseBean;

/**
 * Reply of the social-login host's token check: errcode 0 means the token is still valid.
 */
public class CheckAccessTokenBean extends BaseBean {

    private int errcode;
    private String errmsg;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
