/*
 * Holds one page of activity rows as read from a reply: page wraps the records list, and each row
 * carries its display text, picture and share links, and its counters. Only the like and join
 * counters and flags have setters. Code showing the list can therefore update a row after an
 * action without reloading the page. Every other field keeps the value it was filled with.
 */
package cn.dormevia.feng.bean;

import java.util.List;

import cn.dormevia.feng.base.BaseBean;

/**
 * A page of activities. Rows are changed in place after like, unlike and join.
 */
public class ActivityListBean extends BaseBean {

    private PageBean page;

    public PageBean getPage() {
        return page;
    }

    public static class PageBean {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        /**
         * Every field here is a primitive, so a row whose reply leaves out a counter or flag reads
         * 0 rather than null.
         */
        public static class RecordsBean {
            private long id;
            private String title;
            private String picUrl;
            private String shareUrl;
            private int likeNumber;
            private int isLike;
            private int joinNumber;
            private int isJoin;
            private int commentNumber;

            public long getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public String getShareUrl() {
                return shareUrl;
            }

            public int getLikeNumber() {
                return likeNumber;
            }

            /**
             * Stores the value as given with no bound check, so the new count comes from the
             * caller, e.g. 4 becomes 5 after a like.
             */
            public void setLikeNumber(int likeNumber) {
                this.likeNumber = likeNumber;
            }

            public int getIsLike() {
                return isLike;
            }

            public void setIsLike(int isLike) {
                this.isLike = isLike;
            }

            public int getJoinNumber() {
                return joinNumber;
            }

            public void setJoinNumber(int joinNumber) {
                this.joinNumber = joinNumber;
            }

            public int getIsJoin() {
                return isJoin;
            }

            public void setIsJoin(int isJoin) {
                this.isJoin = isJoin;
            }

            public int getCommentNumber() {
                return commentNumber;
            }
        }
    }
}
