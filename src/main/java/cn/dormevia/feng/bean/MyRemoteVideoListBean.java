/*
 * Holds one page of videoTogether entries as PageBean.records; each record gives a video, its
 * counters, the viewer's like flag, its poster and a share link. Like flag, like count and comment
 * count are the only writable fields, so the client can update them on a row in place.
 */
package cn.dormevia.feng.bean;

import java.util.List;

import cn.dormevia.feng.base.BaseBean;

/**
 * videoTogether entries. A record whose id equals its parentId is the group's main video.
 */
public class MyRemoteVideoListBean extends BaseBean {

    private PageBean page;

    public PageBean getPage() { return page; }

    public static class PageBean {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() { return records; }

        public static class RecordsBean {
            private long id;
            /**
             * Both ids are primitive longs, so a record lacking both gets id 0 and parentId 0 and
             * counts as a main video under the class note's rule; for example id 7 with parentId 7
             * is a main video, and id 9 with parentId 7 belongs to its group.
             */
            private long parentId;
            private long userId;
            private String description;
            private String indexPic;
            private String videoUrl;
            private int likeNumber;
            private int isLike;
            private int commentNumber;
            private String publishTime;
            private String shareUrl;
            private RelationUser relationUser;

            public long getId() { return id; }

            public long getParentId() { return parentId; }

            public long getUserId() { return userId; }

            public String getDescription() { return description; }

            public String getIndexPic() { return indexPic; }

            public String getVideoUrl() { return videoUrl; }

            public int getLikeNumber() { return likeNumber; }

            public void setLikeNumber(int likeNumber) { this.likeNumber = likeNumber; }

            public int getIsLike() { return isLike; }

            public void setIsLike(int isLike) { this.isLike = isLike; }

            public int getCommentNumber() { return commentNumber; }

            public void setCommentNumber(int commentNumber) { this.commentNumber = commentNumber; }

            public String getPublishTime() { return publishTime; }

            public String getShareUrl() { return shareUrl; }

            public RelationUser getRelationUser() { return relationUser; }
        }
    }
}
