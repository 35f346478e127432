/*
 * One record type serves several audio lists, so each row holds media addresses, author and poster
 * data, social counters and the viewer's like flag, plus review fields. The client can update like
 * count, like flag and comment count in place through the only three setters. Every other field is
 * read-only, and fields a reply leaves out stay 0 or null.
 */
package cn.dormevia.feng.bean;

import java.util.List;

import cn.dormevia.feng.base.BaseBean;

/**
 * Audio lists (arias, cross-border voice, works, chorus). type is the audio type (0 classical,
 * 1 cross-border, 2 work); page is the list page the record is on, for the player to reload.
 */
public class RecommendAudioBean extends BaseBean {

    private PageBean page;

    public PageBean getPage() { return page; }

    public static class PageBean {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() { return records; }

        public static class RecordsBean {
            private long id;
            private int type;
            private String name;
            private String author;
            private String picUrl;
            private String audioUrl;
            /**
             * Kept beside audioUrl; a record may carry either or both, and neither is derived from
             * the other.
             */
            private String videoUrl;
            private String headPortrait;
            private long userId;
            /**
             * The poster appears twice, as the flat headPortrait and userId fields and as a
             * RelationUser object, each filled on its own.
             */
            private RelationUser relationUser;
            private int likeNumber;
            private int isLike;
            private int commentNumber;
            private String publishTime;
            private String shareUrl;
            /**
             * A primitive int, so a record without it reads as page 0.
             */
            private int page;
            /**
             * isPass and reason follow the same pattern as MinePublishBean: an int state next to a
             * text reason.
             */
            private int isPass;
            private String reason;

            public long getId() { return id; }

            public int getType() { return type; }

            public String getName() { return name; }

            public String getAuthor() { return author; }

            public String getPicUrl() { return picUrl; }

            public String getAudioUrl() { return audioUrl; }

            public String getVideoUrl() { return videoUrl; }

            public String getHeadPortrait() { return headPortrait; }

            public long getUserId() { return userId; }

            public RelationUser getRelationUser() { return relationUser; }

            public int getLikeNumber() { return likeNumber; }

            public void setLikeNumber(int likeNumber) { this.likeNumber = likeNumber; }

            public int getIsLike() { return isLike; }

            public void setIsLike(int isLike) { this.isLike = isLike; }

            public int getCommentNumber() { return commentNumber; }

            public void setCommentNumber(int commentNumber) { this.commentNumber = commentNumber; }

            public String getPublishTime() { return publishTime; }

            public String getShareUrl() { return shareUrl; }

            public int getPage() { return page; }

            public int getIsPass() { return isPass; }

            public String getReason() { return reason; }
        }
    }
}
