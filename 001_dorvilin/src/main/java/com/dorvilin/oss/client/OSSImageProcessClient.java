package com.dorvilin.oss.client;

import com.aliyun.oss.common.utils.BinaryUtil;
import com.aliyun.oss.model.GenericResult;
import com.aliyun.oss.model.ProcessObjectRequest;
import com.dorvilin.config.AliyunConfig;
import com.dorvilin.oss.model.PictureProcessObject;

import java.io.IOException;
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
        // The pattern from getStyFormat receives, in order, the style type string, the Base64 of
        // the example name and the Base64 of the bucket name. Both names are encoded from
        // default-charset bytes.
        styleFormatter.format(processObject.getStyFormat(), processObject.getStyleTypString(),
                BinaryUtil.toBase64String(processObject.getExampleName().getBytes()), BinaryUtil.toBase64String(processObject.getBucketName().getBytes()));

        ProcessObjectRequest request = new ProcessObjectRequest(processObject.getBucketName(), processObject.getObjectName(), sbStyle.toString());
        GenericResult genericResult = ossClient.processObject(request);
        // The response body is closed only to release it; the method either returns true or
        // throws.
        genericResult.getResponse().getContent().close();
        return true;
    }

}
