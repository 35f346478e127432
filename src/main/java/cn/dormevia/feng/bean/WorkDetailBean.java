/*
 * Holds one video work under result: description, cover, publish time, orientation, video URL, the
 * publisher and the list of review invitations. The publisher and each reviewer share the nested
 * RelationUserBean of id, nickname and avatar. All fields are read-only through getters.
 */
package cn.dormevia.feng.bean;

import java.util.List;

import cn.dormevia.feng.base.BaseBean;

/**
 * A video work with its review invitations. A comment's state: 0 pending, 1 reviewed (content is
 * the review video URL), 2 refused (content is the reason). videoType 0 is landscape.
 */
public class WorkDetailBean extends BaseBean {

    private ResultBean result;

    public ResultBean getResult() { return result; }

    public static class ResultBean {
        private String description;
        private String indexPic;
        private String publishTime;
        /**
         * A boxed Integer, so it is null when absent, whereas CommentListBean.videoType is an int
         * that reads 0, which counts as landscape.
         */
        private Integer videoType;
        private String videoUrl;
        private RelationUserBean relationUser;
        /**
         * Null when the reply has no commentList, so check it before iterating.
         */
        private List<CommentListBean> commentList;

        public String getDescription() { return description; }

        public String getIndexPic() { return indexPic; }

        public String getPublishTime() { return publishTime; }

        public Integer getVideoType() { return videoType; }

        public String getVideoUrl() { return videoUrl; }

        public RelationUserBean getRelationUser() { return relationUser; }

        public List<CommentListBean> getCommentList() { return commentList; }

        public static class CommentListBean {
            /**
             * An absent state reads 0, the same as pending.
             */
            private int state;
            private RelationUserBean commentUser;
            private String content;
            private String indexPic;
            private int videoType;
            private String publishTime;

            public int getState() { return state; }

            public RelationUserBean getCommentUser() { return commentUser; }

            public String getContent() { return content; }

            public String getIndexPic() { return indexPic; }

            public int getVideoType() { return videoType; }

            public String getPublishTime() { return publishTime; }
        }

        public static class RelationUserBean {
            /**
             * A primitive long, so a missing id reads 0.
             */
            private long id;
            private String nickname;
            private String headPortrait;

            public long getId() { return id; }

            public String getNickname() { return nickname; }

            public String getHeadPortrait() { return headPortrait; }
        }
    }
}
