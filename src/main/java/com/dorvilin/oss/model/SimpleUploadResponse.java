/*
 * Upload outcome; the one-argument constructor, called only with false, leaves fileName and url
 * null.
 */
package com.dorvilin.oss.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 简单上传结果
 */
@Data
@AllArgsConstructor
public class SimpleUploadResponse {

    private boolean result;

    private String fileName;

    private String url;

    public SimpleUploadResponse(boolean result) {
        this.result = result;
    }
}
