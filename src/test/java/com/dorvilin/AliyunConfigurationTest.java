/*
 * Boots the test application with fixed com.ali properties and checks that they are bound into
 * AliyunConfig and that each of the public, server and private bucket services reports its own
 * configured bucket. The endpoint is a local address, so the check depends only on property
 * binding and bean wiring.
 */
package com.dorvilin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorvilin.config.AliyunConfig;
import com.dorvilin.oss.service.PrivateBucketService;
import com.dorvilin.oss.service.PublicBucketService;
import com.dorvilin.oss.service.ServerBucketService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(classes = TestApplication.class, properties = {
        "com.ali.access-key-id=key-id", "com.ali.secret=secret", "com.ali.oos_endpoint=http://127.0.0.1:1",
        "com.ali.public_bucket=pub-b", "com.ali.server_bucket=srv-b", "com.ali.private_bucket=own-b",
        "com.ali.private_file_valid_time=5000", "com.ali.imgTypes=png"})
class AliyunConfigurationTest {

    @Autowired
    AliyunConfig config;
    @Autowired
    PublicBucketService publicBucketService;
    @Autowired
    ServerBucketService serverBucketService;
    @Autowired
    PrivateBucketService privateBucketService;

    @Test
    void settingsReachTheBeans() {
        assertEquals("key-id", config.getAccessKeyId());
        assertEquals("secret", config.getSecret());
        // The valid-time property arrives as the number 5000, not as text.
        assertEquals(5000, config.getPrivate_file_valid_time());
        assertEquals("png", config.getImgTypes());
        assertEquals("pub-b", publicBucketService.bucket());
        assertEquals("srv-b", serverBucketService.bucket());
        assertEquals("own-b", privateBucketService.bucket());
        assertTrue(new AliyunConfig().getOos_endpoint().startsWith("https://"));
    }
}
