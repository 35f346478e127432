/*
 * Wraps the login reply in a single read-only ResultBean; callers reach every value through
 * getResult(), which is null if the reply carried no result.
 */
package cn.dormevia.feng.bean;

import cn.dormevia.feng.base.BaseBean;

/**
 * A successful login: the token and the user's id, avatar, identity, actor level and mobile.
 */
public class LoginBean extends BaseBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String token;
        /**
         * A primitive long, so an absent id reads as 0 rather than null, and a 0 here cannot be
         * told apart from a missing id.
         */
        private long userId;
        private String headPortrait;
        private int identity;
        private int isActor;
        private String mobile;

        public String getToken() {
            return token;
        }

        public long getUserId() {
            return userId;
        }

        public String getHeadPortrait() {
            return headPortrait;
        }

        public int getIdentity() {
            return identity;
        }

        public int getIsActor() {
            return isActor;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
