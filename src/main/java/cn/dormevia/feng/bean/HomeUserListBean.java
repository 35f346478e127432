/*
 * Holds one reply for a user-card list: a ResultBean with a single int display mode, and a
 * PageBean whose records are the cards. The top getters return the nested objects as they are, so
 * a caller reaches a card through getPage().getRecords() and must check each step for null. Only
 * isFollow and fansNumber have setters, so they are the two card fields the client can change in
 * place.
 */
package cn.dormevia.feng.bean;

import java.util.List;

import cn.dormevia.feng.base.BaseBean;

/**
 * A page of user cards. result.showFansNumber is the display mode of the actor and ticket-fan
 * lists; targetUserId is the user a follow row points at.
 */
public class HomeUserListBean extends BaseBean {

    /**
     * Null when the reply has no result object; showFansNumber then cannot be read at all, not
     * even as 0.
     */
    private ResultBean result;
    private PageBean page;

    public ResultBean getResult() {
        return result;
    }

    public PageBean getPage() {
        return page;
    }

    public static class ResultBean {
        private int showFansNumber;

        public int getShowFansNumber() {
            return showFansNumber;
        }
    }

    public static class PageBean {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean {
            private long id;
            private long targetUserId;
            private String nickname;
            private String headPortrait;
            private String introduction;
            private int identity;
            private int isActor;
            /**
             * Stored as an int flag rather than a boolean, so an absent value reads as 0.
             */
            private int isFollow;
            private int fansNumber;

            public long getId() {
                return id;
            }

            public long getTargetUserId() {
                return targetUserId;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHeadPortrait() {
                return headPortrait;
            }

            public String getIntroduction() {
                return introduction;
            }

            public int getIdentity() {
                return identity;
            }

            public int getIsActor() {
                return isActor;
            }

            public int getIsFollow() {
                return isFollow;
            }

            public void setIsFollow(int isFollow) {
                this.isFollow = isFollow;
            }

            public int getFansNumber() {
                return fansNumber;
            }

            /**
             * Together with setIsFollow, the only write a card allows; every other field keeps the
             * value it was loaded with.
             */
            public void setFansNumber(int fansNumber) {
                this.fansNumber = fansNumber;
            }
        }
    }
}
