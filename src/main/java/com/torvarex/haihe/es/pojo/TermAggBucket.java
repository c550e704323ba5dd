/*
 * Serializable holder pairing a list of term values with a field name and an aggregation name, all
 * set once in the constructor, with the list kept as passed.
 */
package com.torvarex.haihe.es.pojo;

import java.io.Serializable;
import java.util.List;

public class TermAggBucket implements Serializable {

    private static final long serialVersionUID = -4359709211352400087L;

    private final List<String> value;

    private final String field;

    private final String aggName;

    public String getAggName() {
        return aggName;
    }

    public String getField() {
        return field;
    }

    public TermAggBucket(List<String> value, String field, String aggName) {
        this.value = value;
        this.field = field;
        this.aggName = aggName;
    }

    public List<String> getValue() {
        return value;
    }

}
