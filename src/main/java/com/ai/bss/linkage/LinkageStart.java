/*
 * Boots the Spring application that serves the linkage REST controllers.
 */
package com.ai.bss.linkage;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

@SpringBootApplication(scanBasePackages="com.ai")
@EnableCaching
@EntityScan("com.ai")
@EnableJpaRepositories("com.ai")
public class LinkageStart {

	public static void main(String[] args) throws Exception {
		SpringApplication.run(LinkageStart.class, args);
	}
}
