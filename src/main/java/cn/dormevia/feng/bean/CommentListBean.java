/*
 * Holds one page of top-level comments. page carries the records and total, and each record holds
 * the text, its time, its reply count, the isSelf flag and the commenter. No setters exist, so a
 * row keeps the values it was filled with. Unlike a reply, a record names no target user.
 */
package cn.dormevia.feng.bean;

import java.util.List;

import cn.dormevia.feng.base.BaseBean;

/**
 * Top-level comments on one object; total is the comment count and commentNumber the replies of
 * a row. isSelf marks the viewer's own comment.
 */
public class CommentListBean extends BaseBean {

    private PageBean page;

    public PageBean getPage() {
        return page;
    }

    public static class PageBean {
        private List<RecordsBean> records;
        /**
         * A primitive int, so a reply without total reads 0 rather than null.
         */
        private int total;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public int getTotal() {
            return total;
        }

        public static class RecordsBean {
            private long id;
            private String content;
            private String publishTime;
            private int commentNumber;
            private boolean isSelf;
            private CommentUserBean commentUser;

            public long getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public String getPublishTime() {
                return publishTime;
            }

            public int getCommentNumber() {
                return commentNumber;
            }

            /**
             * Backed by a primitive boolean, so an unset value reads false and cannot be told
             * apart from another user's comment.
             */
            public boolean isSelf() {
                return isSelf;
            }

            public CommentUserBean getCommentUser() {
                return commentUser;
            }

            public static class CommentUserBean {
                private long id;
                private String nickname;
                private String headPortrait;

                public long getId() {
                    return id;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getHeadPortrait() {
                    return headPortrait;
                }
            }
        }
    }
}
