/*
 * Carries the outcome of an OSS operation: whether it succeeded, the bucket, the file name, the
 * original file name and a URL. Lombok adds accessors plus empty and all-field constructors, the
 * latter taking fields in declaration order.
 */
package com.dorvilin.oss.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@ApiModel(value = "OSS处理结果")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class OSSResult {

    @ApiModelProperty(value = "处理结果", name = "result")
    private boolean result;

    @ApiModelProperty(value = "存储空间", name = "bucket")
    private String bucket;

    @ApiModelProperty(value = "文件名", name = "fileName")
    private String fileName;

    @ApiModelProperty(value = "原始文件名", name = "originalFilename")
    private String originalFilename;

    @ApiModelProperty(value = "文件地址", name = "url")
    private String url;
}
