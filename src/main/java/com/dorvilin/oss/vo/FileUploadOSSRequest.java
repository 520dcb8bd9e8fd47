/*
 * Holds an OSS upload request, naming the target server and storage directory; Lombok generates
 * accessors and both constructors.
 */
package com.dorvilin.oss.vo;

import com.dorvilin.common.model.http.JRequest;
import com.dorvilin.oss.em.OSSServer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 *      文件上传
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@ApiModel(value = "文件处理请求")
public class FileUploadOSSRequest extends JRequest {

    /**
     * Selects the OSS server that receives the upload.
     */
    @ApiModelProperty(value = "上传服务器地址",name = "server")
    private OSSServer server;

    /**
     * Lombok makes getOSSDir and setOSSDir from this field name.
     */
    @ApiModelProperty(value = "OSS存储路径，文件使用上传文件名",name = "OSSDir")
    private String OSSDir;

}
