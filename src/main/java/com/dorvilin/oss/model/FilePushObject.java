/*
 * A storage object plus the local path its download is written to.
 */
package com.dorvilin.oss.model;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 下载到本地文件
 */
@Data
public class FilePushObject extends LoadObject {

    @ApiModelProperty(value = "本地文件路径",name="fileName", required= true)
    private String fileName;
}
