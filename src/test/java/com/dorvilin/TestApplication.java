package com.dorvilin;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.annotation.Import;

/**
 * A Spring Boot application as the library's users write it.
 */
@SpringBootConfiguration
@EnableAutoConfiguration
@Import(AliyunConfiguration.class)
public class TestApplication {
}
