/*
 * Holds one page of lives: PageBean wraps a list of RecordsBean, each describing a live with its
 * schedule, state, prices and the viewer's appointment and purchase flags. Unlike most page beans
 * here, RecordsBean sits beside PageBean rather than inside it, so it is referenced as
 * LiveStreamingListBean.RecordsBean. Only isAppoint and isBuy have setters.
 */
package cn.dormevia.feng.bean;

import java.util.List;

import cn.dormevia.feng.base.BaseBean;

/**
 * A page of lives. state 0 upcoming, 1 live, 2 ended; a null livePrevueUrl means there is no
 * prevue video yet. Prices are in coins.
 */
public class LiveStreamingListBean extends BaseBean {

    private PageBean page;

    public PageBean getPage() {
        return page;
    }

    public static class PageBean {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }
    }

    public static class RecordsBean {
        private long id;
        private String title;
        private String picUrl;
        private String startTime;
        private int state;
        private int isAppoint;
        private int isBuy;
        private String price;
        private String vipPrice;
        private String originalPrice;
        private String livePrevueUrl;
        /**
         * A fourth price-like string next to price, vipPrice and originalPrice; it is stored as it
         * arrives, not computed from them.
         */
        private String priceDifference;

        public long getId() {
            return id;
        }

        public String getPriceDifference() {
            return priceDifference;
        }

        public String getTitle() {
            return title;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getStartTime() {
            return startTime;
        }

        public int getState() {
            return state;
        }

        public int getIsAppoint() {
            return isAppoint;
        }

        /**
         * With setIsBuy, one of the only two writes a record allows, so a list row can show a new
         * appointment or purchase in place.
         */
        public void setIsAppoint(int isAppoint) {
            this.isAppoint = isAppoint;
        }

        public int getIsBuy() {
            return isBuy;
        }

        public void setIsBuy(int isBuy) {
            this.isBuy = isBuy;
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

        public String getLivePrevueUrl() {
            return livePrevueUrl;
        }
    }
}
