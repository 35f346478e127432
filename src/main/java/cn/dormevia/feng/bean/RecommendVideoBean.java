/*
 * Holds one page of recommended entries, read as getPage() and then getRecords(), with the fields
 * a feed row shows: ids, type, names, pictures, video URL, counters and share URL. Fields are
 * private and most have only getters, so they are set by reflection when the reply is read. The
 * setters on the like flag, like count and comment count are the only way to change a record
 * afterwards.
 */
package cn.dormevia.feng.bean;

import java.util.List;

import cn.dormevia.feng.base.BaseBean;

/**
 * Recommended videos: type 1 is a videoTogether entry (parentId its group), others programs.
 */
public class RecommendVideoBean extends BaseBean {

    /**
     * Stays null when the reply has no page object.
     */
    private PageBean page;

    public PageBean getPage() { return page; }

    public static class PageBean {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() { return records; }

        public static class RecordsBean {
            /**
             * Primitive fields such as id, type and the counts read 0 when the reply omits them,
             * so a missing value looks the same as 0.
             */
            private long id;
            private int type;
            private long parentId;
            private long userId;
            private String name;
            private String author;
            private String classifyName;
            private String headPortrait;
            private String indexPic;
            private String videoUrl;
            private int likeNumber;
            private int isLike;
            private int commentNumber;
            private String publishTime;
            private String shareUrl;

            public long getId() { return id; }

            public int getType() { return type; }

            public long getParentId() { return parentId; }

            public long getUserId() { return userId; }

            public String getName() { return name; }

            public String getAuthor() { return author; }

            public String getClassifyName() { return classifyName; }

            public String getHeadPortrait() { return headPortrait; }

            public String getIndexPic() { return indexPic; }

            public String getVideoUrl() { return videoUrl; }

            public int getLikeNumber() { return likeNumber; }

            /**
             * Changes only this record in memory; nothing here sends it to the server.
             */
            public void setLikeNumber(int likeNumber) { this.likeNumber = likeNumber; }

            public int getIsLike() { return isLike; }

            public void setIsLike(int isLike) { this.isLike = isLike; }

            public int getCommentNumber() { return commentNumber; }

            public void setCommentNumber(int commentNumber) { this.commentNumber = commentNumber; }

            public String getPublishTime() { return publishTime; }

            public String getShareUrl() { return shareUrl; }
        }
    }
}
