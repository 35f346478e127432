package cn.dormevia.feng.bean;

/**
 * One live WebSocket message. type 0 carries a comment line (comment.type 0 chat, 1 gift,
 * 2 prize), 1 says the live objectId has started, 3 schedules the lucky draw in countDown
 * seconds. Chat history rows are wrapped in it too.
 */
public class LiveMsgBean {

    private int type;
    private long objectId;
    private long countDown;
    private CommentBean comment;

    public int getType() {
        return type;
    }

    public long getObjectId() {
        return objectId;
    }

    public long getCountDown() {
        return countDown;
    }

    public CommentBean getComment() {
        return comment;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    public static class CommentBean {
        private int type;
        private String content;
        private CommentUserBean commentUser;

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public CommentUserBean getCommentUser() {
            return commentUser;
        }
    }

    public static class CommentUserBean {
        private String nickname;

        public String getNickname() {
            return nickname;
        }
    }
}
