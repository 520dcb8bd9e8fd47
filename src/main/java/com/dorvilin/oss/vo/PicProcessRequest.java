/*
 * Holds the parameters of an image-processing request: an ordered list of step codes plus optional
 * settings for scaling, rotation, watermarking and cropping. Each setting is a nullable wrapper,
 * so a field the client leaves out stays null. Getters and setters read and write the fields
 * directly. equals, hashCode and toString all walk the same thirteen fields in declaration order,
 * so a new field has to be added to all three to keep them consistent. None of them reads
 * inherited JRequest state.
 */
package com.dorvilin.oss.vo;

import com.dorvilin.common.model.http.JRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(value = "图片处理请求")
public class PicProcessRequest extends JRequest {

    /**
     * Null means no format was sent; this class supplies no default of its own.
     */
    @ApiModelProperty(value = "图片要求格式（不传默认原本格式）", name = "type")
    private String type;
    /**
     * The annotation lists codes 1 to 6. Only the Swagger metadata marks the list as required;
     * nothing in this class rejects a null, empty or out-of-range list.
     */
    @ApiModelProperty(value = "处理进程（1-比例缩放|2-固定尺寸缩放|3-旋转|4-角落水印|5-全屏水印|6-裁剪）", name = "process", required = true)
    private List<Integer> process;

    /**
     * equals uses Double.equals, which compares bit patterns: 0.0 and -0.0 count as different, and
     * two NaN values count as equal.
     */
    @ApiModelProperty(value = "比例缩放-缩放比例值", name = "ratio", example = "1")
    private Double ratio;

    @ApiModelProperty(value = "固定尺寸缩放-缩放宽度", name = "zoomWidth")
    private Integer zoomWidth;
    @ApiModelProperty(value = "固定尺寸缩放-缩放高度", name = "zoomHeight")
    private Integer zoomHeight;

    @ApiModelProperty(value = "旋转-旋转角度", name = "angel", example = "0")
    private Integer angel;

    /**
     * The annotation maps 0 to 3 to the four corners. No range check is made here, so any other
     * value is stored as given.
     */
    @ApiModelProperty(value = "角落水印-水印方位（0-左上 1-右上 2-左下 3-右下）", name = "position", example = "3")
    private Integer position;

    /**
     * This is a fractional Float, unlike the integer rotation above. Float.equals has the same
     * bit-pattern rules as the ratio field.
     */
    @ApiModelProperty(value = "全屏水印-水印倾斜角度", name = "rotate", example = "-0.2")
    private Float rotate;

    /**
     * The label names watermarks in general rather than one kind, so the corner and full-screen
     * watermark settings share this one text.
     */
    @ApiModelProperty(value = "水印-文本内容", name = "text", example = "SampleMark")
    private String text;

    /**
     * The crop area is a start point plus a width and height. The four values are stored
     * independently and unchecked, so nothing here keeps the area positive or inside the image.
     */
    @ApiModelProperty(value = "裁剪-起点X坐标", name = "cutStartX", example = "0")
    private Integer cutStartX;
    @ApiModelProperty(value = "裁剪-起点Y坐标", name = "cutStartY", example = "0")
    private Integer cutStartY;
    @ApiModelProperty(value = "裁剪-宽度", name = "cutWidth")
    private Integer cutWidth;
    @ApiModelProperty(value = "裁剪-高度", name = "cutHeight")
    private Integer cutHeight;

    public String getType() {
        return type;
    }

    public List<Integer> getProcess() {
        return process;
    }

    public Double getRatio() {
        return ratio;
    }

    public Integer getZoomWidth() {
        return zoomWidth;
    }

    public Integer getZoomHeight() {
        return zoomHeight;
    }

    public Integer getAngel() {
        return angel;
    }

    public Integer getPosition() {
        return position;
    }

    public Float getRotate() {
        return rotate;
    }

    public String getText() {
        return text;
    }

    public Integer getCutStartX() {
        return cutStartX;
    }

    public Integer getCutStartY() {
        return cutStartY;
    }

    public Integer getCutWidth() {
        return cutWidth;
    }

    public Integer getCutHeight() {
        return cutHeight;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The caller's list itself is kept, not a copy, so later changes to that list show through
     * this request and change its equals and hashCode results.
     */
    public void setProcess(List<Integer> process) {
        this.process = process;
    }

    public void setRatio(Double ratio) {
        this.ratio = ratio;
    }

    public void setZoomWidth(Integer zoomWidth) {
        this.zoomWidth = zoomWidth;
    }

    public void setZoomHeight(Integer zoomHeight) {
        this.zoomHeight = zoomHeight;
    }

    public void setAngel(Integer angel) {
        this.angel = angel;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setRotate(Float rotate) {
        this.rotate = rotate;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCutStartX(Integer cutStartX) {
        this.cutStartX = cutStartX;
    }

    public void setCutStartY(Integer cutStartY) {
        this.cutStartY = cutStartY;
    }

    public void setCutWidth(Integer cutWidth) {
        this.cutWidth = cutWidth;
    }

    public void setCutHeight(Integer cutHeight) {
        this.cutHeight = cutHeight;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // instanceof also returns false for a null argument, so null is never equal to this
        // request.
        if (!(o instanceof PicProcessRequest)) return false;
        final PicProcessRequest other = (PicProcessRequest) o;
        // This asks the other object whether it accepts this one. A subclass that overrides
        // canEqual refuses a plain PicProcessRequest, which keeps equals symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$type = this.getType();
        final Object other$type = other.getType();
        // Each field uses the same null-safe test: two nulls match, one null against a value does
        // not, otherwise the value's own equals decides.
        if (this$type == null ? other$type != null : !this$type.equals(other$type)) return false;
        final Object this$process = this.getProcess();
        final Object other$process = other.getProcess();
        // List.equals depends on order, so a process list of [1, 3] does not equal one of [3, 1].
        if (this$process == null ? other$process != null : !this$process.equals(other$process)) return false;
        final Object this$ratio = this.getRatio();
        final Object other$ratio = other.getRatio();
        if (this$ratio == null ? other$ratio != null : !this$ratio.equals(other$ratio)) return false;
        final Object this$zoomWidth = this.getZoomWidth();
        final Object other$zoomWidth = other.getZoomWidth();
        if (this$zoomWidth == null ? other$zoomWidth != null : !this$zoomWidth.equals(other$zoomWidth)) return false;
        final Object this$zoomHeight = this.getZoomHeight();
        final Object other$zoomHeight = other.getZoomHeight();
        if (this$zoomHeight == null ? other$zoomHeight != null : !this$zoomHeight.equals(other$zoomHeight))
            return false;
        final Object this$angel = this.getAngel();
        final Object other$angel = other.getAngel();
        if (this$angel == null ? other$angel != null : !this$angel.equals(other$angel)) return false;
        final Object this$position = this.getPosition();
        final Object other$position = other.getPosition();
        if (this$position == null ? other$position != null : !this$position.equals(other$position)) return false;
        final Object this$rotate = this.getRotate();
        final Object other$rotate = other.getRotate();
        if (this$rotate == null ? other$rotate != null : !this$rotate.equals(other$rotate)) return false;
        final Object this$text = this.getText();
        final Object other$text = other.getText();
        if (this$text == null ? other$text != null : !this$text.equals(other$text)) return false;
        final Object this$cutStartX = this.getCutStartX();
        final Object other$cutStartX = other.getCutStartX();
        if (this$cutStartX == null ? other$cutStartX != null : !this$cutStartX.equals(other$cutStartX)) return false;
        final Object this$cutStartY = this.getCutStartY();
        final Object other$cutStartY = other.getCutStartY();
        if (this$cutStartY == null ? other$cutStartY != null : !this$cutStartY.equals(other$cutStartY)) return false;
        final Object this$cutWidth = this.getCutWidth();
        final Object other$cutWidth = other.getCutWidth();
        if (this$cutWidth == null ? other$cutWidth != null : !this$cutWidth.equals(other$cutWidth)) return false;
        final Object this$cutHeight = this.getCutHeight();
        final Object other$cutHeight = other.getCutHeight();
        if (this$cutHeight == null ? other$cutHeight != null : !this$cutHeight.equals(other$cutHeight)) return false;
        return true;
    }

    /**
     * Subclasses override this to narrow equality to their own type.
     */
    protected boolean canEqual(Object other) {
        return other instanceof PicProcessRequest;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result * 59 plus its hash, and a null field adds 43. With
        // every field null, the first step gives 1 * 59 + 43 = 102 and the second gives 102 * 59 +
        // 43 = 6061. The int simply wraps on overflow.
        final int PRIME = 59;
        int result = 1;
        final Object $type = this.getType();
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        final Object $process = this.getProcess();
        result = result * PRIME + ($process == null ? 43 : $process.hashCode());
        final Object $ratio = this.getRatio();
        result = result * PRIME + ($ratio == null ? 43 : $ratio.hashCode());
        final Object $zoomWidth = this.getZoomWidth();
        result = result * PRIME + ($zoomWidth == null ? 43 : $zoomWidth.hashCode());
        final Object $zoomHeight = this.getZoomHeight();
        result = result * PRIME + ($zoomHeight == null ? 43 : $zoomHeight.hashCode());
        final Object $angel = this.getAngel();
        result = result * PRIME + ($angel == null ? 43 : $angel.hashCode());
        final Object $position = this.getPosition();
        result = result * PRIME + ($position == null ? 43 : $position.hashCode());
        final Object $rotate = this.getRotate();
        result = result * PRIME + ($rotate == null ? 43 : $rotate.hashCode());
        final Object $text = this.getText();
        result = result * PRIME + ($text == null ? 43 : $text.hashCode());
        final Object $cutStartX = this.getCutStartX();
        result = result * PRIME + ($cutStartX == null ? 43 : $cutStartX.hashCode());
        final Object $cutStartY = this.getCutStartY();
        result = result * PRIME + ($cutStartY == null ? 43 : $cutStartY.hashCode());
        final Object $cutWidth = this.getCutWidth();
        result = result * PRIME + ($cutWidth == null ? 43 : $cutWidth.hashCode());
        final Object $cutHeight = this.getCutHeight();
        result = result * PRIME + ($cutHeight == null ? 43 : $cutHeight.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Every field is printed through its getter, nulls appear as the word null, and the
        // watermark text is included unchanged.
        return "PicProcessRequest(type=" + this.getType() + ", process=" + this.getProcess() + ", ratio=" + this.getRatio() + ", zoomWidth=" + this.getZoomWidth() + ", zoomHeight=" + this.getZoomHeight() + ", angel=" + this.getAngel() + ", position=" + this.getPosition() + ", rotate=" + this.getRotate() + ", text=" + this.getText() + ", cutStartX=" + this.getCutStartX() + ", cutStartY=" + this.getCutStartY() + ", cutWidth=" + this.getCutWidth() + ", cutHeight=" + this.getCutHeight() + ")";
    }
}
