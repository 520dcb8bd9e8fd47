package com.dorvilin.oss.domain;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 移动文件: from source in bucket to target in the service's bucket.
 */
@Data
@AllArgsConstructor
public class RemoveFile {

    private String bucket;

    private String source;

    private String target;

    private boolean delete;
}
