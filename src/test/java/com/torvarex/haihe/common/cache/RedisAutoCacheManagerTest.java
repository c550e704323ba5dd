/*
 * Checks that a cache name of the form name#seconds sets a Redis expiry. A value put into the
 * cache redis#42 is stored under the key redis::ttl-test, and its remaining time to live must be
 * just under 42 seconds.
 */
package com.torvarex.haihe.common.cache;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.data.redis.core.StringRedisTemplate;

@SpringBootTest
class RedisAutoCacheManagerTest {

    @Autowired
    private CacheManager cacheManager;

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Test
    void cacheNameCarriesTimeToLive() {
        Cache cache = cacheManager.getCache("redis#42");
        cache.put("ttl-test", "v");
        try {
            long ttl = stringRedisTemplate.getExpire("redis::ttl-test", TimeUnit.SECONDS);
            // The lower bound of 40 allows up to two seconds between the put and the read.
            assertTrue(ttl > 40 && ttl <= 42, "ttl " + ttl);
        } finally {
            cache.evict("ttl-test");
        }
    }
}
