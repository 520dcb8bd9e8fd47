/*
 * Stand-in for the com.ysscale framework's AliAccessKey, which no package registry serves:
 * the Aliyun access key id and secret that AliyunConfig binds from com.ali.*.
 */
package com.ysscale.domain;

public class AliAccessKey {

    private String accessKeyId;

    private String secret;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
