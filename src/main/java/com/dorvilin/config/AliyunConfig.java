/*
 * Spring Boot configuration bean that binds properties under the `com.ali` prefix onto the
 * AliAccessKey credentials plus OSS/OCR endpoints, bucket names, a private-file validity period
 * and allowed image extensions. Every field starts with a default that applies whenever no
 * property overrides it. The OSS client classes read the endpoint and the inherited key id and
 * secret from it when they are constructed. The hand-written equals, hashCode and toString cover
 * only the eight fields declared here.
 */
package com.dorvilin.config;

import com.dorvilin.oss.em.OSS_ENV;
import com.ysscale.domain.AliAccessKey;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;

/**
 * Binding goes through the setters below, so renaming a setter changes which property key fills
 * its field.
 */
@EnableConfigurationProperties
@ConfigurationProperties(prefix = "com.ali")
public class AliyunConfig extends AliAccessKey {
    /**
     * The OSS endpoint keeps its https scheme while the OCR endpoint below is a bare host name.
     * AbstractOSSClient passes this value unchanged to OSSClientBuilder.
     */
    private String oos_endpoint = "https://oss-cn-shanghai.aliyuncs.com";
    private String ocr_endpoint = "ocr-api.cn-hangzhou.aliyuncs.com";
    /**
     * Falls back to OSS_ENV.PROD when no property sets it.
     */
    private OSS_ENV evn = OSS_ENV.PROD;

    /**
     * 公共读 桶
     */
    private String public_bucket = "jh-up";
    /**
     * A third default bucket name, declared between the public-read and private buckets, with no
     * access level stated for it.
     */
    private String server_bucket = "jh-load";
    /**
     * 私有桶
     */
    private String private_bucket = "jh-owned";

    /**
     * 私有文件有效期(默认 10分钟)
     */
    private long private_file_valid_time = 10 * 60 * 1000;

    /**
     * 图片类型
     */
    private String imgTypes = "jpg,png,bmp,gif,webp,tiff,jpeg";




    public String getOos_endpoint() {
        return oos_endpoint;
    }

    public String getOcr_endpoint() {
        return ocr_endpoint;
    }

    public OSS_ENV getEvn() {
        return evn;
    }

    public String getPublic_bucket() {
        return public_bucket;
    }

    public String getServer_bucket() {
        return server_bucket;
    }

    public String getPrivate_bucket() {
        return private_bucket;
    }

    /**
     * The value is in milliseconds: the default 10 * 60 * 1000 = 600000 ms is the ten minutes
     * noted on the field.
     */
    public long getPrivate_file_valid_time() {
        return private_file_valid_time;
    }

    /**
     * Returned as one comma-separated string with no spaces. No splitting or case normalisation
     * happens here, so callers must parse it themselves.
     */
    public String getImgTypes() {
        return imgTypes;
    }

    public void setOos_endpoint(String oos_endpoint) {
        this.oos_endpoint = oos_endpoint;
    }

    public void setOcr_endpoint(String ocr_endpoint) {
        this.ocr_endpoint = ocr_endpoint;
    }

    public void setEvn(OSS_ENV evn) {
        this.evn = evn;
    }

    public void setPublic_bucket(String public_bucket) {
        this.public_bucket = public_bucket;
    }

    public void setServer_bucket(String server_bucket) {
        this.server_bucket = server_bucket;
    }

    public void setPrivate_bucket(String private_bucket) {
        this.private_bucket = private_bucket;
    }

    /**
     * Expects milliseconds, the same unit as the default.
     */
    public void setPrivate_file_valid_time(long private_file_valid_time) {
        this.private_file_valid_time = private_file_valid_time;
    }

    public void setImgTypes(String imgTypes) {
        this.imgTypes = imgTypes;
    }

    /**
     * Compares the eight fields declared in this class in declaration order and does not call
     * super.equals. Two configs with different inherited access keys but equal local fields
     * therefore compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AliyunConfig)) return false;
        final AliyunConfig other = (AliyunConfig) o;
        // Asking the other object's canEqual keeps the relation symmetric if a subclass restricts
        // equality.
        if (!other.canEqual(this)) return false;
        final Object this$oos_endpoint = this.getOos_endpoint();
        final Object other$oos_endpoint = other.getOos_endpoint();
        if (this$oos_endpoint == null ? other$oos_endpoint != null : !this$oos_endpoint.equals(other$oos_endpoint))
            return false;
        final Object this$ocr_endpoint = this.getOcr_endpoint();
        final Object other$ocr_endpoint = other.getOcr_endpoint();
        if (this$ocr_endpoint == null ? other$ocr_endpoint != null : !this$ocr_endpoint.equals(other$ocr_endpoint))
            return false;
        final Object this$evn = this.getEvn();
        final Object other$evn = other.getEvn();
        if (this$evn == null ? other$evn != null : !this$evn.equals(other$evn)) return false;
        final Object this$public_bucket = this.getPublic_bucket();
        final Object other$public_bucket = other.getPublic_bucket();
        if (this$public_bucket == null ? other$public_bucket != null : !this$public_bucket.equals(other$public_bucket))
            return false;
        final Object this$server_bucket = this.getServer_bucket();
        final Object other$server_bucket = other.getServer_bucket();
        if (this$server_bucket == null ? other$server_bucket != null : !this$server_bucket.equals(other$server_bucket))
            return false;
        final Object this$private_bucket = this.getPrivate_bucket();
        final Object other$private_bucket = other.getPrivate_bucket();
        if (this$private_bucket == null ? other$private_bucket != null : !this$private_bucket.equals(other$private_bucket))
            return false;
        // The long is compared by value, since it is a primitive.
        if (this.getPrivate_file_valid_time() != other.getPrivate_file_valid_time()) return false;
        final Object this$imgTypes = this.getImgTypes();
        final Object other$imgTypes = other.getImgTypes();
        if (this$imgTypes == null ? other$imgTypes != null : !this$imgTypes.equals(other$imgTypes)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof AliyunConfig;
    }

    /**
     * Hashes the same eight fields in the same order as equals, with 59 as multiplier and 43
     * standing in for a null field, so equal configs yield equal hashes.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $oos_endpoint = this.getOos_endpoint();
        result = result * PRIME + ($oos_endpoint == null ? 43 : $oos_endpoint.hashCode());
        final Object $ocr_endpoint = this.getOcr_endpoint();
        result = result * PRIME + ($ocr_endpoint == null ? 43 : $ocr_endpoint.hashCode());
        final Object $evn = this.getEvn();
        result = result * PRIME + ($evn == null ? 43 : $evn.hashCode());
        final Object $public_bucket = this.getPublic_bucket();
        result = result * PRIME + ($public_bucket == null ? 43 : $public_bucket.hashCode());
        final Object $server_bucket = this.getServer_bucket();
        result = result * PRIME + ($server_bucket == null ? 43 : $server_bucket.hashCode());
        final Object $private_bucket = this.getPrivate_bucket();
        result = result * PRIME + ($private_bucket == null ? 43 : $private_bucket.hashCode());
        final long $private_file_valid_time = this.getPrivate_file_valid_time();
        // Folds the long to an int by XORing its high and low 32 bits. For the default 600000 the
        // high half is 0, so it contributes 600000 ^ 0 = 600000.
        result = result * PRIME + (int) ($private_file_valid_time >>> 32 ^ $private_file_valid_time);
        final Object $imgTypes = this.getImgTypes();
        result = result * PRIME + ($imgTypes == null ? 43 : $imgTypes.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Lists only the locally declared fields; the inherited access key id and secret are not
        // included.
        return "AliyunConfig(oos_endpoint=" + this.getOos_endpoint() + ", ocr_endpoint=" + this.getOcr_endpoint() + ", evn=" + this.getEvn() + ", public_bucket=" + this.getPublic_bucket() + ", server_bucket=" + this.getServer_bucket() + ", private_bucket=" + this.getPrivate_bucket() + ", private_file_valid_time=" + this.getPrivate_file_valid_time() + ", imgTypes=" + this.getImgTypes() + ")";
    }
}
