/*
 * Upload result that adds a final URL to the inherited OSSResult fields. Lombok generates the
 * accessors, and because callSuper is false, equals and hashCode compare only finalUrl.
 */
package com.dorvilin.oss.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@ApiModel(value = "OSS处理结果 终态URL")
@Data
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
public class OSSProcessResultWithFinal extends OSSResult {

    @ApiModelProperty(value = "有效文件地址", name = "finalUrl")
    private String finalUrl;

    public OSSProcessResultWithFinal(boolean result, String bucket, String fileName, String originalFilename, String url) {
        super(result, bucket, fileName, originalFilename, url);
    }

    /**
     * Sets only finalUrl and leaves the inherited fields to the superclass no-arg constructor.
     */
    public OSSProcessResultWithFinal(String finalUrl) {
        this.finalUrl = finalUrl;
    }
}
