/*
 * Error catalogue that pairs each message key with its default description. OSSUtilException reads
 * both getters when it is constructed.
 */
package com.dorvilin.oss.exp;

public enum OSSUtilInternational {
    未找到有效图片("JSL-oss-util-valid_pic_found","未找到有效图片"),
    未找到OSS有效图片("JSL-oss-util-valid_oss_pic_found","未找到OSS有效图片"),
    图片格式无效("JSL-oss-util-pic_type_invalid","图片格式无效")
    ;
    private String jsl;
    private String description;
    /**
     * Both values are fixed per constant and never change after construction.
     */
    OSSUtilInternational(String jsl , String description){
        this.jsl = jsl;
        this.description = description;
    }

    public String getJsl() {
        return jsl;
    }

    public String getDescription() {
        return description;
    }
}
