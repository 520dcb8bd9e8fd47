package com.dorvilin.oss.client;

import com.aliyun.oss.model.GenericResult;
import com.aliyun.oss.model.ProcessObjectRequest;
import com.dorvilin.config.AliyunConfig;
import com.dorvilin.oss.model.PictureProcessObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Formatter;

/**
 * 图片处理 客户端
 *
 */
public class OSSImageProcessClient extends AbstractOSSClient {

    public OSSImageProcessClient(AliyunConfig config) {
        super(config);
    }

    /**
     * 图片处理
     *
     * @param processObject
     * @return
     */
    public boolean pictureProcessObject(PictureProcessObject processObject) throws IOException {
        StringBuilder sbStyle = new StringBuilder();
        Formatter styleFormatter = new Formatter(sbStyle);
        // The pattern from getStyFormat receives, in order, the style type string, the URL-safe
        // Base64 of the example name and that of the bucket name, both from UTF-8 bytes.
        styleFormatter.format(processObject.getStyFormat(), processObject.getStyleTypString(),
                Base64.getUrlEncoder().encodeToString(processObject.getExampleName().getBytes(StandardCharsets.UTF_8)), Base64.getUrlEncoder().encodeToString(processObject.getBucketName().getBytes(StandardCharsets.UTF_8)));

        ProcessObjectRequest request = new ProcessObjectRequest(processObject.getBucketName(), processObject.getObjectName(), sbStyle.toString());
        GenericResult genericResult = ossClient.processObject(request);
        // The response body is closed only to release it; the method either returns true or
        // throws.
        genericResult.getResponse().getContent().close();
        return true;
    }

}
