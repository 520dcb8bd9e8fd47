/*
 * Carries the parameters for listing files in one bucket. Validation requires bucketName, and the
 * other filters are optional.
 */
package com.dorvilin.oss.model;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 文件查询参数
 */
@EqualsAndHashCode
@Data
public class QueryFile {

    @NotNull(message = "存储空间不能为空")
    @ApiModelProperty(value = "存储空间",name = "bucketName",required = true)
    private String bucketName;

    @ApiModelProperty(value = "指定前缀",name = "prefix")
    private String prefix;

    @ApiModelProperty(value = "指定marker之后",name = "marker")
    private String marker;

    @ApiModelProperty(value = "指定个数",name = "maxKeys")
    private Integer maxKeys;

    /**
     * Falls back to 10 when maxKeys is null or 0. Any other value, including a negative one, is
     * returned unchanged.
     */
    public Integer getMaxKeys(){
        return (Objects.isNull(maxKeys) || 0 == maxKeys)?10:maxKeys;
    }
}
