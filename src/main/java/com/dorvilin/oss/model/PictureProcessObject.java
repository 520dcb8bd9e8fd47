/*
 * Carries the processing parameters and the target name for one picture, on top of the inherited
 * LoadObject fields.
 */
package com.dorvilin.oss.model;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.Data;

import org.apache.commons.lang.StringUtils;

@Data
public class PictureProcessObject extends LoadObject{

    @ApiModelProperty(value = "图片处理后路径",name = "example")
    private String example;

    @NotNull(message = "处理参数不能为空")
    @ApiModelProperty(value = "图片处理参数",name = "styleType",required = true)
    private PhotoStyleType styleType;

    /**
     * 格式化参数
     */
    @ApiModelProperty(value = "格式化参数",name = "styFormat")
    private String styFormat;

    /**
     * When getSign() is not blank, its value and a slash are put in front of example, so "a" and
     * "b.jpg" give "a/b.jpg".
     */
    public String getExampleName(){
        return (StringUtils.isNotBlank(this.getSign()))?(this.getSign()+"/"+example):example;
    }

    /**
     * Builds segments in the order resize, crop, sharpen, rotate, watermark, format, e.g.
     * "image/resize,w_100/format,png". A null styleType throws NullPointerException.
     */
    public String getStyleTypString(){
        return "image"+styleType.getResizeString().trim()+styleType.getCrop().trim()+styleType.getSharpen().trim()+styleType.getRotate().trim()+styleType.getWatermarkString().trim()+styleType.getFormat().trim();
    }
}
