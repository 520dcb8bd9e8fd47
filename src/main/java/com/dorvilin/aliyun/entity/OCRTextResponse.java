package com.dorvilin.aliyun.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * General text OCR result: the raw payload and the text read from the picture.
 */
@Data
@ApiModel("OCR 文字识别 响应")
public class OCRTextResponse {

    @ApiModelProperty(value = "原始数据", name = "data")
    private String data;

    @ApiModelProperty(value = "识别文字", name = "text")
    private String text;
}
