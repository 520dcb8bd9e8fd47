package com.dorvilin.oss.domain;

import com.dorvilin.common.model.file.FileName;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 删除文件: an explicit name, or else the caller's FileName rule.
 */
@Data
@NoArgsConstructor
public class DeleteFile {

    private String name;

    private FileName fileName;

    public DeleteFile(String name) {
        this.name = name;
    }
}
