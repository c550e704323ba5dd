/*
 * Lambda-friendly callback that works on a query-parameter map; being void, it acts through the
 * map itself and may throw.
 */
package com.torvarex.haihe.common.config;

import java.util.Map;

/**
 * 对查询参数 map 进行处理
 */
@FunctionalInterface
public interface IMapQueryProcessor {
    void process(Map<String, Object> map) throws Exception;
}
