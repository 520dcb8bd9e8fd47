/*
 * Selects how OSSUpLoadClient.putObjectRequest turns SimplePutObject content into an upload body.
 */
package com.dorvilin.oss.em;

/**
 * 上传类型
 */
public enum UploadType {
    字符串,
    字节数组,
    网络流,
    文件流,
    文件
}
