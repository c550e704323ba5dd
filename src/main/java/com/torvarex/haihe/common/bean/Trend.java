package com.torvarex.haihe.common.bean;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * A value at a point in time (epoch milliseconds).
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Trend<T> implements Serializable {

    private Long time;
    private T value;
}
