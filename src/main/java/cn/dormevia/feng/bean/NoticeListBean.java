/*
 * Holds one page of notices as PageBean.records, each with a title, content, time and read flag;
 * only the read flag can be changed in place, through setIsRead.
 */
package cn.dormevia.feng.bean;

import java.util.List;

import cn.dormevia.feng.base.BaseBean;

public class NoticeListBean extends BaseBean {

    private PageBean page;

    public PageBean getPage() { return page; }

    public static class PageBean {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() { return records; }

        public static class RecordsBean {
            private long id;
            private String title;
            private String content;
            private String publishTime;
            /**
             * An int flag; an absent value reads as 0.
             */
            private int isRead;

            public long getId() { return id; }

            public String getTitle() { return title; }

            public String getContent() { return content; }

            public String getPublishTime() { return publishTime; }

            public int getIsRead() { return isRead; }

            /**
             * Lets a row change its read state without refetching the page.
             */
            public void setIsRead(int isRead) { this.isRead = isRead; }
        }
    }
}
