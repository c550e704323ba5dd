package com.torvarex.haihe.common.pojo;

import com.github.pagehelper.PageInfo;

/**
 * A page of database rows, copied from PageHelper's PageInfo.
 */
public class PagerResult<T> extends PageInfo<T> {
}
