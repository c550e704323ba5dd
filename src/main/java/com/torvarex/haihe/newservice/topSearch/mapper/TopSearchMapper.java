/*
 * MyBatis mapper interface that the service calls to read, insert and delete top-search rows.
 */
package com.torvarex.haihe.newservice.topSearch.mapper;

import com.torvarex.haihe.newservice.topSearch.bean.TopSearchBean;
import com.torvarex.haihe.newservice.topSearch.bean.TopSearchVo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface TopSearchMapper {

	List<TopSearchBean> getTopSearchList(TopSearchVo topSearchVo);

    List<TopSearchBean> getTopSearchListByType(@Param("type") Integer type);

	int insert(TopSearchBean topSearchBean);

    int delete(TopSearchBean topSearch);
}
