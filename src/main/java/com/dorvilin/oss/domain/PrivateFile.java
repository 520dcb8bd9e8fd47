/*
 * Request model naming a private file to fetch and how long access stays valid. Lombok supplies
 * accessors and both the empty and full constructors.
 */
package com.dorvilin.oss.domain;

import com.dorvilin.common.model.inter.JSONModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@ApiModel(value = "私有文件获取")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PrivateFile implements JSONModel {

    @ApiModelProperty(value = "文件名", name = "name", required = true)
    private String name;

    @ApiModelProperty(value = "文件有效时间(不传默认系统有效时间 1 分钟)", name = "validTime")
    private long validTime;

    /**
     * Leaves validTime at 0, the long default, which the field's annotation describes as falling
     * back to the one-minute system validity.
     */
    public PrivateFile(String name) {
        this.name = name;
    }
}
