/*
 * Holds one page of the user's own posts as PageBean.records, each record giving the post's text,
 * media and review outcome. Every field is read-only through getters.
 */
package cn.dormevia.feng.bean;

import java.util.List;

import cn.dormevia.feng.base.BaseBean;

/**
 * A page of my own posts, under review or not: isPass 0 under review, 1 passed, 2 rejected with
 * reason.
 */
public class MinePublishBean extends BaseBean {

    private PageBean page;

    public PageBean getPage() {
        return page;
    }

    public static class PageBean {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean {
            private long id;
            private String addTime;
            private String content;
            private int type;
            /**
             * All of a post's media sit in one string, not a list, so any splitting into separate
             * files happens outside this class.
             */
            private String files;
            private String indexPic;
            private int videoType;
            /**
             * A primitive int, so a record that lacks isPass reads as 0 and looks as if it were
             * under review.
             */
            private int isPass;
            /**
             * Kept apart from content, so a rejected post still has its text and media alongside
             * the reason.
             */
            private String reason;

            public long getId() {
                return id;
            }

            public String getAddTime() {
                return addTime;
            }

            public String getContent() {
                return content;
            }

            public int getType() {
                return type;
            }

            public String getFiles() {
                return files;
            }

            public String getIndexPic() {
                return indexPic;
            }

            public int getVideoType() {
                return videoType;
            }

            public int getIsPass() {
                return isPass;
            }

            public String getReason() {
                return reason;
            }
        }
    }
}
