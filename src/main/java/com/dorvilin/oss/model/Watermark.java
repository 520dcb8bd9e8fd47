/*
 * Builds the watermark part of an image processing string from text settings. Each overridden
 * getter turns its raw field into a ",key_value" fragment, or an empty string when the field is
 * blank. getWatermark joins these fragments in a fixed order after "/watermark". The Lombok
 * setters stay as generated, so values go in raw and come out formatted.
 */
package com.dorvilin.oss.model;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.commons.lang3.StringUtils;

/**
 * @ClassName Watermark
 * @Description 水印处理对象
 */
@Data
public class Watermark {
    
    @ApiModelProperty(value = "水印文字内容", name = "text")
    private String text;
    @ApiModelProperty(value = "水印透明度：0-100,默认100", name = "t")
    private String t;
    @ApiModelProperty(value = "水印在图片中的位置：nw:左上角,ne:右上角,center:居中,sw：左下角,se：右下角，默认右下角", name = "g")
    private String g;
    @ApiModelProperty(value = "文字水印颜色,默认(000000)黑色", name = "color")
    private String color;
    @ApiModelProperty(value = "水印字体大小，取值0-1000像素，默认40", name = "size")
    private String size;
    @ApiModelProperty(value = "是否铺满,默认不铺满", name = "t")
    private String fill;
    
    /**
     * Overrides the Lombok getter. It returns the ",text_" fragment with the URL-safe Base64 of the
     * text's UTF-8 bytes, not the raw value.
     */
    public String getText() {
        if(StringUtils.isNotBlank(this.text)){
            // Uses the URL-safe alphabet with padding: text "ab" has bytes 61 62, which encode to
            // YWI=, giving ",text_YWI=".
            String base = Base64.getUrlEncoder().encodeToString(this.text.getBytes(StandardCharsets.UTF_8));
            return ",text_"+base;
        }
        return "";
    }
    
    public String getT() {
        if(StringUtils.isNotBlank(this.t)){
            return ",t_"+this.t;
        }
        return "";
    }
    
    public String getG() {
        if(StringUtils.isNotBlank(this.g)){
            return ",g_"+this.g;
        }else if(StringUtils.isNotBlank(this.text)&&StringUtils.isBlank(this.g)){
            return ",g_se";
        }
        return "";
    }
    
    public String getColor() {
        if(StringUtils.isNotBlank(this.color)){
            return ",color_"+this.color;
        }
        return "";
    }
    
    public String getSize() {
        if(StringUtils.isNotBlank(this.size)){
            return ",size_"+this.size;
        }
        return "";
    }
    
    public String getFill() {
        if(StringUtils.isNotBlank(this.fill)){
            return ",fill_"+this.fill;
        }
        return "";
    }
    
    public String getWatermark() {
        // Without text the result is empty, so the other settings alone never produce a watermark.
        // With only text "ab" set, the result is "/watermark,text_YWI=,g_se".
        if(StringUtils.isNotBlank(this.text)){
            // trim only strips whitespace at the ends of each fragment, such as trailing spaces in
            // a value; spaces inside a value stay.
            return "/watermark"+this.getText().trim()
                                    +this.getT().trim()
                                    +this.getG().trim()
                                    +this.getColor().trim()
                                    +this.getSize().trim()
                                    +this.getFill().trim();
        }
        return "";
    }
}
