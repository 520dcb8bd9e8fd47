/*
 * Request for time-limited access to an object, which adds a validity period in milliseconds to
 * what LoadObject carries; Lombok generates the accessors and both constructors.
 */
package com.dorvilin.oss.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 资源授权访问
 */
@Data
@ApiModel("文件授权访问")
@NoArgsConstructor
@AllArgsConstructor
public class AuthLoadObject extends LoadObject {
    @ApiModelProperty(value = "授权有效时间（毫秒）",name = "validTime")
    private long validTime;
}
