package com.dorvilin.oss.client;

import com.aliyun.oss.common.comm.ResponseMessage;
import com.aliyun.oss.internal.OSSHeaders;
import com.aliyun.oss.model.AppendObjectRequest;
import com.aliyun.oss.model.AppendObjectResult;
import com.aliyun.oss.model.CompleteMultipartUploadRequest;
import com.aliyun.oss.model.CompleteMultipartUploadResult;
import com.aliyun.oss.model.InitiateMultipartUploadRequest;
import com.aliyun.oss.model.InitiateMultipartUploadResult;
import com.aliyun.oss.model.ObjectMetadata;
import com.aliyun.oss.model.PartETag;
import com.aliyun.oss.model.PutObjectRequest;
import com.aliyun.oss.model.PutObjectResult;
import com.aliyun.oss.model.UploadFileRequest;
import com.aliyun.oss.model.UploadFileResult;
import com.aliyun.oss.model.UploadPartRequest;
import com.aliyun.oss.model.UploadPartResult;
import com.dorvilin.common.utils.JSONUtils;
import com.dorvilin.oss.config.OSSConfig;
import com.dorvilin.oss.content.ObjectContent;
import com.dorvilin.oss.model.AppendPutObject;
import com.dorvilin.oss.model.SimplePutObject;
import com.dorvilin.oss.model.SimpleUploadRequest;
import com.dorvilin.oss.model.SimpleUploadResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Upload operations on the OSS client held by the parent class; each public method turns one
 * request object into one SDK call.
 */
public class OSSUpLoadClient extends AbstractOSSClient {

    private static final Logger log = LoggerFactory.getLogger(OSSUpLoadClient.class);

    public OSSUpLoadClient(OSSConfig config) {
        super(config);
    }

    /**
     * 简单上传[主要使用]  流式上传、文件、字节数组、字符串和网络流
     */
    public PutObjectResult putObjectRequest(SimplePutObject simplePutObject) throws IOException {
        PutObjectRequest putObjectRequest = null;
        // The upload type decides how getContent() is read: toString() bytes for a string, a raw
        // byte array, a URL string opened as a stream, a file path opened as a stream, or a file
        // path passed as a File.
        switch(simplePutObject.getUploadType()) {
            case 字符串:
                putObjectRequest = new PutObjectRequest(simplePutObject.getBucketName(), simplePutObject.getObjectName(), new ByteArrayInputStream(simplePutObject.getContent().toString().getBytes()));
                break;
            case 字节数组:
                putObjectRequest = new PutObjectRequest(simplePutObject.getBucketName(), simplePutObject.getObjectName(), new ByteArrayInputStream((byte[])simplePutObject.getContent()));
                break;
            case 网络流:
                putObjectRequest = new PutObjectRequest(simplePutObject.getBucketName(), simplePutObject.getObjectName(), new URL((String)simplePutObject.getContent()).openStream());
                break;
            case 文件流:
                putObjectRequest = new PutObjectRequest(simplePutObject.getBucketName(), simplePutObject.getObjectName(), new FileInputStream((String)simplePutObject.getContent()));
                break;
            case 文件:
                putObjectRequest = new PutObjectRequest(simplePutObject.getBucketName(), simplePutObject.getObjectName(), new File((String) simplePutObject.getContent()));
                break;
            default:
                break;
        }
        // Any other upload type builds no request, and the method returns null without calling
        // OSS, so callers must handle null.
        if(Objects.isNull(putObjectRequest)) {
            return null;
        }
        // Metadata is always attached, even when it is empty because neither storage class nor ACL
        // was given.
        ObjectMetadata objectMetadata = setStorageClassAndAccessControlList(simplePutObject);
        putObjectRequest.setMetadata(objectMetadata);
        PutObjectResult putObjectResult = ossClient.putObject(putObjectRequest);
        return putObjectResult;
    }

    /**
     * 简单上传[主要使用]  流式上传、文件、字节数组、字符串和网络流
     */
    public SimpleUploadResponse putObjectRequest(SimpleUploadRequest request) {
        log.debug("SimpleUpload Request : {}", request.toJSON());
        try {
            PutObjectRequest putObjectRequest = null;
            // Sources are checked in a fixed order: non-blank content, bytes, URL, stream, then
            // file. The first one present wins and the rest are ignored, and blank content falls
            // through to the next source.
            if(StringUtils.isNotBlank(request.getContent())) {
                putObjectRequest = new PutObjectRequest(request.getBucketName(), request.getObjectName(), new ByteArrayInputStream(request.getContent().getBytes()));
            }else if(Objects.nonNull(request.getBytes())) {
                putObjectRequest = new PutObjectRequest(request.getBucketName(), request.getObjectName(), new ByteArrayInputStream(request.getBytes()));
            }else if(Objects.nonNull(request.getUrl())) {
                putObjectRequest = new PutObjectRequest(request.getBucketName(), request.getObjectName(), request.getUrl().openStream());
            }else if(Objects.nonNull(request.getStream())) {
                putObjectRequest = new PutObjectRequest(request.getBucketName(), request.getObjectName(), request.getStream());
            }else if(Objects.nonNull(request.getFile())) {
                putObjectRequest = new PutObjectRequest(request.getBucketName(), request.getObjectName(), request.getFile());
            }
            // A request with no source yields a failed response instead of an exception.
            if(putObjectRequest == null) {
                return new SimpleUploadResponse(false);
            }
            // 设置 process 参数
            putObjectRequest.setProcess("true");
            PutObjectResult result = ossClient.putObject(putObjectRequest);
            log.debug("SimpleUpload Response : {}", JSONUtils.objectToJSON(result));
            ResponseMessage response = result.getResponse();
            // Success needs a response message whose status code equals OSS_SUCCESS (200). The URI
            // is returned only when a response is present.
            return new SimpleUploadResponse(Objects.nonNull(response) && response.getStatusCode() == ObjectContent.OSS_SUCCESS,
                    request.getObjectName(), Objects.nonNull(response) ? response.getUri() : null);
        }catch(Exception e) {
            log.error("SimpleUpload {} Error : {}", request.toJSON(), e.getMessage(), e);
            return new SimpleUploadResponse(false);
        }
    }

    /**
     * 追加上传
     */
    public AppendObjectResult appendObjectRequest(AppendPutObject appendPutObject) {
        // Content must be a String, and its bytes are what gets appended.
        String content = (String) appendPutObject.getContent();
        AppendObjectRequest appendObjectRequest = new AppendObjectRequest(appendPutObject.getBucketName(), appendPutObject.getObjectName(), new ByteArrayInputStream(content.getBytes()));
        ObjectMetadata metadata = new ObjectMetadata();
        if(Objects.nonNull(appendPutObject.getStorageClass())) {
            metadata.setHeader(OSSHeaders.OSS_STORAGE_CLASS, appendPutObject.getStorageClass().toString());
        }
        if(Objects.nonNull(appendPutObject.getAccessControlList())) {
            metadata.setObjectAcl(appendPutObject.getAccessControlList());
        }
        appendObjectRequest.setMetadata(metadata);
        // OSS accepts an append only when position equals the object's current length, so a new
        // object starts at 0.
        appendObjectRequest.setPosition(appendPutObject.getPosition());
        AppendObjectResult appendObjectResult = ossClient.appendObject(appendObjectRequest);
        return appendObjectResult;
    }

    /**
     * 基于表单上传
     */
    public boolean putFormRequest() {
        return true;
    }

    /**
     * 断点上传[仅支持文件]
     */
    public UploadFileResult putBreakpointRequest(SimplePutObject simplePutObject) throws Throwable {
        // 创建UploadFileRequest对象，并设置参数。
        UploadFileRequest uploadFileRequest = new UploadFileRequest(simplePutObject.getBucketName(), simplePutObject.getObjectName());
        // Content is a local file path, made absolute for the checkpointed upload.
        File file = new File((String)simplePutObject.getContent());
        String uploadFile = file.getAbsolutePath();
        // 待上传的本地文件
        uploadFileRequest.setUploadFile(uploadFile);
        // 设置并发上传数。
        uploadFileRequest.setTaskNum(5);
        // 设置分片大小。
        uploadFileRequest.setPartSize(1024 * 1024L);
        // 开启断点续传。
        uploadFileRequest.setEnableCheckpoint(true);
        ObjectMetadata objectMetadata = setStorageClassAndAccessControlList(simplePutObject);
        // 设置OSSObject元素ObjectMetadata。
        uploadFileRequest.setObjectMetadata(objectMetadata);
        // 上传文件。
        UploadFileResult uploadFileResult = ossClient.uploadFile(uploadFileRequest);
        return uploadFileResult;
    }

    /**
     * 分片上传[仅支持文件]
     */
    public CompleteMultipartUploadResult putMultipartRequest(SimplePutObject simplePutObject) throws IOException {
        // Step 1：初始化一个分块上传事件，并返回uploadId。
        InitiateMultipartUploadRequest request = new InitiateMultipartUploadRequest(simplePutObject.getBucketName(), simplePutObject.getObjectName());
        InitiateMultipartUploadResult uploadResult = ossClient.initiateMultipartUpload(request);
        String uploadId = uploadResult.getUploadId();
        // Step 2：上传分片。
        List<PartETag> partETags = new ArrayList<PartETag>();
        // 每个分片的大小。
        final long partSize = 1 * 1024 * 1024L;
        // 需要分片上传的本地文件。
        final File sampleFile = new File((String)simplePutObject.getContent());
        // 计算分片数。
        long fileLength = sampleFile.length();
        // This is ceiling division. A 2.5 MiB file in 1 MiB parts gives 2 whole parts plus 1 for
        // the remainder, so 3 parts. An empty file gives 0 parts.
        int partCount = (int) (fileLength / partSize);
        if (fileLength % partSize != 0) {
            partCount++;
        }
        setStorageClassAndAccessControlList(simplePutObject);
        // 遍历分片上传。
        for (int i = 0; i < partCount; i++) {
            long startPos = i * partSize;
            // Only the last part carries the remainder; in the 2.5 MiB example it is 0.5 MiB.
            long curPartSize = (i + 1 == partCount) ?
                    (fileLength - startPos) : partSize;
            // Each part opens its own stream on the file and skips to that part's start offset.
            InputStream instream = new FileInputStream(sampleFile);
            // 跳过已经上传的分片。
            instream.skip(startPos);
            UploadPartRequest uploadPartRequest = new UploadPartRequest();
            uploadPartRequest.setBucketName(simplePutObject.getBucketName());
            uploadPartRequest.setKey(simplePutObject.getObjectName());
            uploadPartRequest.setUploadId(uploadId);
            uploadPartRequest.setInputStream(instream);
            // 设置分片大小。
            uploadPartRequest.setPartSize(curPartSize);
            // 设置分片号。
            uploadPartRequest.setPartNumber( i + 1);
            UploadPartResult uploadPartResult = ossClient.uploadPart(uploadPartRequest);
            // 保存每个分片的PartETag。
            partETags.add(uploadPartResult.getPartETag());
        }
        // Step 3：完成分片上传。
        CompleteMultipartUploadRequest completeMultipartUploadRequest =
                new CompleteMultipartUploadRequest(simplePutObject.getBucketName(), simplePutObject.getObjectName(), uploadId, partETags);
        // Completion needs the ETag of every part uploaded under this uploadId.
        CompleteMultipartUploadResult completeMultipartUploadResult = ossClient.completeMultipartUpload(completeMultipartUploadRequest);
        return completeMultipartUploadResult;
    }

    /**
     * 设置存储类型和ACL
     */
    private ObjectMetadata setStorageClassAndAccessControlList(SimplePutObject simplePutObject){
        // 设置OSSObject存储类型。
        ObjectMetadata metadata = new ObjectMetadata();
        // The storage class goes in as a raw header and the ACL through setObjectAcl. With neither
        // set, the metadata stays empty.
        if(Objects.nonNull(simplePutObject.getStorageClass()) || Objects.nonNull(simplePutObject.getAccessControlList())) {
            if(Objects.nonNull(simplePutObject.getStorageClass())) {
                metadata.setHeader(OSSHeaders.OSS_STORAGE_CLASS, simplePutObject.getStorageClass().toString());
            }
            if(Objects.nonNull(simplePutObject.getAccessControlList())) {
                metadata.setObjectAcl(simplePutObject.getAccessControlList());
            }
        }
        return metadata;
    }
}
