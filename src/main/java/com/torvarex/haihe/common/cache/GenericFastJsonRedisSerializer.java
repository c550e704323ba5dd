package com.torvarex.haihe.common.cache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;

import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.data.redis.serializer.SerializationException;

/**
 * fastjson serializer for Redis values. Values are written with their class name, so reading
 * rebuilds the original class when the global ParserConfig accepts it. null is stored as empty
 * bytes and empty bytes read back as null.
 */
public class GenericFastJsonRedisSerializer<T> implements RedisSerializer<T> {

    private final Class<T> clazz;

    public GenericFastJsonRedisSerializer(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public byte[] serialize(T t) throws SerializationException {
        if (t == null) {
            return new byte[0];
        }
        return JSON.toJSONBytes(t, SerializerFeature.WriteClassName);
    }

    @Override
    public T deserialize(byte[] bytes) throws SerializationException {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return JSON.parseObject(new String(bytes, StandardCharsets.UTF_8), clazz, ParserConfig.getGlobalInstance());
    }
}
