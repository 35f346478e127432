/*
 * Holds one page of reward records as PageBean.records; each record has a title, picture, price,
 * time and the other party. All fields are read-only.
 */
package cn.dormevia.feng.bean;

import java.util.List;

import cn.dormevia.feng.base.BaseBean;

/**
 * Reward records; relationUser is the other party of the reward.
 */
public class MyPriaseBean extends BaseBean {

    private PageBean page;

    public PageBean getPage() { return page; }

    public static class PageBean {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() { return records; }

        public static class RecordsBean {
            private String title;
            private String picUrl;
            /**
             * Text, not a number; parse it before summing.
             */
            private String price;
            private String publishTime;
            private RelationUserBean relationUser;

            public String getTitle() { return title; }

            public String getPicUrl() { return picUrl; }

            public String getPrice() { return price; }

            public String getPublishTime() { return publishTime; }

            public RelationUserBean getRelationUser() { return relationUser; }
        }

        /**
         * Its own user type with an id, a nickname and an avatar, nested in PageBean beside
         * RecordsBean, rather than the shared RelationUser that other beans here use.
         */
        public static class RelationUserBean {
            private long id;
            private String nickname;
            private String headPortrait;

            public long getId() { return id; }

            public String getNickname() { return nickname; }

            public String getHeadPortrait() { return headPortrait; }
        }
    }
}
