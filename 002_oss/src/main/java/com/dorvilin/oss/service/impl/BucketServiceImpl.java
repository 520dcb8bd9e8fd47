package com.dorvilin.oss.service.impl;

import com.dorvilin.oss.client.OSSDownLoadClient;
import com.dorvilin.oss.client.OSSFileManagerClient;
import com.dorvilin.oss.client.OSSImageProcessClient;
import com.dorvilin.oss.client.OSSUpLoadClient;
import com.dorvilin.oss.config.OSSConfig;
import com.dorvilin.oss.domain.DeleteFile;
import com.dorvilin.oss.domain.OSSProcessResultWithFinal;
import com.dorvilin.oss.domain.RemoveFile;
import com.dorvilin.oss.domain.UploadFile;
import com.dorvilin.oss.model.CopyObject;
import com.dorvilin.oss.model.DelObjects;
import com.dorvilin.oss.model.LoadObject;
import com.dorvilin.oss.model.SimpleUploadRequest;
import com.dorvilin.oss.model.SimpleUploadResponse;
import com.dorvilin.oss.service.BucketService;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *      bucket等级操作
 */
public abstract class BucketServiceImpl implements BucketService {

    private static final Logger log = LoggerFactory.getLogger(BucketServiceImpl.class);

    protected OSSConfig ossConfig;

    protected OSSUpLoadClient upLoadClient;

    protected OSSDownLoadClient downLoadClient;

    protected OSSFileManagerClient fileManagerClient;

    protected OSSImageProcessClient imageProcessClient;

    protected BucketServiceImpl(OSSConfig ossConfig,
                                OSSUpLoadClient upLoadClient,
                                OSSDownLoadClient downLoadClient,
                                OSSFileManagerClient fileManagerClient,
                                OSSImageProcessClient imageProcessClient) {
        this.ossConfig = ossConfig;
        this.upLoadClient = upLoadClient;
        this.downLoadClient = downLoadClient;
        this.fileManagerClient = fileManagerClient;
        this.imageProcessClient = imageProcessClient;
    }

    /**
     * The first "-internal" in the final URL is removed, and only that one, so the result points
     * at the external endpoint. A null result or a blank final URL is returned unchanged.
     */
    @Override
    public OSSProcessResultWithFinal upload(UploadFile uploadFile) {
        OSSProcessResultWithFinal result = uplLoadOriginalBack(uploadFile);
        if(Objects.nonNull(result) && StringUtils.isNotBlank(result.getFinalUrl())){
            result.setFinalUrl(result.getFinalUrl().replaceFirst("-internal",""));
        }
        return result;
    }

    /**
     * The subclass decides the bucket(), the naming rule fileName() and the finalUrl() format, so
     * the same flow serves every access level.
     */
    @Override
    public OSSProcessResultWithFinal uplLoadOriginalBack(UploadFile uploadFile) {
        //  设置上传文件
        SimpleUploadRequest simpleUpload = new SimpleUploadRequest();
        simpleUpload.setBucketName(bucket());
        // An explicit name wins. Otherwise the key comes from the subclass's naming rule for the
        // FileName.
        simpleUpload.setName(StringUtils.isNotBlank(uploadFile.getName())?uploadFile.getName():fileName(uploadFile.getFileName()));
        simpleUpload.setContent(uploadFile.getContent());
        simpleUpload.setBytes(uploadFile.getBytes());
        simpleUpload.setUrl(uploadFile.getUrl());
        simpleUpload.setStream(uploadFile.getStream());
        simpleUpload.setFile(uploadFile.getFile());

        //  返回处理
        SimpleUploadResponse response = upLoadClient.putObjectRequest(simpleUpload);
        // The short name is the part after the last "/", e.g. "dir/sub/a.png" gives "a.png". A key
        // with no "/" gives lastIndexOf -1, so the whole key is used.
        OSSProcessResultWithFinal result = new OSSProcessResultWithFinal(response.isResult(),bucket(),response.getFileName(),response.getFileName().substring(response.getFileName().lastIndexOf("/") + 1), response.getUrl());
        result.setFinalUrl(finalUrl(response.getUrl(),response.getFileName()));
        return result;
    }


    @Override
    public String validUrl(String finalUrl) {
        return fileManagerClient.validUrl(finalUrl);
    }

    @Override
    public OSSProcessResultWithFinal remove(RemoveFile removeFile) {
        // With no target given, the object keeps its source key but is copied into this service's
        // bucket.
        String target = StringUtils.isNotBlank(removeFile.getTarget())?removeFile.getTarget():removeFile.getSource();
        CopyObject copyObject = new CopyObject(new LoadObject(removeFile.getBucket(),removeFile.getSource()),new LoadObject(bucket(),target));
        boolean _result = fileManagerClient.copyObject(copyObject);
        // The source is deleted only after a successful copy and only when the delete flag asks
        // for it, so a failed copy never loses the original.
        if(_result && removeFile.isDelete()){
            fileManagerClient.deleteObjects(new DelObjects(copyObject.getSource()));
        }
        // The URL is built from this bucket and the target key, not taken from a client response.
        OSSProcessResultWithFinal result = new OSSProcessResultWithFinal(_result,bucket(),target,target.substring(target.lastIndexOf("/") + 1),String.format("http://%s.oss-cn-shanghai.aliyuncs.com/%s",bucket(),target));
        result.setFinalUrl(finalUrl(result.getUrl(),target));
        return result;
    }

    @Override
    public boolean delete(DeleteFile deleteFile) {
        // An explicit name takes priority over the name derived from FileName, matching how upload
        // picks the key.
        return fileManagerClient.deleteObjects(new DelObjects(bucket(), StringUtils.isNotBlank(deleteFile.getName())?deleteFile.getName():fileName(deleteFile.getFileName())));
    }

}
