/*
 * Holds one page of message threads; each record pairs the latest content and time with a read
 * flag and the other party. Only isRead can be changed after loading.
 */
package cn.dormevia.feng.bean;

import java.util.List;

import cn.dormevia.feng.base.BaseBean;

/**
 * Private-message threads. type 0 is a private letter; relationUser is the other party.
 */
public class MsgListBean extends BaseBean {

    private PageBean page;

    public PageBean getPage() { return page; }

    public static class PageBean {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() { return records; }

        public static class RecordsBean {
            private long id;
            /**
             * A second id next to id; both are primitive longs and read as 0 when absent.
             */
            private long privateId;
            private int type;
            private String content;
            private String publishTime;
            private int isRead;
            private RelationUser relationUser;

            public long getId() { return id; }

            public long getPrivateId() { return privateId; }

            public int getType() { return type; }

            public String getContent() { return content; }

            public String getPublishTime() { return publishTime; }

            public int getIsRead() { return isRead; }

            /**
             * The only setter, so a row can be marked read in place without replacing the record.
             */
            public void setIsRead(int isRead) { this.isRead = isRead; }

            public RelationUser getRelationUser() { return relationUser; }
        }
    }
}
