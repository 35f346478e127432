/*
 * Holds the third-party login reply under result: token, user id, avatar and the identity, isActor
 * and isBind ints, all read through getters.
 */
package cn.dormevia.feng.bean;

import cn.dormevia.feng.base.BaseBean;

/**
 * Reply of the third-party login. isBind 0 means no mobile is bound yet.
 */
public class ThirdLogin extends BaseBean {

    private ResultBean result;

    public ResultBean getResult() { return result; }

    public static class ResultBean {
        /**
         * Requests carry whatever UserConfig.getToken() returns, as RetrofitHelper shows, not this
         * field directly.
         */
        private String token;
        private long userId;
        private String headPortrait;
        private int identity;
        private int isActor;
        private int isBind;

        public String getToken() { return token; }

        public long getUserId() { return userId; }

        public String getHeadPortrait() { return headPortrait; }

        public int getIdentity() { return identity; }

        public int getIsActor() { return isActor; }

        public int getIsBind() { return isBind; }
    }
}
