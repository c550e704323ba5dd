package com.torvarex.haihe.common.bean;

import lombok.Data;

/**
 * One keyword of an imported keyword list.
 */
@Data
public class KeyWords {

    private String keyWord;
}
