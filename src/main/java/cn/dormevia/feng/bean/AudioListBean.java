/*
 * Describes the audio list the player works through. result is the list, and each row is one audio
 * with its media links, lyrics and tags, counters, the viewer's flags and a nested uploader.
 * Setters exist only for the audio URL, the like, collection and download flags, and the comment
 * count. Those can be changed on a row held in memory or in a saved list, while the rest stay as
 * filled.
 */
package cn.dormevia.feng.bean;

import java.util.List;

import cn.dormevia.feng.base.BaseBean;

/**
 * The player's list of audios. Rows are also saved as JSON (played and downloaded lists), so
 * audioUrl may hold a local file path. isDownload is -1, 0 or 1.
 */
public class AudioListBean extends BaseBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * The audio id is an int while the nested user id is a long. The int fields read 0 when left
     * unset, so an unset isDownload looks the same as a real 0.
     */
    public static class ResultBean {
        private int id;
        private int type;
        private String name;
        private String picUrl;
        private String audioUrl;
        private String song;
        private String labels;
        private String repertoire;
        private String dramaGenre;
        private int likeNumber;
        private int isLike;
        private int isCollection;
        private int isDownload;
        private int commentNumber;
        private String publishTime;
        private String shareUrl;
        private RelationUserBean relationUser;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        /**
         * Overwrites the link in place, so every holder of this row sees the new value, and
         * nothing checks whether it is a link or a path.
         */
        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        public String getSong() {
            return song;
        }

        public String getLabels() {
            return labels;
        }

        public String getRepertoire() {
            return repertoire;
        }

        public String getDramaGenre() {
            return dramaGenre;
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

        public int getIsCollection() {
            return isCollection;
        }

        public void setIsCollection(int isCollection) {
            this.isCollection = isCollection;
        }

        public int getIsDownload() {
            return isDownload;
        }

        /**
         * Stores any int without a range check.
         */
        public void setIsDownload(int isDownload) {
            this.isDownload = isDownload;
        }

        public int getCommentNumber() {
            return commentNumber;
        }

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
         * The uploader of the audio, kept as its id, nickname and avatar link; the field reads
         * null if it was never filled.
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
