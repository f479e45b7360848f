package com.ai.bss.linkage;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.EnableCaching;

@SpringBootApplication(scanBasePackages="com.ai")
@EnableCaching
public class LinkageStart {

	public static void main(String[] args) throws Exception {
		SpringApplication.run(LinkageStart.class, args);
	}
}
