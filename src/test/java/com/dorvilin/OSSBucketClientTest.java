package com.dorvilin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aliyun.oss.OSSException;
import com.aliyun.oss.model.Bucket;
import com.aliyun.oss.model.BucketInfo;
import com.aliyun.oss.model.BucketList;
import com.aliyun.oss.model.CannedAccessControlList;
import com.aliyun.oss.model.LifecycleRule;
import com.aliyun.oss.model.StorageClass;
import com.dorvilin.oss.client.OSSUpLoadClient;
import com.dorvilin.oss.em.LifecycleRuleType;
import com.dorvilin.oss.model.BucketLifecycle;
import com.dorvilin.oss.model.BucketTag;
import com.dorvilin.oss.model.CreateBucket;
import com.dorvilin.oss.model.QueryBucket;
import com.dorvilin.oss.model.SetBucketCannedAccessControlList;
import com.dorvilin.oss.model.SimpleUploadRequest;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class OSSBucketClientTest extends OssStandIn {

    /**
     * Used only to put an object into a bucket so that its deletion is refused.
     */
    @Autowired
    OSSUpLoadClient upLoadClient;

    @Test
    void createInfoAclAndDelete() {
        // The IA storage class and the public-read ACL set at creation must come back from
        // getBucketInfo.
        CreateBucket createBucket = new CreateBucket();
        createBucket.setBucketName("bk-info");
        createBucket.setStorageClass(StorageClass.IA);
        createBucket.setAccessControlList(CannedAccessControlList.PublicRead);
        assertTrue(bucketClient.createBucket(createBucket));
        assertTrue(bucketClient.existBucket("bk-info"));
        BucketInfo info = bucketClient.getBucketInfo("bk-info");
        assertEquals(StorageClass.IA, info.getBucket().getStorageClass());
        assertEquals(CannedAccessControlList.PublicRead, info.getCannedACL());

        SetBucketCannedAccessControlList acl = new SetBucketCannedAccessControlList();
        acl.setBucketName("bk-info");
        acl.setAccessControlList(CannedAccessControlList.Private);
        // setBucketAcl reports true, and the private ACL is visible in the next info read.
        assertTrue(bucketClient.setBucketAcl(acl));
        assertEquals(CannedAccessControlList.Private, bucketClient.getBucketInfo("bk-info").getCannedACL());

        // Creating an existing bucket throws BucketAlreadyExists instead of returning false.
        assertEquals("BucketAlreadyExists", assertThrows(OSSException.class, () -> bucketClient.createBucket(createBucket)).getErrorCode());
        assertTrue(bucketClient.deleteBucket("bk-info"));
        assertFalse(bucketClient.existBucket("bk-info"));
        // Reading info of a deleted bucket surfaces NoSuchBucket.
        assertEquals("NoSuchBucket", assertThrows(OSSException.class, () -> bucketClient.getBucketInfo("bk-info")).getErrorCode());
    }

    @Test
    void aBucketWithObjectsIsNotDeleted() {
        bucket("bk-full", CannedAccessControlList.Private);
        SimpleUploadRequest request = new SimpleUploadRequest();
        request.setBucketName("bk-full");
        request.setName("a.txt");
        request.setContent("a");
        assertTrue(upLoadClient.putObjectRequest(request).isResult());
        // A bucket that still holds a.txt is refused with BucketNotEmpty.
        assertEquals("BucketNotEmpty", assertThrows(OSSException.class, () -> bucketClient.deleteBucket("bk-full")).getErrorCode());
    }

    @Test
    void listByPrefixMarkerMaxKeysAndTag() {
        // Three buckets share the ls- prefix, and only ls-b gets the tag team=blue.
        for (String name : Arrays.asList("ls-a", "ls-b", "ls-c")) {
            bucket(name, CannedAccessControlList.Private);
        }
        BucketTag tag = new BucketTag();
        tag.setBucketName("ls-b");
        tag.setTags(Collections.singletonMap("team", "blue"));
        bucketClient.setBucketTagging(tag);

        QueryBucket query = new QueryBucket();
        query.setPrefix("ls-");
        // Buckets are listed in name order.
        assertEquals(Arrays.asList("ls-a", "ls-b", "ls-c"), names(bucketClient.listBuckets(query)));
        query.setMarker("ls-a");
        // The marker is exclusive: listing after ls-a returns ls-b and ls-c.
        assertEquals(Arrays.asList("ls-b", "ls-c"), names(bucketClient.listBuckets(query)));
        // Page size 1 after marker ls-a returns ls-b alone and marks the list truncated.
        query.setMaxKeys(1);
        BucketList one = bucketClient.listBuckets(query);
        assertEquals(Arrays.asList("ls-b"), names(one));
        assertTrue(one.isTruncated());
        // Setting marker and page size back to null removes those filters, and the tag filter,
        // written as key and value joined by a dash, matches only ls-b.
        query.setMarker(null);
        query.setMaxKeys(null);
        query.setTagKeyVal("team-blue");
        assertEquals(Arrays.asList("ls-b"), names(bucketClient.listBuckets(query)));
    }

    @Test
    void tags() {
        BucketTag tag = new BucketTag();
        tag.setBucketName("jh-owned");
        tag.setTags(Collections.emptyMap());
        // An empty tag map is refused with false rather than clearing existing tags.
        assertFalse(bucketClient.setBucketTagging(tag));
        tag.setTags(Map.of("env", "dev", "app", "docs"));
        assertTrue(bucketClient.setBucketTagging(tag));
        // Both tags written in one call are read back as the same map.
        assertEquals(Map.of("env", "dev", "app", "docs"), bucketClient.getBucketTagging("jh-owned"));
        assertTrue(bucketClient.deleteBucketTagging("jh-owned"));
        // After deletion, reading tags gives an empty map.
        assertTrue(bucketClient.getBucketTagging("jh-owned").isEmpty());
    }

    @Test
    void lifecycleOfEachRuleType() {
        // One fixed instant is used for both date-based rules and compared back exactly.
        Date date = new Date(1893456000000L);
        BucketLifecycle lifecycle = new BucketLifecycle();
        lifecycle.setBucketName("jh-load");
        // A lifecycle with no rules is refused with false.
        assertFalse(bucketClient.setBucketLifecycle(lifecycle));
        // Day-count rule types take an Integer and date rule types take a Date; the reads below
        // show the first two become object expiration and the last two become multipart-abort
        // settings.
        lifecycle.setLifecycles(Arrays.asList(rule(LifecycleRuleType.最后修改时间, 30), rule(LifecycleRuleType.创建文件时间, date),
                rule(LifecycleRuleType.分片时间, 7), rule(LifecycleRuleType.分片时间前, date)));
        assertTrue(bucketClient.setBucketLifecycle(lifecycle));

        // Rules come back in the order they were set, which the index-based checks rely on.
        List<LifecycleRule> rules = bucketClient.getBucketLifecycle("jh-load");
        assertEquals(4, rules.size());
        assertEquals(30, rules.get(0).getExpirationDays());
        assertEquals(date, rules.get(1).getCreatedBeforeDate());
        assertEquals(7, rules.get(2).getAbortMultipartUpload().getExpirationDays());
        assertEquals(date, rules.get(3).getAbortMultipartUpload().getCreatedBeforeDate());
        // The stored prefix is the match prefix built by rule: the type name plus a slash.
        assertEquals("最后修改时间/", rules.get(0).getPrefix());

        assertTrue(bucketClient.deleteBucketLifecycle("jh-load"));
        // Once deleted, reading the lifecycle throws NoSuchLifecycle instead of returning an empty
        // list.
        assertEquals("NoSuchLifecycle", assertThrows(OSSException.class, () -> bucketClient.getBucketLifecycle("jh-load")).getErrorCode());
    }

    /**
     * The rule id comes from the enum ordinal, so each rule type gets its own id.
     */
    private static BucketLifecycle.Lifecycle rule(LifecycleRuleType type, Object val) {
        BucketLifecycle.Lifecycle rule = new BucketLifecycle.Lifecycle();
        rule.setRuleType(type);
        rule.setRuleId("rule-" + type.ordinal());
        rule.setMatchPrefix(type.name() + "/");
        rule.setVal(val);
        return rule;
    }

    /**
     * Reduces a listing to bucket names in returned order, so whole lists can be compared at once.
     */
    private static List<String> names(BucketList list) {
        return list.getBucketList().stream().map(Bucket::getName).collect(Collectors.toList());
    }
}
