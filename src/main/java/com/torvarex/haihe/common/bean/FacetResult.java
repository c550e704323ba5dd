/*
 * Holds one named count in a facet breakdown, with optional nested results for sub-buckets; Lombok
 * generates the accessors, equals and hashCode, and null fields are left out of JSON.
 */
package com.torvarex.haihe.common.bean;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FacetResult implements Serializable{

    private static final long serialVersionUID = 7586248227956711472L;

    private String name;
    private Long value;
    private Integer spiderTopicId;
    private Integer subscribe;
    private Integer regionId;
    private Long negative;
    private List<FacetResult> FacetResults;

    public FacetResult(){

    }

    /**
     * Fills only name and value, so every other field stays null and is omitted when serialized.
     */
    public FacetResult(final String name, final Long count){
        this.name = name;
        this.value = count;
    }
}
