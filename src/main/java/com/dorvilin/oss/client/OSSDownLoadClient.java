/*
 * Fetches OSS objects through the inherited `ossClient`, taking bucket and object names from the
 * request models. Results come back as a live content stream, a local file the SDK writes, or a
 * byte array read fully into memory. Only the byte-array path reads and closes the stream itself.
 */
package com.dorvilin.oss.client;

import com.aliyun.oss.model.GetObjectRequest;
import com.aliyun.oss.model.OSSObject;
import com.dorvilin.config.AliyunConfig;
import com.dorvilin.oss.model.FilePushObject;
import com.dorvilin.oss.model.SimplePushObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OSSDownLoadClient extends AbstractOSSClient {
    private static final Logger log = LoggerFactory.getLogger(OSSDownLoadClient.class);

    public OSSDownLoadClient(AliyunConfig config) {
        super(config);
    }

    /**
     * Returns the object's content stream still open; nothing here closes it, so the caller owns
     * closing it.
     */
    public InputStream pushObjectRequest(SimplePushObject simplePushObject ) throws IOException {
        OSSObject ossObject = ossClient.getObject(simplePushObject.getBucketName(), simplePushObject.getObjectName());
        return ossObject.getObjectContent();
    }

    public File pushObjectRequest(FilePushObject filePushObject ){
        // A relative file name resolves against the process working directory, per java.io.File.
        // The SDK writes the object's bytes into that file.
        File file = new File(filePushObject.getFileName());
        ossClient.getObject(new GetObjectRequest(filePushObject.getBucketName(), filePushObject.getObjectName()), file);
        return file;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns 0 or -1. A 2500-byte object, for
     * example, needs at least three reads, such as 1024, 1024 and 452.
     */
    public byte[] pushObject(SimplePushObject simplePushObject ) {
        OSSObject ossObject =ossClient.getObject(simplePushObject.getBucketName(), simplePushObject.getObjectName());
        InputStream content = null;
        ByteArrayOutputStream bas = null;
        try {
            content = ossObject.getObjectContent();
            bas = new ByteArrayOutputStream();
            int i ;
            byte[] buffer = new byte[1024];
            while ((i = content.read(buffer, 0, 1024) )> 0 ){
                bas.write(buffer, 0, i);
            }
            return bas.toByteArray();
        } catch (IOException e) {
            // The IOException is logged, not rethrown, and the method returns null rather than the
            // bytes buffered before the failure.
            log.error("字节流文件下载异常 {}", e.getMessage() , e);
        } finally{
            // Both streams are closed on every path. A failure while closing is printed rather
            // than thrown, so it cannot replace the method's result.
            try {
                if (Objects.nonNull(content)){
                    content.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (Objects.nonNull(bas)){
                    // Closing a ByteArrayOutputStream has no effect.
                    bas.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after an IOException during reading.
        return null;
    }

}
