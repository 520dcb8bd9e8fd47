/*
 * Request model for a put upload that extends LoadObject with the upload type, the content, and
 * optional storage class and access control settings. Lombok generates the accessors, and Bean
 * Validation rejects a missing type or content when the object is validated.
 */
package com.dorvilin.oss.model;

import com.aliyun.oss.model.CannedAccessControlList;
import com.aliyun.oss.model.StorageClass;
import com.dorvilin.oss.em.UploadType;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * @ClassName SimplePutObject
 * @Description 上传具体实现
 **/
@Data
public class SimplePutObject extends LoadObject {


    @NotNull(message = "上传类型不能为空")
    @ApiModelProperty(value = "上传类型",name = "uploadType",required = true)
    private UploadType uploadType;

    /**
     * Typed as Object, so any value compiles here; only non-null is checked, and only when
     * validation runs.
     */
    @NotNull(message = "上传内容不能为空")
    @ApiModelProperty(value = "上传内容",name = "content",required = true)
    private Object content;

    @ApiModelProperty(value = "存储类型: Standard-标准存储 IA-低频访问 Archive-归档存储",name = "storageClass")
    private StorageClass storageClass;

    @ApiModelProperty(value = "读写权限: Private-私有 PublicRead-公共读 PublicReadWrite-公共读写",name = "accessControlList")
    private CannedAccessControlList accessControlList;
}
