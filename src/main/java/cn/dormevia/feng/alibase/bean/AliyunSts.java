/*
 * Data holder for an STS answer, with getters only. VidStsUtil passes on the key id, secret and
 * token, but not the expiration.
 */
package cn.dormevia.feng.alibase.bean;

/**
 * An STS answer: temporary keys for a vid source.
 */
public class AliyunSts {

    public static class StsBean {
        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;
        /**
         * Kept as text; TimeFormater.getExpirationInGMTFormat turns the pattern
         * yyyy-MM-dd'T'HH:mm:ss'Z' into seconds.
         */
        private String expiration;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public String getExpiration() {
            return expiration;
        }
    }
}
