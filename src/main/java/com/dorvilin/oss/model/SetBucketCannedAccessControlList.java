/*
 * Pairs a bucket name with an Aliyun OSS SDK CannedAccessControlList value (private, public-read
 * or public-read-write) to request a change to that bucket's read-write permission.
 */
package com.dorvilin.oss.model;

import com.aliyun.oss.model.CannedAccessControlList;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 修改存储空间的读写权限
 */
@Data
public class SetBucketCannedAccessControlList {

    @ApiModelProperty(value = "存储空间",name = "bucketName",required = true)
    private String bucketName;

    @ApiModelProperty(value = "读写权限: Private-私有 PublicRead-公共读 PublicReadWrite-公共读写",name = "accessControlList")
    private CannedAccessControlList accessControlList;

}
