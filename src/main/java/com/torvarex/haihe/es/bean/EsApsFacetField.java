package com.torvarex.haihe.es.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * One facet: the bucket keys of a field with their document counts, paired by index, and for each
 * bucket the facet of its sub-aggregation, if there is one.
 */
@Data
public class EsApsFacetField implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private List<String> values;

    private List<Long> counts;

    private List<EsApsFacetField> esApsFacetFields;
}
