/*
 * Request to create a bucket. The storage class and access control list use the OSS SDK types and
 * may be left unset.
 */
package com.dorvilin.oss.model;

import com.aliyun.oss.model.CannedAccessControlList;
import com.aliyun.oss.model.StorageClass;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 创建存储空间对象实体
 */
@Data
public class CreateBucket {
    @ApiModelProperty(value = "存储空间",name="bucketName", required= true)
    private String bucketName;
    @ApiModelProperty(value = "存储类型: Standard-标准存储 IA-低频访问 Archive-归档存储",name="storageClass")
    private StorageClass storageClass;
    @ApiModelProperty(value = "读写权限: Private-私有 PublicRead-公共读 PublicReadWrite-公共读写",name="accessControlList")
    private CannedAccessControlList accessControlList;

}
