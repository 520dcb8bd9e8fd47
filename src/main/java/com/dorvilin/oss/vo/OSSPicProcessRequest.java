/*
 * Adds a list of public-bucket pictures to the processing options of PicProcessRequest; the Lombok
 * equals and hashCode compare only that list, not the inherited options.
 */
package com.dorvilin.oss.vo;

import com.dorvilin.oss.domain.RemoveContent;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@ApiModel(value = "OSS图片处理请求")
@Data
@EqualsAndHashCode(callSuper = false)
public class OSSPicProcessRequest extends PicProcessRequest {

    @ApiModelProperty(value = "公共空间图片", name = "contents", required = true)
    private List<RemoveContent> contents;
}
