/*
 * Holds the image URL and image-check flag for one OCR call. Chained setters build it, and equals,
 * hashCode and toString all use both fields.
 */
package com.dorvilin.aliyun.entity;

import com.dorvilin.common.model.inter.JSONModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Request body for OCR. The setters return this so calls can be chained.
 */
@ApiModel("OCR 文字识别 请求")
public class OCRRequest implements JSONModel {
    @ApiModelProperty(value = "图片地址", name = "imageUrl", required = true)
    private String imageUrl;

    /**
     * Defaults to true, so a request built with only setImageUrl still has the check on.
     */
    @ApiModelProperty(value = "图片有效检查(身份证 有效)", name = "checkImage")
    private boolean checkImage = true;

    /**
     * Stores the value as given with no check, so a null or blank URL is accepted here.
     */
    public OCRRequest setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public OCRRequest setCheckImage(boolean checkImage) {
        this.checkImage = checkImage;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isCheckImage() {
        return checkImage;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof OCRRequest)) return false;
        final OCRRequest other = (OCRRequest) o;
        // This canEqual check keeps equals symmetric when a subclass overrides canEqual.
        if (!other.canEqual(this)) return false;
        final Object this$imageUrl = this.getImageUrl();
        final Object other$imageUrl = other.getImageUrl();
        // Null-safe: two null URLs match, while a null and a non-null URL do not.
        if (this$imageUrl == null ? other$imageUrl != null : !this$imageUrl.equals(other$imageUrl)) return false;
        if (this.isCheckImage() != other.isCheckImage()) return false;
        return true;
    }

    /**
     * Returning true for any OCRRequest lets equals accept subclass instances unless they override
     * this.
     */
    protected boolean canEqual(Object other) {
        return other instanceof OCRRequest;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $imageUrl = this.getImageUrl();
        // A null URL adds a fixed 43, so requests that equals treats alike hash alike.
        result = result * PRIME + ($imageUrl == null ? 43 : $imageUrl.hashCode());
        // Example: with imageUrl null and checkImage true, the hash is (1*59+43)*59+79 = 6097.
        result = result * PRIME + (this.isCheckImage() ? 79 : 97);
        return result;
    }

    @Override
    public String toString() {
        // An unset URL prints as null.
        return "OCRRequest(imageUrl=" + this.getImageUrl() + ", checkImage=" + this.isCheckImage() + ")";
    }
}
