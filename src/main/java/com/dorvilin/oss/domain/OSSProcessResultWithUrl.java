/*
 * Upload result that exposes two addresses. Both are recomputed on each call from inherited
 * OSSResult fields, and the class adds no fields of its own.
 */
package com.dorvilin.oss.domain;

import com.dorvilin.oss.content.ObjectContent;
import io.swagger.annotations.ApiModel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@ApiModel(value = "OSS处理结果 包括各种URL地址")
@Data
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
public class OSSProcessResultWithUrl extends OSSResult {

    public OSSProcessResultWithUrl(boolean result, String bucket, String fileName, String originalFilename, String url) {
        super(result, bucket, fileName, originalFilename, url);
    }

    public String getPublicUrl() {
        return super.getUrl();
    }

    public String getPrivateUrl() {
        return String.format(ObjectContent.Private_URL_Format, super.getBucket(), super.getFileName());
    }
}
