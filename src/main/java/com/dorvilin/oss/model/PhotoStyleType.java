/*
 * Holds the operations of one image-processing request and renders each one as a slash-led segment
 * "/name,params", which PictureProcessObject appends after "image". Crop, rotate, sharpen and
 * format are raw parameter strings that their getters wrap. Resize and watermark are nested
 * objects whose getters return the object itself, so their text comes from getResizeString and
 * getWatermarkString. A blank or absent operation contributes an empty string.
 */
package com.dorvilin.oss.model;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

/**
 * 图片处理类型
 */
@Data
public class PhotoStyleType{

    @ApiModelProperty(value = "缩放",name = "resize")
    private PhotoResize resize;

    @ApiModelProperty(value = "裁剪",name = "crop")
    private String crop;

    @ApiModelProperty(value = "旋转",name = "rotate")
    private String rotate;

    @ApiModelProperty(value = "锐化",name = "sharpen")
    private String sharpen;

    @ApiModelProperty(value = "水印",name = "watermark")
    private Watermark watermark;

    @ApiModelProperty(value = "格式转换,支持jpg、png、bmp、gif、webp、tiff",name = "format")
    private String format;

    public PhotoResize getResize() {
        return resize;
    }

    public String getCrop() {
        if (StringUtils.isNotBlank(this.crop)){
            return "/crop,"+crop;
        }
        return "";
    }

    public String getRotate() {
        if (StringUtils.isNotBlank(this.rotate)){
            return "/rotate,"+rotate;
        }
        return "";
    }

    public String getSharpen() {
        if (StringUtils.isNotBlank(this.sharpen)){
            return "/sharpen,"+sharpen;
        }
        return "";
    }

    public Watermark getWatermark() {
        return watermark;
    }

    public String getFormat() {
        if (StringUtils.isNotBlank(this.format)){
            return "/format,"+format;
        }
        return "";
    }

    /**
     * Empty when resize is null or all its fields are blank. Otherwise it is "/resize" followed
     * by resize.getResize(), whose fragments each begin with ",".
     */
    public String getResizeString(){
        if (null == resize){
            return "";
        }
        // The PhotoResize getters return empty strings for blank fields, so this test asks whether
        // any parameter was set at all. Without it, a resize object holding no values would still
        // emit a bare "/resize".
        if (StringUtils.isNotBlank(resize.getM()) || StringUtils.isNotBlank(resize.getW()) || StringUtils.isNotBlank(resize.getH()) || StringUtils.isNotBlank(resize.getL()) || StringUtils.isNotBlank(resize.getS()) || StringUtils.isNotBlank(resize.getLimit()) || StringUtils.isNotBlank(resize.getColor()) ||StringUtils.isNotBlank(resize.getP())){
            return "/resize"+resize.getResize();
        }else{
            return "";
        }
    }

    /**
     * Delegates the whole segment to Watermark and returns an empty string when no watermark is
     * set.
     */
    public String getWatermarkString(){
        if (null != this.watermark){
            return this.watermark.getWatermark();
        }
        return "";
    }
}
