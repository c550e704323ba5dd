/*
 * Converts one raw search result of type K into a parsed T.
 */
package com.torvarex.haihe.es.parser;

public interface BaseParser<T, K> {

    /**
     * 转换 es查询的结果
     */
    T parseRecords(K esResult);

}
