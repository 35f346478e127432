/*
 * One record type serves several rankings, so each row holds both user fields (nickname, avatar,
 * identity, popularity and activity values) and entry fields (type, parentId, fileUrl, name,
 * picture, likes, relationUser). Fields a reply leaves out stay 0 or null. Only isFollow is
 * writable.
 */
package cn.dormevia.feng.bean;

import java.util.List;

import cn.dormevia.feng.base.BaseBean;

/**
 * Ranking rows. User rankings: id is the user. Remote-cooperation ranking: id is the chorus
 * (type 0) or videoTogether (type 1) entry, parentId its group, fileUrl its media.
 */
public class RankListBean extends BaseBean {

    private PageBean page;

    public PageBean getPage() { return page; }

    public static class PageBean {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() { return records; }

        public static class RecordsBean {
            private long id;
            /**
             * Read this only when id names an entry; in a user ranking an absent type reads as 0
             * and would look like chorus.
             */
            private int type;
            private long parentId;
            private String fileUrl;
            private int isFollow;
            private String nickname;
            private String headPortrait;
            private int identity;
            private int isActor;
            private int popularityValue;
            private int activeValue;
            private String name;
            private String picUrl;
            /**
             * A primitive int, so a missing count reads as 0.
             */
            private int likeNumber;
            private RelationUser relationUser;

            public long getId() { return id; }

            public int getType() { return type; }

            public long getParentId() { return parentId; }

            public String getFileUrl() { return fileUrl; }

            public int getIsFollow() { return isFollow; }

            /**
             * The only setter, letting a row's follow state change in place.
             */
            public void setIsFollow(int isFollow) { this.isFollow = isFollow; }

            public String getNickname() { return nickname; }

            public String getHeadPortrait() { return headPortrait; }

            public int getIdentity() { return identity; }

            public int getIsActor() { return isActor; }

            public int getPopularityValue() { return popularityValue; }

            public int getActiveValue() { return activeValue; }

            public String getName() { return name; }

            public String getPicUrl() { return picUrl; }

            public int getLikeNumber() { return likeNumber; }

            public RelationUser getRelationUser() { return relationUser; }
        }
    }
}
