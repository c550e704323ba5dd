/*
 * Boots the Spring Boot application with MyBatis mappers scanned from five packages, scheduled
 * tasks and async methods switched on. A static block sets a system property and runs
 * AliDataFilterManager.init() before main starts the context.
 */
package com.torvarex.haihe;

import com.torvarex.haihe.common.xz.AliDataFilterManager;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@MapperScan(value = {"com.torvarex.haihe.backStageManagement.mapper", "com.torvarex.haihe.configService.mapper",
        "com.torvarex.haihe.newservice.analysis.mapper", "com.torvarex.haihe.newservice.collect.mapper",
        "com.torvarex.haihe.newservice.topSearch.mapper"})
@EnableScheduling
@EnableAsync
public class HaiheApplication {

    static {
        // Lettuce and the Elasticsearch client share Netty; only one may set its processor count.
        System.setProperty("es.set.netty.runtime.available.processors", "false");
        // Runs once when the class loads, before SpringApplication.run has created any bean.
        AliDataFilterManager.init();
    }

    public static void main(String[] args) {
        // HaiheApplication's annotations drive component scanning, mapper registration, scheduling
        // and async support.
        SpringApplication.run(HaiheApplication.class, args);
    }
}
