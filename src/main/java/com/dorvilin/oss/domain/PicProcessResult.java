package com.dorvilin.oss.domain;

import java.awt.image.BufferedImage;
import java.io.InputStream;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A processed picture: the picture as read, the processed bytes, its new name, type and size.
 */
@Data
@AllArgsConstructor
public class PicProcessResult {

    private BufferedImage target;

    private InputStream inputStream;

    private String fileName;

    private String type;

    private long size;
}
