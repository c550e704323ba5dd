/*
 * Deletes, partially updates, looks up and duplicates single news documents in an Elasticsearch
 * index through EsBaseDao. Each write method first calls selectByUrlMD5 to fetch the stored
 * document by the MD5 of its refererUrl, and goes on only if that document's id equals the id the
 * caller sent. The same MD5 is then passed to the dao call that changes data. Failures are
 * reported by returning false after logging a localized message.
 */
package com.torvarex.haihe.es.service;

import com.alibaba.fastjson.JSON;
import com.torvarex.haihe.common.bean.NewsInfo;
import com.torvarex.haihe.common.i18n.MessageSource;
import com.torvarex.haihe.common.utils.MD5;
import com.torvarex.haihe.es.dao.EsBaseDao;
import com.torvarex.haihe.es.pojo.EsQueryParams;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.MatchPhraseQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

/**
 * @Description 可执行对es新闻数据的 删除 修改 查询 插入。
 */
@Service
public class EsDataManipulationService {

    private static final Logger log = LogManager.getLogger(EsDataManipulationService.class);

    /**
     * Single gateway for every Elasticsearch read and write in this class.
     */
    @Resource
    private EsBaseDao dao;


    /**
     * 删除单条新闻数据
     * @param info
     * @return
     */
    public boolean delete(NewsInfo info) throws Exception {
        // Logs the whole incoming bean as JSON before any check, so rejected requests are also
        // recorded.
        log.info("info="+JSON.toJSONString(info));

        // Carries only the target index; the document to remove is chosen by the key passed to
        // dao.delete.
        EsQueryParams params = new EsQueryParams(info.getIndex());

        NewsInfo newsInfo = this.selectByUrlMD5(info);
        // Both lookup by URL and matching id are required; a URL that resolves to a different
        // document's id is rejected as an id error.
        if(newsInfo!=null && newsInfo.getId().equals(info.getId())){
            String refererUrl = info.getRefererUrl();
            if(StringUtils.isBlank(refererUrl)) {
                log.error(MessageSource.getMsg("url_error"));
                return false;
            }
            // The MD5 of refererUrl is the same value selectByUrlMD5 matched against the urlMD5
            // field.
            return dao.delete(params,MD5.md5(refererUrl));
        }

        log.error(MessageSource.getMsg("id_error"));
        return false;
    }

    /**
     * 修改单条新闻数据
     * @param info
     * @return
     */
    public boolean update(NewsInfo info) throws Exception {
        log.info("info="+JSON.toJSONString(info));

        // Only non-null sentiment fields go into the partial update, so a field left null in the
        // request keeps its stored value.
        Map<String,Object> data = new HashMap<>();
        if(info.getEmotionScore()!=null){
            data.put("emotionScore",info.getEmotionScore());
        }
        if(info.getEmotionTendency()!=null){
            data.put("emotionTendency",info.getEmotionTendency());
        }
        // With neither field set there is nothing to write, so the method returns false before any
        // lookup or dao call.
        if(data.isEmpty()){
            log.error(MessageSource.getMsg("params_error"));
            return false;
        }

        EsQueryParams params = new EsQueryParams(info.getIndex());
        NewsInfo newsInfo = this.selectByUrlMD5(info);
        if(newsInfo!=null && newsInfo.getId().equals(info.getId())){
            String refererUrl = info.getRefererUrl();
            if(StringUtils.isBlank(refererUrl)) {
                log.error(MessageSource.getMsg("url_error"));
                return false;
            }

            return dao.update(params,MD5.md5(refererUrl),data);
        }

        log.error(MessageSource.getMsg("id_error"));
        return false;
    }


    /**
     * 按 refererUrl 的 MD5 查询单条新闻，结果被缓存
     * @param info
     * @return
     */
    @Cacheable(value = "redis#60", keyGenerator = "firstParamKeyGenerator", unless = "#result == null")
    public NewsInfo selectByUrlMD5(NewsInfo info){
        EsQueryParams params = new EsQueryParams(info.getIndex());

        BoolQueryBuilder query = QueryBuilders.boolQuery();

        // Matches on the stored urlMD5 field with a phrase query on the MD5 of the request URL,
        // not on the raw URL.
        MatchPhraseQueryBuilder urlMD5 = null;
        if(StringUtils.isNotBlank(info.getRefererUrl())){
            urlMD5 = QueryBuilders.matchPhraseQuery("urlMD5", MD5.md5(info.getRefererUrl()));
            query.must(urlMD5);
            params.setQuery(query);

            NewsInfo newsInfo=null;
            // Only JsonProcessingException is caught and turned into a null result; other
            // exceptions from the dao propagate to the caller.
            try {
                newsInfo = dao.selectByMD5url(params);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
                log.error(MessageSource.getMsg("query_exception"));
            }
            // Null results are excluded from caching by the unless condition, so a miss is queried
            // again on the next call.
            return newsInfo;
        }


        // A blank refererUrl yields null without querying, which the write methods then report as
        // an id error.
        log.error(MessageSource.getMsg("url_error"));
        return null;

    }


    /**
     * 复制一条新闻数据（生成测试数据用）
     * @param info
     * @return
     * @throws Exception
     */
    public boolean copy(NewsInfo info) throws Exception {
        log.info("info="+JSON.toJSONString(info));
        EsQueryParams params = new EsQueryParams(info.getIndex());

        NewsInfo newsInfo = this.selectByUrlMD5(info);
        if(newsInfo!=null && newsInfo.getId().equals(info.getId())){
            // Appending a suffix to refererUrl changes its MD5, so the copy gets a urlMD5 distinct
            // from the source document.
            newsInfo.setRefererUrl(newsInfo.getRefererUrl()+"exampleplatform");
            newsInfo.setUrlMD5(MD5.md5(newsInfo.getRefererUrl()));
            // Prefixes the subject with the test marker and strips the same marker from the
            // description text.
            newsInfo.setSubject("示例平台测试==="+newsInfo.getSubject());
            newsInfo.setDescription(newsInfo.getDescription().replace("示例平台测试===",""));
            // Offsets the id so the copy does not reuse the source id; for example id 42 becomes
            // 10000000042.
            newsInfo.setId(newsInfo.getId()+10000000000L);
            return dao.index(params, newsInfo);
        }

        log.error(MessageSource.getMsg("id_error"));
        return false;

    }



}
