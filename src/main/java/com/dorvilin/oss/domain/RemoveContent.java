/*
 * Pairs a required source file name with an optional target name, with Lombok accessors and JSON
 * conversion inherited from JSONModel.
 */
package com.dorvilin.oss.domain;

import com.dorvilin.common.model.inter.JSONModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@ApiModel(value = "转移文件内容")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class RemoveContent implements JSONModel {

    @ApiModelProperty(value = "源文件名", name = "source", required = true)
    private String source;

    @ApiModelProperty(value = "目标文件名(不传使用源文件名)", name = "target")
    private String target;
}
