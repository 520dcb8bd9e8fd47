/*
 * Carries optional filters for listing buckets: a prefix, a marker after which listing starts, a
 * result count and a tag key-value string. No defaults are applied here.
 */
package com.dorvilin.oss.model;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 存储空间查询参数
 */
@Data
public class QueryBucket {

    @ApiModelProperty(value = "指定前缀",name = "prefix")
    private String prefix;

    @ApiModelProperty(value = "指定marker之后",name = "marker")
    private String marker;

    @ApiModelProperty(value = "指定个数",name = "maxKeys")
    private Integer maxKeys;

    @ApiModelProperty(value = "指定标签(key-val)",name = "tagKeyVal")
    private String tagKeyVal;
}
