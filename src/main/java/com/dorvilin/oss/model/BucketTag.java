/*
 * Holds a bucket name and its map of tag keys to values, both marked required in the API model.
 */
package com.dorvilin.oss.model;

import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

import lombok.Data;

/**
 * 存储空间标签
 */
@Data
public class BucketTag {

    @ApiModelProperty(value = "存储空间",name = "bucketName",required = true)
    private String bucketName;

    @ApiModelProperty(value = "标签",name = "tags",required = true)
    private Map<String, String> tags;
}
