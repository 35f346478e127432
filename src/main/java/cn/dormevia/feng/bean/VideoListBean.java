/*
 * Holds one page of programs, read as getPage() and then getRecords(). Each record has a title,
 * cover, introduction, counters, prices, purchase flag, share text and sales count. Setters exist
 * only for the like flag, like count, comment count and isBuy, so those are the only values that
 * can change on a record after reading.
 */
package cn.dormevia.feng.bean;

import java.util.List;

import cn.dormevia.feng.base.BaseBean;

/**
 * Program (self-program video) lists. Prices are in coins.
 */
public class VideoListBean extends BaseBean {

    private PageBean page;

    public PageBean getPage() { return page; }

    public static class PageBean {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() { return records; }

        public static class RecordsBean {
            private long id;
            private String name;
            private String picUrl;
            private String introduction;
            private int likeNumber;
            private int isLike;
            private int commentNumber;
            private String publishTime;
            /**
             * Prices are boxed Doubles that stay null when absent, while the counts and isBuy are
             * ints that read 0. Unboxing a null price into a double throws NullPointerException.
             */
            private Double price;
            private Double vipPrice;
            private Double originalPrice;
            private int isBuy;
            private String shareUrl;
            private String shareDesc;
            /**
             * sellCount has no setter, so it keeps the value read.
             */
            private int sellCount;

            public long getId() { return id; }

            public String getName() { return name; }

            public String getPicUrl() { return picUrl; }

            public String getIntroduction() { return introduction; }

            public int getLikeNumber() { return likeNumber; }

            public void setLikeNumber(int likeNumber) { this.likeNumber = likeNumber; }

            public int getIsLike() { return isLike; }

            public void setIsLike(int isLike) { this.isLike = isLike; }

            public int getCommentNumber() { return commentNumber; }

            public void setCommentNumber(int commentNumber) { this.commentNumber = commentNumber; }

            public String getPublishTime() { return publishTime; }

            public Double getPrice() { return price; }

            public Double getVipPrice() { return vipPrice; }

            public Double getOriginalPrice() { return originalPrice; }

            public int getIsBuy() { return isBuy; }

            /**
             * Changes only this record in memory.
             */
            public void setIsBuy(int isBuy) { this.isBuy = isBuy; }

            public String getShareUrl() { return shareUrl; }

            public String getShareDesc() { return shareDesc; }

            public int getSellCount() { return sellCount; }
        }
    }
}
