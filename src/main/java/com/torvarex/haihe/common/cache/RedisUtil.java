package com.torvarex.haihe.common.cache;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Reads and writes single values through the fastjson redisTemplate of RedisConfig.
 */
@Component
public class RedisUtil {

    @Autowired
    private RedisTemplate<Object, Object> redisTemplate;

    /**
     * The stored value, or null when the key is absent.
     */
    public <T> T getObj(String key, Class<T> c) {
        return c.cast(redisTemplate.opsForValue().get(key));
    }

    /**
     * Stores value under key for the given number of seconds.
     */
    public void saveObj(Object value, Integer seconds, String key) {
        redisTemplate.opsForValue().set(key, value, seconds, TimeUnit.SECONDS);
    }

    /**
     * Deletes every key matching the pattern (Redis KEYS syntax).
     */
    public void delByListKey(String pattern) {
        redisTemplate.delete(redisTemplate.keys(pattern));
    }
}
