/*
 * A source and a target storage object for a copy; BucketServiceImpl.remove builds one source
 * first and passes it to copyObject.
 */
package com.dorvilin.oss.model;

import com.dorvilin.common.model.inter.JSONModel;

import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 复制文件对象
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class CopyObject implements JSONModel {

    @ApiModelProperty(value = "源文件",name="source", required= true)
    private LoadObject source;

    @ApiModelProperty(value = "目标文件",name="target", required= true)
    private LoadObject target;
}
