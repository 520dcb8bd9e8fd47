package com.dorvilin.oss.model;

import com.aliyun.oss.model.CannedAccessControlList;
import com.aliyun.oss.model.StorageClass;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import javax.validation.constraints.NotNull;

/**
 * 追加上传对象实体
 */
@Data
public class AppendPutObject extends LoadObject {
    //上传位置
    @NotNull(message = "追加位置不能为空")
    @ApiModelProperty(value = "追加位置",name="position", required= true)
    private long position;
    //上传内容
    @NotNull(message = "上传内容不能为空")
    @ApiModelProperty(value = "上传内容",name="content", required= true)
    private Object content;
    //存储类型
    @ApiModelProperty(value = "存储类型: Standard-标准存储 IA-低频访问 Archive-归档存储",name="storageClass")
    private StorageClass storageClass;
    //读写权限
    @ApiModelProperty(value = "读写权限: Private-私有 PublicRead-公共读 PublicReadWrite-公共读写",name="accessControlList")
    private CannedAccessControlList accessControlList;
}
