package com.torvarex.haihe.common.cache;

import java.time.Duration;

import org.springframework.data.redis.cache.RedisCache;
import org.springframework.data.redis.cache.RedisCacheConfiguration;
import org.springframework.data.redis.cache.RedisCacheManager;
import org.springframework.data.redis.cache.RedisCacheWriter;

/**
 * A cache named like "redis#600" keeps its entries for the seconds after the "#"; other names use
 * the default configuration. The cache keeps its full name, so keys stay "redis#600::key".
 */
public class RedisAutoCacheManager extends RedisCacheManager {

    public RedisAutoCacheManager(RedisCacheWriter cacheWriter, RedisCacheConfiguration defaultCacheConfiguration) {
        super(cacheWriter, defaultCacheConfiguration);
    }

    @Override
    protected RedisCache createRedisCache(String name, RedisCacheConfiguration cacheConfig) {
        int index = name.lastIndexOf(RedisConfig.SEPARATOR);
        if (index >= 0) {
            cacheConfig = cacheConfig.entryTtl(Duration.ofSeconds(Long.parseLong(name.substring(index + 1))));
        }
        return super.createRedisCache(name, cacheConfig);
    }
}
