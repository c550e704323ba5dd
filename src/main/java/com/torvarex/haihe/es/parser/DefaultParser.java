/*
 * Returns the search result unchanged, performing no conversion at all.
 */
package com.torvarex.haihe.es.parser;

public class DefaultParser implements BaseParser<Object, Object> {

    @Override
    public Object parseRecords(Object esResult) {
        return esResult;
    }

}
