/*
 * Request body listing public-bucket objects for file transfer on top of JRequest; Lombok
 * generates its accessors, and its equals and hashCode compare only the contents list, not
 * inherited fields.
 */
package com.dorvilin.oss.vo;

import com.dorvilin.common.model.http.JRequest;
import com.dorvilin.oss.domain.RemoveContent;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@ApiModel(value = "OSS文件转移请求")
@Data
@EqualsAndHashCode(callSuper = false)
public class OSSFileProcessRequest extends JRequest {

    @ApiModelProperty(value = "公共空间文件", name = "contents", required = true)
    private List<RemoveContent> contents;
}
