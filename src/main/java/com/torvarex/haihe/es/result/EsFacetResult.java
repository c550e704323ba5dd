package com.torvarex.haihe.es.result;

import java.io.Serializable;

import lombok.Getter;

/**
 * The result of an aggregation processor: the value it built, or the message of the failure that
 * stopped it.
 */
@Getter
public class EsFacetResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private T result;

    private String message;

    private boolean success;

    public EsFacetResult(T result, boolean success) {
        this.result = result;
        this.success = success;
    }

    public EsFacetResult(String message, boolean success) {
        this.message = message;
        this.success = success;
    }
}
