/*
 * MyBatis mapper for users with Spring caching. The three lookups keep non-null results in a named
 * cache, and the two update methods evict an entry chosen by the firstParamKeyGenerator bean.
 */
package com.torvarex.haihe.backStageManagement.mapper;

import com.torvarex.haihe.backStageManagement.pojo.User;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;

public interface UserMapper {

	int deleteByPrimaryKey(Integer id);

	int insert(User user);

	int insertSelective(User user);

	/**
	 * Spring evicts only after the update returns normally, so an update that throws leaves the
	 * cached entry in place.
	 */
	@CacheEvict(value = "redis#7200", keyGenerator = "firstParamKeyGenerator")
	int updateByPrimaryKeySelective(User user);

	@CacheEvict(value = "redis#7200", keyGenerator = "firstParamKeyGenerator")
	int updateByPrimaryKey(User user);

	@Cacheable(value = "redis#600", keyGenerator = "firstParamKeyGenerator", unless = "#result == null")
	User selectByPrimaryKey(Integer id);

	@Cacheable(value = "redis#600", keyGenerator = "firstParamKeyGenerator", unless = "#result == null")
	User selectByUserToken(@Param("userToken") String userToken);

	@Cacheable(value = "redis#600", keyGenerator = "firstParamKeyGenerator", unless = "#result == null")
	List<User> selectByGroupId(@Param("groupId") String groupId);
}
