/*
 * Identifies a stored object by bucket and object name, with an optional folder prefix in sign;
 * SimpleUploadRequest extends it with upload content. setName writes the same field as
 * setObjectName, so either setter changes the key that uploads and copies use.
 */
package com.dorvilin.oss.model;

import com.dorvilin.common.model.inter.JSONModel;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 存储对象
 */
@Data
@NoArgsConstructor
public class LoadObject implements JSONModel {

    @ApiModelProperty(value = "存储空间",name="bucketName", required= true)
    private String bucketName;

    @ApiModelProperty(value = "文件名",name="objectName", required= true)
    private String objectName;

    @ApiModelProperty(value = "文件夹前缀",name="sign")
    private String sign;

    public LoadObject(String bucketName, String objectName) {
        this.bucketName = bucketName;
        this.objectName = objectName;
    }

    /**
     * The object name under the name its callers use.
     */
    public void setName(String name) {
        this.objectName = name;
    }
}
