/*
 * Collects optional resize parameters and turns each set one into a comma-led fragment, which
 * getResize joins in the fixed order m, w, h, l, s, limit, color, p. The explicit getters replace
 * the ones Lombok would generate, so reading a field returns its fragment rather than the raw
 * value, while the generated setters store raw values. For example m=lfit and w=100 give
 * ",m_lfit,w_100".
 */
package com.dorvilin.oss.model;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

/**
 * 图片缩放
 */

@Data
public class PhotoResize{

    @ApiModelProperty(value = "指定缩略模式,默认lfit",name = "m")
    private String m;

    @ApiModelProperty(value = "缩略图的宽度 1-4096",name = "w")
    private String w;

    @ApiModelProperty(value = "缩略图的高度 1-4096",name = "h")
    private String h;

    @ApiModelProperty(value = "最长边 1-4096",name = "l")
    private String l;

    @ApiModelProperty(value = "最短边 1-4096",name = "s")
    private String s;

    @ApiModelProperty(value = "大于原图是否处理 0:处理,1:不处理 默认1:",name = "limit")
    private String limit;

	@ApiModelProperty(value = "填充",name = "color")
    private String color;

    @ApiModelProperty(value = "比列缩放 <100缩小,>100放大",name = "p")
    private String p;

    /**
     * Null, empty or whitespace-only values return an empty string, so unset parameters add
     * nothing to the joined string.
     */
    public String getM() {
        if (StringUtils.isNotBlank(this.m)){
            return ",m_"+m;
        }
        return "";
    }

    public String getW() {
        if (StringUtils.isNotBlank(this.w)){
            return ",w_"+w;
        }
        return "";
    }

    public String getH() {
        if (StringUtils.isNotBlank(this.h)){
            return ",h_"+h;
        }
        return "";
    }

    public String getL() {
        if (StringUtils.isNotBlank(this.l)){
            return ",l_"+l;
        }
        return "";
    }

    public String getS() {
        if (StringUtils.isNotBlank(this.s)){
            return ",s_"+s;
        }
        return "";
    }

    public String getLimit() {
        if (StringUtils.isNotBlank(this.limit)){
            return ",limit_"+limit;
        }
        return "";
    }

    public String getColor() {
        if (StringUtils.isNotBlank(this.color)){
            return ",color_"+color;
        }
        return "";
    }

    public String getP() {
        if (StringUtils.isNotBlank(this.p)){
            return ",p_"+p;
        }
        return "";
    }

    /**
     * Fragments are joined without a separator because each carries its own leading comma. Trim
     * can only strip trailing whitespace from a value, since every fragment starts with a
     * non-space prefix. An all-blank object yields an empty string.
     */
    public String getResize(){
        return  this.getM().trim()+this.getW().trim()+this.getH().trim()+this.getL().trim()+this.getS().trim()+this.getLimit().trim()+this.getColor().trim()+this.getP().trim();
    }


}
