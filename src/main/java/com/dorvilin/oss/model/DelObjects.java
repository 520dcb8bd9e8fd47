/*
 * Request to delete several objects from one bucket. Each constructor either takes names as
 * varargs or copies a LoadObject's bucket and name. All of them pass the names through
 * addObjectName, which creates the list on first use and then appends.
 */
package com.dorvilin.oss.model;

import com.dorvilin.common.model.inter.JSONModel;

import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.validation.constraints.NotNull;

/**
 * 删除多文件对象
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class DelObjects implements JSONModel {

    @NotNull(message = "存储空间不能为空")
    @ApiModelProperty(value = "存储空间",name="bucketName", required= true)
    private String bucketName;
    //文件名称
    @NotNull(message = "文件名不能为空")
    @ApiModelProperty(value = "文件名",name="objectName", required= true)
    private List<String> objectName;

    public DelObjects(@NotNull(message = "存储空间不能为空") String bucketName, @NotNull(message = "文件名不能为空") String... objectName) {
        this.bucketName = bucketName;
        addObjectName(objectName);
    }

    public DelObjects(LoadObject source){
        this.bucketName = source.getBucketName();
        addObjectName(source.getObjectName());
    }

    /**
     * Appends the names in the given order and keeps duplicates. A null or empty argument still
     * leaves an empty list rather than null.
     */
    public void addObjectName(String... objectName){
        if(this.objectName == null){
            this.objectName = new ArrayList<>();
        }
        if(objectName != null && objectName.length > 0) {
            this.objectName.addAll(Arrays.asList(objectName));
        }
    }
}
