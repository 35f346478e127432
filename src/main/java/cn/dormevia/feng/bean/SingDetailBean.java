/*
 * Holds one chorus entry's detail under result: audio and cover, lyrics, join, like and comment
 * counts, flags for the current user, share URL and the publisher as a RelationUser. Fields are
 * private with getters only, so they are set by reflection and cannot be changed after reading.
 */
package cn.dormevia.feng.bean;

import cn.dormevia.feng.base.BaseBean;

/**
 * One chorus entry; chorusId is its group, song the LRC lyrics.
 */
public class SingDetailBean extends BaseBean {

    private ResultBean result;

    public ResultBean getResult() { return result; }

    public static class ResultBean {
        /**
         * Primitive ids, counts and flags read 0 when the reply omits them.
         */
        private long id;
        private long chorusId;
        private long userId;
        private String name;
        private String picUrl;
        private String audioUrl;
        /**
         * audioId is a String, while id, chorusId and userId are numbers.
         */
        private String audioId;
        private String song;
        private int joinNumber;
        private int likeNumber;
        private int isLike;
        private int isCollection;
        private int commentNumber;
        private String publishTime;
        private String shareUrl;
        /**
         * Null when the reply carries no publisher.
         */
        private RelationUser relationUser;

        public long getId() { return id; }

        public long getChorusId() { return chorusId; }

        public long getUserId() { return userId; }

        public String getName() { return name; }

        public String getPicUrl() { return picUrl; }

        public String getAudioUrl() { return audioUrl; }

        public String getAudioId() { return audioId; }

        public String getSong() { return song; }

        public int getJoinNumber() { return joinNumber; }

        public int getLikeNumber() { return likeNumber; }

        public int getIsLike() { return isLike; }

        public int getIsCollection() { return isCollection; }

        public int getCommentNumber() { return commentNumber; }

        public String getPublishTime() { return publishTime; }

        public String getShareUrl() { return shareUrl; }

        public RelationUser getRelationUser() { return relationUser; }
    }
}
