/*
 * Extends the image-processing request with an OSS directory string. Its equals, hashCode and
 * toString look only at that directory, so two requests with the same directory but different
 * inherited processing settings compare equal, hash alike and print the same.
 */
package com.dorvilin.oss.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value = "图片处理请求")
public class PicProcessUploadOSSRequest extends PicProcessRequest {
    @ApiModelProperty(value = "OSS存储路径，文件使用上传文件名", name = "OSSDir")
    private String OSSDir;

    public String getOSSDir() {
        return OSSDir;
    }

    public void setOSSDir(String OSSDir) {
        this.OSSDir = OSSDir;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PicProcessUploadOSSRequest)) return false;
        final PicProcessUploadOSSRequest other = (PicProcessUploadOSSRequest) o;
        // This override is what makes a base request and an upload request never equal in either
        // direction. For base.equals(upload), the base check passes instanceof, but
        // upload.canEqual(base) returns false.
        if (!other.canEqual(this)) return false;
        final Object this$OSSDir = this.getOSSDir();
        final Object other$OSSDir = other.getOSSDir();
        if (this$OSSDir == null ? other$OSSDir != null : !this$OSSDir.equals(other$OSSDir)) return false;
        return true;
    }

    @Override
    protected boolean canEqual(Object other) {
        return other instanceof PicProcessUploadOSSRequest;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $OSSDir = this.getOSSDir();
        result = result * PRIME + ($OSSDir == null ? 43 : $OSSDir.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "PicProcessUploadOSSRequest(OSSDir=" + this.getOSSDir() + ")";
    }
}
