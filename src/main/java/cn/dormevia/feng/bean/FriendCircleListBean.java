/*
 * Holds one page of friend-circle posts. page wraps the records, and each record carries the text,
 * the media fields, its counters, the viewer's like flag, the time, the share link and the poster.
 * Only likeNumber, isLike and commentNumber have setters. A list on screen can therefore change a
 * post's counts after a like or a comment, while the other fields stay as filled.
 */
package cn.dormevia.feng.bean;

import java.util.List;

import cn.dormevia.feng.base.BaseBean;

/**
 * A page of friend-circle posts. type 0 is pictures (files "url1,url2"), 1 a video (files is its
 * URL, videoType 0 landscape, 1 portrait).
 */
public class FriendCircleListBean extends BaseBean {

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
            private String content;
            /**
             * type and videoType are primitives, so an unset value reads 0 and looks like a
             * picture post or a landscape video.
             */
            private int type;
            private String files;
            private String indexPic;
            private int videoType;
            private int likeNumber;
            private int isLike;
            private int commentNumber;
            private String publishTime;
            private String shareUrl;
            private RelationUserBean relationUser;

            public long getId() {
                return id;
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

            public int getLikeNumber() {
                return likeNumber;
            }

            public void setLikeNumber(int likeNumber) {
                this.likeNumber = likeNumber;
            }

            public int getIsLike() {
                return isLike;
            }

            public void setIsLike(int isLike) {
                this.isLike = isLike;
            }

            public int getCommentNumber() {
                return commentNumber;
            }

            /**
             * Stores the count as given with no bound check, e.g. a post with 2 comments gets 3
             * from the caller after a new one.
             */
            public void setCommentNumber(int commentNumber) {
                this.commentNumber = commentNumber;
            }

            public String getPublishTime() {
                return publishTime;
            }

            public String getShareUrl() {
                return shareUrl;
            }

            public RelationUserBean getRelationUser() {
                return relationUser;
            }

            /**
             * The poster of the post, a separate type with the same three fields as the uploader
             * in AudioListBean; the field reads null when never filled.
             */
            public static class RelationUserBean {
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
