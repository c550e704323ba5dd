/*
 * Declares the persistence calls that UserCollectArticleService makes for collected articles,
 * taking either the article bean or the paging parameter object.
 */
package com.torvarex.haihe.newservice.collect.mapper;

import com.torvarex.haihe.newservice.collect.bean.UserCollectArticle;
import com.torvarex.haihe.newservice.collect.bean.UserCollectArticlePageParam;

import java.util.List;

public interface UserCollectArticleMapper {

    int deleteByPrimaryKey(UserCollectArticlePageParam param);

    int insert(UserCollectArticle record);

    int insertSelective(UserCollectArticle record);

    UserCollectArticle selectByPrimaryKey(Integer id);

    List<UserCollectArticle> selectByUserCollectArticle(UserCollectArticlePageParam param);

    int updateByPrimaryKeySelective(UserCollectArticle record);

    /**
     * Reassigns the articles in ids to category classify; the service calls userCollectClassify
     * first to validate the category.
     */
    int moveCollectArticle(String userToken, List<Integer> ids, Long classify);

    int updateByPrimaryKey(UserCollectArticle record);
}
