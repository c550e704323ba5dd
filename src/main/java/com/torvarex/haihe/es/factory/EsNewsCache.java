/*
 * Supplies one result on demand; the Redis cache decorator calls func to load data.
 */
package com.torvarex.haihe.es.factory;

import com.torvarex.haihe.common.CodeResult;

public interface EsNewsCache {

    CodeResult func();
}
