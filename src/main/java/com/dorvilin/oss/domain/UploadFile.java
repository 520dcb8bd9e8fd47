package com.dorvilin.oss.domain;

import com.dorvilin.common.model.file.FileName;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 上传文件: an explicit name, or else the caller's FileName rule; the first content given is uploaded.
 */
@Data
@Accessors(chain = true)
public class UploadFile {

    private String name;

    private FileName fileName;

    private String content;

    private byte[] bytes;

    private URL url;

    private InputStream stream;

    private File file;
}
