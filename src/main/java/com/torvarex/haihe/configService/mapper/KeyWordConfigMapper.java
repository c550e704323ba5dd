/*
 * MyBatis mapper for keyword rows: insert and update, lookups by id and by comment, time-based and
 * auto-delete selections, and several kinds of delete.
 */
package com.torvarex.haihe.configService.mapper;

import com.torvarex.haihe.configService.entity.Keyword;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface KeyWordConfigMapper{
	
	int insert(Keyword keyWord);
	void deleteByIdAndType(Long id);
	void update(Keyword keyWord);
	Keyword findById(Long id);
	Keyword findByComment(String comment);
	/**
	 * Returns every keyword whose comment loosely matches the given text, not only those equal to
	 * it.
	 */
	List<Keyword> findByLikeComment(@Param("comment") String comment);/*||模糊||*/
	List<Keyword> findByIntervalTime();
	void deleteByIdScope(@Param("startId") Long startId, @Param("endId")Long endId);
	void deleteNull();
	void deleteOldKeyWord();
	List<Keyword> selectAllOldKeyWord();
	void updateAutoDelete(List<Long> ids);
	List<Keyword> selectByAutoDelete();
	void addkeywords(Keyword keyword);

}
