package com.dorvilin.oss.model;

import lombok.Data;

/**
 * @ClassName SimplePushObject
 * @Description 简单实现对象存储
 */
@Data
public class SimplePushObject extends LoadObject {



}
