/*
 * Holds the signed-in user's profile under result: names and pictures, mobile, sex and age, region
 * codes, genre and business, membership expiry, coin balance, counters and third-party ids. Each
 * field has a getter and none has a setter, so the object is read-only once reflection has filled
 * it.
 */
package cn.dormevia.feng.bean;

import java.math.BigDecimal;

import cn.dormevia.feng.base.BaseBean;

/**
 * The signed-in user's own profile. sex: 1 male, 2 female. balance is in coins.
 */
public class UserBean extends BaseBean {

    private ResultBean result;

    public ResultBean getResult() { return result; }

    public static class ResultBean {
        private long id;
        private String nickname;
        private String headPortrait;
        private String backgroundImage;
        private String mobile;
        /**
         * An absent sex reads 0, which is neither 1 nor 2.
         */
        private int sex;
        /**
         * age is an int here, while EditInfoParam sends age as a String.
         */
        private int age;
        private String introduction;
        private String address;
        /**
         * Region codes stay strings, so any leading zeros are kept.
         */
        private String provinceCode;
        private String cityCode;
        private String areaCode;
        private String dramaGenre;
        private String business;
        private int identity;
        private int isActor;
        private int isVisible;
        /**
         * A raw string; nothing here parses it as a date.
         */
        private String expireTime;
        /**
         * BigDecimal keeps the balance exact, unlike the Double prices of VideoListBean. Compare
         * amounts with compareTo, because equals also weighs scale and finds 1.0 unequal to 1.00.
         * It is null when the reply omits it.
         */
        private BigDecimal balance;
        private int concernsNumber;
        private int fansNumber;
        private int popularityValue;
        private int activeValue;
        private String openId;
        private String unionId;
        private String shareUrl;

        public long getId() { return id; }

        public String getNickname() { return nickname; }

        public String getHeadPortrait() { return headPortrait; }

        public String getBackgroundImage() { return backgroundImage; }

        public String getMobile() { return mobile; }

        public int getSex() { return sex; }

        public int getAge() { return age; }

        public String getIntroduction() { return introduction; }

        public String getAddress() { return address; }

        public String getProvinceCode() { return provinceCode; }

        public String getCityCode() { return cityCode; }

        public String getAreaCode() { return areaCode; }

        public String getDramaGenre() { return dramaGenre; }

        public String getBusiness() { return business; }

        public int getIdentity() { return identity; }

        public int getIsActor() { return isActor; }

        public int getIsVisible() { return isVisible; }

        public String getExpireTime() { return expireTime; }

        public BigDecimal getBalance() { return balance; }

        public int getConcernsNumber() { return concernsNumber; }

        public int getFansNumber() { return fansNumber; }

        public int getPopularityValue() { return popularityValue; }

        public int getActiveValue() { return activeValue; }

        public String getOpenId() { return openId; }

        public String getUnionId() { return unionId; }

        public String getShareUrl() { return shareUrl; }
    }
}
