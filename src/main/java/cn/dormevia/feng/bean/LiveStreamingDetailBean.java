/*
 * Describes one live room as a single ResultBean: media addresses (cover, stream in two variants,
 * prevue, share link), pricing and purchase flag, the lucky-draw timer and a list of related
 * users. The outer getter hands back the ResultBean itself, so every read goes through getResult()
 * and needs a null check. No field has a setter, so the detail cannot be changed through this
 * class once built.
 */
package cn.dormevia.feng.bean;

import java.util.List;

import cn.dormevia.feng.base.BaseBean;

/**
 * One live room. luckDraw 1 shows the lucky draw, which starts in countDown seconds (0 or less:
 * started).
 */
public class LiveStreamingDetailBean extends BaseBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private long id;
        private String title;
        private String picUrl;
        private String shareUrl;
        private String liveUrl;
        /**
         * A second stream address beside liveUrl; either may be null on its own.
         */
        private String liveUrlHigh;
        private String introduction;
        private int luckDraw;
        /**
         * A primitive long, so an absent countDown reads as 0, which falls in the already-started
         * range; countDown 90 instead leaves 90 seconds to wait.
         */
        private long countDown;
        private List<RelationUserListBean> relationUserList;
        private int isBuy;
        private String livePrevueUrl;
        /**
         * The three prices are separate strings; none is derived from another here.
         */
        private String price;
        private String vipPrice;
        private String originalPrice;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getLiveUrl() {
            return liveUrl;
        }

        public String getLiveUrlHigh() {
            return liveUrlHigh;
        }

        public String getIntroduction() {
            return introduction;
        }

        public int getLuckDraw() {
            return luckDraw;
        }

        public long getCountDown() {
            return countDown;
        }

        public List<RelationUserListBean> getRelationUserList() {
            return relationUserList;
        }

        public int getIsBuy() {
            return isBuy;
        }

        public String getLivePrevueUrl() {
            return livePrevueUrl;
        }

        public String getPrice() {
            return price;
        }

        public String getVipPrice() {
            return vipPrice;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        /**
         * A minimal user entry with only an id, a nickname and an avatar.
         */
        public static class RelationUserListBean {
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
