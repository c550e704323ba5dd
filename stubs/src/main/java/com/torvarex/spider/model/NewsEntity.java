package com.torvarex.spider.model;

import lombok.Data;

import java.io.Serializable;

/**
 * Stand-in for the maker's spider-model library, which no registry serves: an entity named in a
 * news item and how often it occurs.
 */
@Data
public class NewsEntity implements Serializable {

    private String entityName;
    private Integer entityNumber;
}
