package com.dorvilin.aliyun.entity;

import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * OCR result: the raw payload and the recognised fields parsed from it.
 */
@Data
@ApiModel("OCR 识别 响应")
public class OCRContentResponse {

    @ApiModelProperty(value = "原始数据", name = "data")
    private String data;

    @ApiModelProperty(value = "识别内容", name = "content")
    private JSONObject content;
}
