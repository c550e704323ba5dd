/*
 * Turns a result of type T into K; implementations are Serializable.
 */
package com.torvarex.haihe.common.afterprocessor;

import java.io.Serializable;

public interface IAfterProcessor<T,K> extends Serializable {
     K process(T t);
}
