/*
 * MyBatis mapper for crawler operation rows: full and selective inserts, partial updates, batch
 * deletes by id, and filtered list queries.
 */
package com.torvarex.haihe.backStageManagement.mapper;

import com.torvarex.haihe.backStageManagement.pojo.CrawlerOperation;
import com.torvarex.haihe.backStageManagement.pojo.CrawlerOperationInc;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CrawlerOperationMapper {

	/**
	 * Binds the whole id list under the name "ids", so one call can remove several rows.
	 */
	int deleteByPrimaryKey(@Param("ids") List<Integer> ids);

	int insert(CrawlerOperation crawlerOperation);

	int insertSelective(CrawlerOperation crawlerOperation);

	/**
	 * Takes the range filter object rather than a single key, so it returns a list.
	 */
	List<CrawlerOperation> selectByPrimaryKey(CrawlerOperationInc crawlerOperationInc);

	int updateByPrimaryKeySelective(CrawlerOperation crawlerOperation);
}
