package com.torvarex.haihe.common.cache;

import java.time.Duration;

import org.springframework.data.redis.cache.RedisCache;
import org.springframework.data.redis.cache.RedisCacheConfiguration;
import org.springframework.data.redis.cache.RedisCacheManager;
import org.springframework.data.redis.cache.RedisCacheWriter;

/**
 * A cache named like "redis#600" keeps its entries for the seconds after the "#"; other names use
 * the default configuration. The part before the "#" is the cache's name, so "redis#600" and
 * "redis#7200" share their keys ("redis::key") and an eviction meets the entry whatever lifetime
 * it names.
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
            name = name.substring(0, index);
        }
        return super.createRedisCache(name, cacheConfig);
    }
}
