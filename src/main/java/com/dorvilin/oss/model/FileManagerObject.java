package com.dorvilin.oss.model;

import com.aliyun.oss.model.CannedAccessControlList;
import com.aliyun.oss.model.StorageClass;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 文件管理
 */
@Data
public class FileManagerObject extends LoadObject {
    //存储类型
    @ApiModelProperty(value = "存储类型: Standard-标准存储 IA-低频访问 Archive-归档存储",name="storageClass")
    private StorageClass storageClass;
    //读写权限
    @ApiModelProperty(value = "读写权限: Private-私有 PublicRead-公共读 PublicReadWrite-公共读写",name="accessControlList")
    private CannedAccessControlList accessControlList;
}
