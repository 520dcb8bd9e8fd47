/*
 * Uploads, moves and deletes objects in one storage bucket, leaving the bucket name, default
 * object naming and final-URL shaping to subclasses through bucket(), fileName() and finalUrl().
 * Upload copies the fields of an UploadFile into a SimpleUploadRequest, sends it through the
 * upload client and wraps the response in an OSSProcessResultWithFinal. Move and delete go through
 * the file manager client. Each call reads bucket() again, so a subclass decides the target bucket
 * for every operation.
 */
package com.dorvilin.oss.service.impl;

import com.dorvilin.config.AliyunConfig;
import com.dorvilin.oss.client.OSSDownLoadClient;
import com.dorvilin.oss.client.OSSFileManagerClient;
import com.dorvilin.oss.client.OSSImageProcessClient;
import com.dorvilin.oss.client.OSSUpLoadClient;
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

public abstract class BucketServiceImpl implements BucketService {
    private static final Logger log = LoggerFactory.getLogger(BucketServiceImpl.class);

    /**
     * Subclasses read this config to resolve their bucket name.
     */
    protected AliyunConfig aliyunConfig;
    protected OSSUpLoadClient upLoadClient;
    protected OSSDownLoadClient downLoadClient;
    protected OSSFileManagerClient fileManagerClient;
    protected OSSImageProcessClient imageProcessClient;

    protected BucketServiceImpl(AliyunConfig aliyunConfig, OSSUpLoadClient upLoadClient, OSSDownLoadClient downLoadClient, OSSFileManagerClient fileManagerClient, OSSImageProcessClient imageProcessClient) {
        this.aliyunConfig = aliyunConfig;
        this.upLoadClient = upLoadClient;
        this.downLoadClient = downLoadClient;
        this.fileManagerClient = fileManagerClient;
        this.imageProcessClient = imageProcessClient;
    }

    /*文件上传
     * 1.上传到指定bucket
     * 2.上传到指定文件
     * */
    @Override
    public OSSProcessResultWithFinal upload(UploadFile uploadFile) {
        // Builds the full result first, then rewrites only its final URL.
        OSSProcessResultWithFinal result = uplLoadOriginalBack(uploadFile);
        if(Objects.nonNull(result) && StringUtils.isNotBlank(result.getFinalUrl()))
            result.setFinalUrl(result.getFinalUrl().replaceFirst("-internal",""));
        return result;
    }


    @Override
    public OSSProcessResultWithFinal uplLoadOriginalBack(UploadFile uploadFile){
        SimpleUploadRequest simpleUpload = new SimpleUploadRequest();
        simpleUpload.setBucketName(bucket());
        // An explicit name wins; otherwise the subclass derives the object name from the file-name
        // model.
        simpleUpload.setName(StringUtils.isNotBlank(uploadFile.getName())?uploadFile.getName():fileName(uploadFile.getFileName()));
        simpleUpload.setContent(uploadFile.getContent());
        simpleUpload.setBytes(uploadFile.getBytes());
        simpleUpload.setUrl(uploadFile.getUrl());
        simpleUpload.setStream(uploadFile.getStream());
        simpleUpload.setFile(uploadFile.getFile());
        SimpleUploadResponse response = upLoadClient.putObjectRequest(simpleUpload);
        // The short name is the text after the last "/": "a/b/c.png" gives "c.png", and a key with
        // no slash gives 0 from lastIndexOf plus one, so the whole key.
        OSSProcessResultWithFinal result = new OSSProcessResultWithFinal(response.isResult(),bucket(),simpleUpload.getObjectName(),simpleUpload.getObjectName().substring(simpleUpload.getObjectName().lastIndexOf("/")+1),response.getUrl());
        // The subclass may reshape the final URL from the raw response URL and the object key.
        result.setFinalUrl(finalUrl(response.getUrl(),simpleUpload.getObjectName()));
        return result;

    }

    /*校验url*/
    @Override
    public String validUrl(String finalUrl) {
        return fileManagerClient.validUrl(finalUrl);
    }

    /*移动文件
     * 1.bucket->bucket
     * 2.文件名或者文件夹修改
     * */
    @Override
    public OSSProcessResultWithFinal remove(RemoveFile removeFile) {
        // With no target, the object keeps its key and only changes bucket.
        String target = StringUtils.isNotBlank(removeFile.getTarget()) ? removeFile.getTarget() : removeFile.getSource() ;
        CopyObject copyObject = new CopyObject(new LoadObject(removeFile.getBucket(), removeFile.getSource()), new LoadObject(bucket(), target));
        boolean copied = fileManagerClient.copyObject(copyObject);
        // The source is deleted only after a successful copy and when asked, so a failed copy
        // never loses the original.
        if(copied && removeFile.isDelete())
            fileManagerClient.deleteObjects(new DelObjects(copyObject.getSource()));
        // The URL is built from the bucket and key in a fixed host pattern, not taken from the
        // copy call, and is filled in even when the copy failed.
        OSSProcessResultWithFinal result = new OSSProcessResultWithFinal(copied, bucket(), target, target.substring(target.lastIndexOf("/")+1), String.format("http://%s.oss-cn-shanghai.aliyuncs.com/%s",bucket(),target));
        result.setFinalUrl(finalUrl(result.getUrl(), target));
        return result;
    }

    @Override
    public boolean delete(DeleteFile deleteFile) {
        // Deletes the explicit name if present, else the subclass-generated name, and returns the
        // client's result unchanged.
        return fileManagerClient.deleteObjects(new DelObjects(bucket(), StringUtils.isNotBlank(deleteFile.getName()) ? deleteFile.getName() : fileName(deleteFile.getFileName())));
    }
}
