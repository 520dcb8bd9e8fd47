/*
 * Carries a list of CopyObject entries to move, plus a flag for deleting after a successful move.
 * equals, hashCode and toString are based on those two fields only; inherited JRequest state is
 * not compared.
 */
package com.dorvilin.oss.vo;

import com.dorvilin.common.model.http.JRequest;
import com.dorvilin.oss.model.CopyObject;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(value = "移动文件请求")
public class RemoveObjectRequest extends JRequest {
    @ApiModelProperty(value = "移动文件内容", name = "copyObjects")
    private List<CopyObject> copyObjects;
    /**
     * This is a primitive boolean, so a request that never sets it reads as false, and it can
     * never be null.
     */
    @ApiModelProperty(value = "移动成功后删除", name = "delete")
    private boolean delete;

    public List<CopyObject> getCopyObjects() {
        return copyObjects;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setCopyObjects(List<CopyObject> copyObjects) {
        this.copyObjects = copyObjects;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RemoveObjectRequest)) return false;
        final RemoveObjectRequest other = (RemoveObjectRequest) o;
        if (!other.canEqual(this)) return false;
        final Object this$copyObjects = this.getCopyObjects();
        final Object other$copyObjects = other.getCopyObjects();
        if (this$copyObjects == null ? other$copyObjects != null : !this$copyObjects.equals(other$copyObjects))
            return false;
        // The flag is compared directly because a primitive cannot be null.
        if (this.isDelete() != other.isDelete()) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof RemoveObjectRequest;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $copyObjects = this.getCopyObjects();
        result = result * PRIME + ($copyObjects == null ? 43 : $copyObjects.hashCode());
        // The flag adds 79 when true and 97 when false. With a null list and delete true, the hash
        // is 1 * 59 + 43 = 102, then 102 * 59 + 79 = 6097.
        result = result * PRIME + (this.isDelete() ? 79 : 97);
        return result;
    }

    @Override
    public String toString() {
        return "RemoveObjectRequest(copyObjects=" + this.getCopyObjects() + ", delete=" + this.isDelete() + ")";
    }
}
