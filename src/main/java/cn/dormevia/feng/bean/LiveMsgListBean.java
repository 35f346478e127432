package cn.dormevia.feng.bean;

import java.util.List;

import cn.dormevia.feng.base.BaseBean;

/**
 * The chat, gift and prize lines of a live so far, oldest first.
 */
public class LiveMsgListBean extends BaseBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<LiveMsgBean.CommentBean> commentList;

        public List<LiveMsgBean.CommentBean> getCommentList() {
            return commentList;
        }
    }
}
