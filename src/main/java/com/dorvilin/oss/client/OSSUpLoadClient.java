/*
 * Uploads content to OSS in several ways: a single put from a string, bytes, a URL, a stream or a
 * file; an append at a given position; a resumable upload with checkpoints; and a multipart upload
 * driven part by part. The methods that take a SimplePutObject share
 * setStorageClassAndAccessControlList to build metadata with a storage-class header and ACL, and
 * they let SDK and IO exceptions propagate. The SimpleUploadRequest overload catches everything
 * and reports the outcome through SimpleUploadResponse. The multipart path has to run in order:
 * initiate, upload each part while collecting ETags, then complete with that list. putFormRequest
 * makes no call and returns true.
 */
package com.dorvilin.oss.client;

import com.aliyun.oss.common.comm.ResponseMessage;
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
import com.dorvilin.config.AliyunConfig;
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
 * 上传 客户端
 *
 */
public class OSSUpLoadClient extends AbstractOSSClient {

    private static final Logger log = LoggerFactory.getLogger(OSSUpLoadClient.class);

    public OSSUpLoadClient(AliyunConfig config) {
        super(config);
    }

    /**
     * 简单上传
     *
     * @param simplePutObject
     * @return
     * @throws IOException
     */
    public PutObjectResult putObjectRequest(SimplePutObject simplePutObject) throws IOException {
        PutObjectRequest putObjectRequest = null;
        // The content's runtime type has to match the upload type: a String for the URL, file
        // stream and file cases, a byte[] for 字节数组, and any object for 字符串, whose toString is
        // encoded with the platform default charset.
        switch (simplePutObject.getUploadType()) {
            case 字符串:
                putObjectRequest = new PutObjectRequest(simplePutObject.getBucketName(), simplePutObject.getObjectName(), new ByteArrayInputStream(simplePutObject.getContent().toString().getBytes()));
                break;
            case 字节数组:
                putObjectRequest = new PutObjectRequest(simplePutObject.getBucketName(), simplePutObject.getObjectName(), new ByteArrayInputStream((byte[]) simplePutObject.getContent()));
                break;
            case 网络流:
                putObjectRequest = new PutObjectRequest(simplePutObject.getBucketName(), simplePutObject.getObjectName(), new URL((String) simplePutObject.getContent()).openStream());
                break;
            case 文件流:
                putObjectRequest = new PutObjectRequest(simplePutObject.getBucketName(), simplePutObject.getObjectName(), new FileInputStream((String) simplePutObject.getContent()));
                break;
            case 文件:
                putObjectRequest = new PutObjectRequest(simplePutObject.getBucketName(), simplePutObject.getObjectName(), new File((String) simplePutObject.getContent()));
                break;
        }
        // An upload type that matches no case leaves the request null, and the method returns null
        // without contacting OSS.
        if (Objects.isNull(putObjectRequest)) {
            return null;
        }

        // The metadata is always set; it stays empty when neither a storage class nor an ACL is
        // given.
        ObjectMetadata objectMetadata = setStorageClassAndAccessControlList(simplePutObject);
        putObjectRequest.setMetadata(objectMetadata);
        return ossClient.putObject(putObjectRequest);

    }

    /**
     * 简单上传
     *
     * @param request 上传内容
     * @return 文件路径，上传操作是否成功
     */
    public SimpleUploadResponse putObjectRequest(SimpleUploadRequest request) {
        log.debug("SimpleUpload Request : {}", request.toJSON());
        try {
            PutObjectRequest putObjectRequest = null;
            // Sources are tried in a fixed order: non-blank string, bytes, URL, stream, file. The
            // first one present wins and the rest are ignored, and a blank string falls through to
            // the next source.
            if (StringUtils.isNotBlank(request.getContent())) {//String to inputStream
                putObjectRequest = new PutObjectRequest(request.getBucketName(), request.getObjectName(),
                        new ByteArrayInputStream(request.getContent().getBytes()));
            } else if (Objects.nonNull(request.getBytes())) {// byte[] to inputStream
                putObjectRequest = new PutObjectRequest(request.getBucketName(), request.getObjectName(),
                        new ByteArrayInputStream(request.getBytes()));
            } else if (Objects.nonNull(request.getUrl())) {// url to inputStream
                putObjectRequest = new PutObjectRequest(request.getBucketName(), request.getObjectName(),
                        request.getUrl().openStream());
            } else if (Objects.nonNull(request.getStream())) { // inputStream
                putObjectRequest = new PutObjectRequest(request.getBucketName(), request.getObjectName(),
                        request.getStream());
            } else if (Objects.nonNull(request.getFile())) { // file
                putObjectRequest = new PutObjectRequest(request.getBucketName(), request.getObjectName(),
                        request.getFile());
            }
            if (putObjectRequest == null) {
                // With no source present, failure is returned without any call to OSS.
                return new SimpleUploadResponse(false);
            }
            putObjectRequest.setProcess("true");
            PutObjectResult result = ossClient.putObject(putObjectRequest);

            log.debug("SimpleUpload Response : {}",
                    JSONUtils.objectToJSON(result));

            ResponseMessage response = result.getResponse();
            // Success requires a response whose status code equals ObjectContent.OSS_SUCCESS; a
            // missing response counts as failure and leaves the URI null.
            return new SimpleUploadResponse(Objects.nonNull(response) && response.getStatusCode() == ObjectContent.OSS_SUCCESS,
                    request.getObjectName(), Objects.nonNull(response) ? response.getUri() : null);
        } catch (Exception e) {
            // Every exception, including a URL that cannot be opened, is logged and reported as an
            // unsuccessful response rather than thrown.
            log.error("SimpleUpload {} Error : {}", request.toJSON(), e.getMessage(), e);
            return new SimpleUploadResponse(false);
        }
    }

    /**
     * 追加上传
     *
     * @param appendPutObject
     * @return
     */
    public AppendObjectResult appendObjectRequest(AppendPutObject appendPutObject) {
        // The content must be a String; it is encoded with the platform default charset.
        String content = (String) appendPutObject.getContent();
        AppendObjectRequest appendObjectRequest = new AppendObjectRequest(appendPutObject.getBucketName(), appendPutObject.getObjectName(), new ByteArrayInputStream(content.getBytes()));

        // Storage class and ACL are set here directly rather than through the shared helper,
        // because the argument is an AppendPutObject.
        ObjectMetadata metadata = new ObjectMetadata();
        if (Objects.nonNull(appendPutObject.getStorageClass())) {
            metadata.setHeader("x-oss-storage-class", appendPutObject.getStorageClass().toString());
        }
        if (Objects.nonNull(appendPutObject.getAccessControlList())) {
            metadata.setObjectAcl(appendPutObject.getAccessControlList());
        }
        appendObjectRequest.setMetadata(metadata);
        // The position is passed through unchanged and is the offset at which OSS places the
        // appended bytes, so callers must track the object's current length.
        appendObjectRequest.setPosition(appendPutObject.getPosition());
        return ossClient.appendObject(appendObjectRequest);
    }

    /**
     * 表单上传
     *
     * @return
     */
    public boolean putFormRequest() {
        return true;
    }

    /**
     * 断点续传
     *
     * @param simplePutObject
     * @return
     * @throws Throwable
     */
    public UploadFileResult putBreakpointRequest(SimplePutObject simplePutObject) throws Throwable {
        UploadFileRequest uploadFileRequest = new UploadFileRequest(simplePutObject.getBucketName(), simplePutObject.getObjectName());
        // The content is read as a local file path, and the absolute path is what the SDK uploads.
        File file = new File((String) simplePutObject.getContent());
        String uploadFile = file.getAbsolutePath();
        uploadFileRequest.setUploadFile(uploadFile);
        // Five concurrent tasks and 1 MiB parts; with checkpoints enabled, the SDK records
        // progress so an interrupted upload of the same file can resume rather than restart.
        uploadFileRequest.setTaskNum(5);
        uploadFileRequest.setPartSize(1024 * 1024 * 1);
        uploadFileRequest.setEnableCheckpoint(true);
        ObjectMetadata objectMetadata = setStorageClassAndAccessControlList(simplePutObject);
        uploadFileRequest.setObjectMetadata(objectMetadata);
        return ossClient.uploadFile(uploadFileRequest);
    }

    /**
     * 分片上传
     *
     * @param simplePutObject
     * @return
     * @throws IOException
     */
    public CompleteMultipartUploadResult putMultipartRequest(SimplePutObject simplePutObject) throws IOException {
        InitiateMultipartUploadRequest request = new InitiateMultipartUploadRequest(simplePutObject.getBucketName(), simplePutObject.getObjectName());
        request.setObjectMetadata(setStorageClassAndAccessControlList(simplePutObject));
        InitiateMultipartUploadResult uploadResult = ossClient.initiateMultipartUpload(request);
        // The upload ID ties every part and the final completion to this one upload.
        String uploadId = uploadResult.getUploadId();
        List<PartETag> partETags = new ArrayList<>();
        long partSize = 1024 * 1024 * 1; // 1MB
        File file = new File((String) simplePutObject.getContent());
        long fileLength = file.length();
        // Part count is the length divided by 1 MiB, plus one for any remainder. For example, a
        // 2,621,440-byte file gives 2 remainder 524,288, so there are 3 parts and the last starts
        // at 2,097,152 with 524,288 bytes. An empty file uploads no parts.
        int partCount = (int) (fileLength / partSize);
        if (fileLength % partSize != 0) {
            partCount++;
        }

        for (int i = 0; i < partCount; i++) {
            long startPos = i * partSize;
            long curPartSize = (i + 1 == partCount) ? (fileLength - startPos) : partSize;
            // Each part opens its own stream and skips to its start offset, so parts do not depend
            // on the position of a shared stream.
            InputStream instream = new FileInputStream(file);
            instream.skip(startPos);
            UploadPartRequest uploadPartRequest = new UploadPartRequest();
            uploadPartRequest.setBucketName(simplePutObject.getBucketName());
            uploadPartRequest.setKey(simplePutObject.getObjectName());
            uploadPartRequest.setUploadId(uploadId);
            uploadPartRequest.setInputStream(instream);
            uploadPartRequest.setPartSize(curPartSize);
            // Part numbers start at 1, and the ETags are gathered in that order for the completion
            // request.
            uploadPartRequest.setPartNumber(i + 1);
            UploadPartResult uploadPartResult = ossClient.uploadPart(uploadPartRequest);
            partETags.add(uploadPartResult.getPartETag());
        }
        CompleteMultipartUploadRequest completeMultipartUploadRequest = new CompleteMultipartUploadRequest(simplePutObject.getBucketName(), simplePutObject.getObjectName(), uploadId, partETags);
        return ossClient.completeMultipartUpload(completeMultipartUploadRequest);
    }

    /**
     * 设置文件存储类型和访问权限
     *
     * @param simplePutObject
     * @return
     */
    private ObjectMetadata setStorageClassAndAccessControlList(SimplePutObject simplePutObject) {
        ObjectMetadata metadata = new ObjectMetadata();
        // The header and ACL are each added only when set, so the returned metadata is never null
        // but may be empty.
        if (Objects.nonNull(simplePutObject.getStorageClass()) || Objects.nonNull(simplePutObject.getAccessControlList())) {
            if (Objects.nonNull(simplePutObject.getStorageClass())) {
                metadata.setHeader("x-oss-storage-class", simplePutObject.getStorageClass().toString());
            }
            if (Objects.nonNull(simplePutObject.getAccessControlList())) {
                metadata.setObjectAcl(simplePutObject.getAccessControlList());
            }
        }
        return metadata;
    }

}
