package com.dorvilin.oss.model;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import lombok.Data;

/**
 * 简单上传内容: the first source given is uploaded (content, bytes, url, stream, file).
 */
@Data
public class SimpleUploadRequest extends LoadObject {

    private String content;

    private byte[] bytes;

    private URL url;

    private InputStream stream;

    private File file;
}
