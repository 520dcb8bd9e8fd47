package com.dorvilin;

import com.aliyun.oss.model.CannedAccessControlList;
import com.dorvilin.oss.client.OSSBucketClient;
import com.dorvilin.oss.client.OSSFileManagerClient;
import com.dorvilin.oss.model.CreateBucket;
import com.dorvilin.oss.service.PrivateBucketService;
import com.dorvilin.oss.service.PublicBucketService;
import com.dorvilin.oss.service.ServerBucketService;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import oss.OssStub;

/**
 * The OSS stand-in, started once, with the default buckets: public and server readable by all,
 * private by signed URLs only.
 */
@SpringBootTest(classes = TestApplication.class, properties = {"com.ali.access-key-id=test-id", "com.ali.secret=test-secret"})
public abstract class OssStandIn {

    protected static OssStub oss;

    @Autowired
    protected OSSBucketClient bucketClient;
    @Autowired
    protected OSSFileManagerClient fileManagerClient;
    @Autowired
    protected PublicBucketService publicBucketService;
    @Autowired
    protected ServerBucketService serverBucketService;
    @Autowired
    protected PrivateBucketService privateBucketService;

    @DynamicPropertySource
    static void ossEndpoint(DynamicPropertyRegistry registry) throws IOException {
        if (oss == null) {
            oss = OssStub.start(0);
        }
        registry.add("com.ali.oos_endpoint", () -> "http://127.0.0.1:" + oss.port());
    }

    @BeforeEach
    void defaultBuckets() {
        bucket("jh-up", CannedAccessControlList.PublicRead);
        bucket("jh-load", CannedAccessControlList.PublicRead);
        bucket("jh-owned", CannedAccessControlList.Private);
    }

    protected void bucket(String name, CannedAccessControlList acl) {
        if (!bucketClient.existBucket(name)) {
            CreateBucket createBucket = new CreateBucket();
            createBucket.setBucketName(name);
            createBucket.setAccessControlList(acl);
            bucketClient.createBucket(createBucket);
        }
    }

    /**
     * An anonymous GET, as a browser makes it.
     */
    protected static byte[] get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    protected String url(String bucket, String key) {
        return "http://127.0.0.1:" + oss.port() + "/" + bucket + "/" + key;
    }
}
