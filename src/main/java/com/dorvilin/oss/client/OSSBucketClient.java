/*
 * Exposes bucket-level OSS administration by translating the project's request models into SDK
 * requests and sending them through the inherited `ossClient`. Optional model fields are copied
 * onto a request only when present, so the SDK defaults apply otherwise. No SDK exception is
 * caught, so a failed call reaches the caller as that exception. The boolean results are true once
 * the SDK call returns. The tagging and lifecycle setters instead return false, without contacting
 * OSS, when given no entries.
 */
package com.dorvilin.oss.client;

import com.aliyun.oss.model.BucketInfo;
import com.aliyun.oss.model.BucketList;
import com.aliyun.oss.model.CreateBucketRequest;
import com.aliyun.oss.model.GenericRequest;
import com.aliyun.oss.model.LifecycleRule;
import com.aliyun.oss.model.ListBucketsRequest;
import com.aliyun.oss.model.SetBucketLifecycleRequest;
import com.aliyun.oss.model.SetBucketTaggingRequest;
import com.aliyun.oss.model.TagSet;
import com.dorvilin.config.AliyunConfig;
import com.dorvilin.oss.model.BucketLifecycle;
import com.dorvilin.oss.model.BucketTag;
import com.dorvilin.oss.model.CreateBucket;
import com.dorvilin.oss.model.QueryBucket;
import com.dorvilin.oss.model.SetBucketCannedAccessControlList;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class OSSBucketClient extends AbstractOSSClient {

    public OSSBucketClient(AliyunConfig config) {
        super(config);
    }

    /**
     * Storage class and canned ACL are set only when non-null. The method returns true
     * unconditionally after the SDK call, so a failure can only show up as an exception.
     */
    public boolean createBucket(CreateBucket createBucket){
        CreateBucketRequest createBucketRequest = new CreateBucketRequest(createBucket.getBucketName());
        if (Objects.nonNull(createBucket.getStorageClass())){
            createBucketRequest.setStorageClass(createBucket.getStorageClass());
        }
        if (Objects.nonNull(createBucket.getAccessControlList())){
            createBucketRequest.setCannedACL(createBucket.getAccessControlList());
        }
        ossClient.createBucket(createBucketRequest);
        return true;
    }

    public BucketList listBuckets(QueryBucket queryBucket){

        ListBucketsRequest listBucketsRequest = new ListBucketsRequest();
        // Blank or whitespace-only prefix and marker values are ignored rather than sent. Max keys
        // is applied whenever it is non-null.
        if (StringUtils.isNotBlank(queryBucket.getPrefix())){
            listBucketsRequest.setPrefix(queryBucket.getPrefix());
        }
        if (StringUtils.isNotBlank(queryBucket.getMarker())){
            listBucketsRequest.setMarker(queryBucket.getMarker());
        }
        if (Objects.nonNull(queryBucket.getMaxKeys())){
            listBucketsRequest.setMaxKeys(queryBucket.getMaxKeys());
        }
        if (StringUtils.isNotBlank(queryBucket.getTagKeyVal())){
            // The tag filter must hold at least one hyphen separating key from value. For example,
            // "env-prod" filters on key env with value prod, while "a-b-c" uses key a with value b
            // and drops c.
            String[] tag = queryBucket.getTagKeyVal().split("-");
            listBucketsRequest.setTag(tag[0], tag[1]);
        }
        return ossClient.listBuckets(listBucketsRequest);
    }

    /**
     * Returns the SDK's existence answer directly, with no local caching.
     */
    public boolean existBucket(String bucketName){
        return ossClient.doesBucketExist(bucketName);
    }


    public BucketInfo getBucketInfo(String bucketName){
        return ossClient.getBucketInfo(bucketName);
    }

    public boolean setBucketAcl(SetBucketCannedAccessControlList setBucketCannedAccessControlList){
        ossClient.setBucketAcl(setBucketCannedAccessControlList.getBucketName(), setBucketCannedAccessControlList.getAccessControlList());
        return true;
    }

    public boolean deleteBucket(String bucketName){
        ossClient.deleteBucket(bucketName);
        return true;
    }

    public boolean setBucketTagging(BucketTag bucketTag){
        // A null or empty tag map returns false before any request is built or sent.
        if (bucketTag.getTags() == null || bucketTag.getTags().isEmpty() ){
            return false;
        }
        SetBucketTaggingRequest request = new SetBucketTaggingRequest(bucketTag.getBucketName());
        // Every map entry becomes one tag on a single request, so all tags are written in one SDK
        // call.
        bucketTag.getTags().forEach((key, val) -> request.setTag(key, val));
        ossClient.setBucketTagging(request);
        return true;
    }

    public Map<String , String> getBucketTagging(String bucketName){
        TagSet tagSet = ossClient.getBucketTagging(new GenericRequest(bucketName));
        // Returns the map held by the SDK's TagSet, one entry per tag key.
        return tagSet.getAllTags();
    }

    public boolean deleteBucketTagging(String bucketName){
        ossClient.deleteBucketTagging(new GenericRequest(bucketName));
        return true;
    }

    public boolean setBucketLifecycle(BucketLifecycle bucketLifecycle){
        SetBucketLifecycleRequest request = new SetBucketLifecycleRequest(bucketLifecycle.getBucketName());
        if (bucketLifecycle.getLifecycles() != null && !bucketLifecycle.getLifecycles().isEmpty()){
            bucketLifecycle.getLifecycles().forEach(lifecycle -> {
                // Each lifecycle entry becomes a rule that is always Enabled and is scoped by its
                // id and match prefix.
                LifecycleRule rule = new LifecycleRule(lifecycle.getRuleId(), lifecycle.getMatchPrefix(),
                        LifecycleRule.RuleStatus.Enabled);
                // The value's runtime type must match the rule type: Integer for 最后修改时间 and 分片时间,
                // Date for 创建文件时间 and 分片时间前. Any other type makes the cast throw
                // ClassCastException.
                switch (lifecycle.getRuleType()){
                    case 最后修改时间: rule.setExpirationDays((Integer) lifecycle.getVal()); break;
                    case 创建文件时间: rule.setCreatedBeforeDate((Date) lifecycle.getVal()); break;
                    case 分片时间: rule.setAbortMultipartUpload(new LifecycleRule.AbortMultipartUpload((Integer) lifecycle.getVal())); break;
                    case 分片时间前: rule.setAbortMultipartUpload(new LifecycleRule.AbortMultipartUpload((Date) lifecycle.getVal())); break;
                    // Unmatched rule types still add a rule carrying only id, prefix and status.
                    default: break;
                }
                request.AddLifecycleRule(rule);
            });
            // All rules collected above are sent together in this one request.
            ossClient.setBucketLifecycle(request);
            return true;
        }
        // Reached when the lifecycle list is null or empty, in which case OSS is not contacted.
        return false;
    }

    public List<LifecycleRule> getBucketLifecycle(String bucketName){
        return ossClient.getBucketLifecycle(bucketName);
    }

    public boolean deleteBucketLifecycle(String bucketName){
        ossClient.deleteBucketLifecycle(bucketName);
        return true;
    }



}
