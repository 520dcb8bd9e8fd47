/*
 * Response model for ID-card OCR that adds a JSON quality-check object, the `warning` field, to
 * what OCRContentResponse already carries. The equals, hashCode and toString methods here use only
 * `warning` and never consult inherited state. Two responses with equal warnings therefore compare
 * equal even if inherited fields differ.
 */
package com.dorvilin.aliyun.entity;

import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel("OCR 身份识别 响应")
public class OCRIdCardResponse extends OCRContentResponse{

    @ApiModelProperty(value = "质量检测(身份证 有效)", name = "warning")
    private JSONObject warning;

    public JSONObject getWarning() {
        return warning;
    }

    public void setWarning(JSONObject warning) {
        this.warning = warning;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof OCRIdCardResponse)) return false;
        final OCRIdCardResponse other = (OCRIdCardResponse) o;
        // The reverse canEqual call keeps equality symmetric when a subclass narrows what it
        // accepts.
        if (!other.canEqual(this)) return false;
        final Object this$warning = this.getWarning();
        final Object other$warning = other.getWarning();
        if (this$warning == null ? other$warning != null : !this$warning.equals(other$warning)) return false;
        return true;
    }

    @Override
    protected boolean canEqual(Object other) {
        return other instanceof OCRIdCardResponse;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $warning = this.getWarning();
        // A null warning contributes 43, so a null warning hashes to 1 * 59 + 43 = 102.
        result = result * PRIME + ($warning == null ? 43 : $warning.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "OCRIdCardResponse(warning=" + this.getWarning() + ")";
    }

}
