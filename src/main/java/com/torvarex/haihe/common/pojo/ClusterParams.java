package com.torvarex.haihe.common.pojo;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The request of the cluster routes: a search request with the size of the repetition list and
 * the time unit of the trend.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ClusterParams<T, K> extends HotParams<T, K> {

    private Integer pageSize;

    private String timeType;
}
