/*
 * Wraps Elasticsearch transport-client calls for get, search, aggregation, index, update and
 * delete on news documents, each reading its client, index name and type name from an
 * EsQueryParams. The class keeps no state apart from its logger, and every call blocks on get() or
 * execute().actionGet() until the cluster answers. NewsInfo beans are written as Jackson JSON
 * keyed by their urlMD5, and search hit sources are converted back into NewsInfo after a keywords
 * value of "[]" is replaced by an empty string. Two static methods build sample queries from
 * parameter sets created with "1" and "2", then print or re-index what they find.
 */
package com.torvarex.haihe.es.dao;

import com.torvarex.haihe.common.bean.NewsInfo;
import com.torvarex.haihe.common.utils.MD5;
import com.torvarex.haihe.es.pojo.EsQueryParams;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.elasticsearch.action.delete.DeleteRequestBuilder;
import org.elasticsearch.action.delete.DeleteResponse;
import org.elasticsearch.action.get.GetResponse;
import org.elasticsearch.action.index.IndexRequestBuilder;
import org.elasticsearch.action.index.IndexResponse;
import org.elasticsearch.action.search.SearchRequestBuilder;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.action.update.UpdateRequestBuilder;
import org.elasticsearch.action.update.UpdateResponse;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.xcontent.XContentType;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.MatchPhraseQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.index.query.RangeQueryBuilder;
import org.elasticsearch.rest.RestStatus;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.aggregations.AggregationBuilder;
import org.elasticsearch.search.sort.FieldSortBuilder;
import org.springframework.stereotype.Component;

@Component
public class EsBaseDao {

    /**
     * Shared by all methods, each of which logs the index and type name it targets before calling
     * the cluster.
     */
    private static final Logger log = LogManager.getLogger(EsBaseDao.class);

    /**
     * Fetches a single document by id through prepareGet rather than a search; the GetResponse
     * reports through isExists whether the id was found.
     */
    public GetResponse searchDocument(EsQueryParams params) {
        TransportClient client = params.getClient();
        String typeName = params.getTypeName();
        String indexName = params.getIndexName();
        log.info("typeName: " + typeName + "   ::::   indexName: " + indexName);
        String id = params.getId();
        return client.prepareGet(indexName, typeName,
                String.valueOf(id)).get();
    }

    /**
     * Runs the query with every aggregation from params attached; no from or size is set, so hits
     * follow the cluster's default paging while the aggregation results cover the whole match set.
     */
    public SearchResponse faceter(EsQueryParams params) {

        TransportClient client = params.getClient();
        String typeName = params.getTypeName();
        String indexName = params.getIndexName();
        log.info("typeName: " + typeName + "   ::::   indexName: " + indexName);
        QueryBuilder query = params.getQuery();
        List<AggregationBuilder> aggs = params.getAggs();
        SearchRequestBuilder builder = client
                .prepareSearch(indexName)
                .setTypes(typeName)
                .setQuery(query);
        // A null or empty aggregation list leaves this a plain search.
        if(aggs != null && !aggs.isEmpty()){
            for (AggregationBuilder agg : aggs) {
                builder.addAggregation(agg);
            }
        }
        return builder.execute().actionGet();
    }

    /**
     * Paged, sorted search: pos[0] is the offset and pos[1] the page size, so pos {20, 10} returns
     * hits 21 to 30 of the sorted result.
     */
    public SearchResponse searcher(EsQueryParams params) {

        TransportClient client = params.getClient();
        String typeName = params.getTypeName();
        String indexName = params.getIndexName();
        log.info("typeName: " + typeName + "   ::::   indexName: " + indexName);
        QueryBuilder query = params.getQuery();
        // pos must hold at least two entries; a shorter array throws
        // ArrayIndexOutOfBoundsException when the request is built.
        int[] pos = params.getPos();
        Collection<FieldSortBuilder> sort = params.getSort();
        SearchRequestBuilder requestBuilder = client
                .prepareSearch(indexName)
                .setTypes(typeName)
                .setQuery(query)
                .setFrom(pos[0]).setSize(pos[1]);
        // Sorts are added in the collection's iteration order, so the first builder is the primary
        // key and later ones only break ties.
        if(sort != null && sort.size() > 0){
            sort.forEach(x->{
                requestBuilder.addSort(x);
            });
        }
        return requestBuilder.execute().actionGet();
    }

    public Boolean delete(EsQueryParams params,String id) {
        TransportClient client = params.getClient();
        String indexName = params.getIndexName();
        String typeName = params.getTypeName();
        // A blank id returns false before any request reaches the cluster.
        if (StringUtils.isBlank(id)) {
            return false;
        }
        log.info("typeName: " + typeName + "   ::::   indexName: " + indexName);
        DeleteRequestBuilder deleteRequestBuilder = client.prepareDelete(indexName, typeName, id);
        DeleteResponse deleteResponse = deleteRequestBuilder.get();
        // Compares the RestStatus enum name, so only OK counts as success; any other status, such
        // as NOT_FOUND, yields false.
        return deleteResponse.status().name().equalsIgnoreCase("ok");
    }

    /**
     * Partial update: setDoc merges only the keys in data into the stored source, so fields not in
     * the map keep their values. The document id is the urlMD5 argument.
     */
    public Boolean update(EsQueryParams params,String urlMD5,Map<String, Object> data) {
        TransportClient client = params.getClient();
        String indexName = params.getIndexName();
        String typeName = params.getTypeName();
        // Blank ids are rejected locally, as in delete.
        if (StringUtils.isBlank(urlMD5)) {
            return false;
        }
        log.info("typeName: " + typeName + "   ::::   indexName: " + indexName);
        UpdateRequestBuilder updateRequestBuilder = client.prepareUpdate(indexName, typeName, urlMD5).setDoc(data);
        UpdateResponse updateResponse = updateRequestBuilder.execute().actionGet();
        RestStatus status = updateResponse.status();
        // Only an OK status is reported as success.
        return status.name().equalsIgnoreCase("ok");
    }

    /**
     * Serialises the whole bean with Jackson and stores it under its urlMD5, so indexing a bean
     * whose urlMD5 already exists replaces that document.
     */
    public Boolean index(EsQueryParams esQueryParams,NewsInfo bean) throws JsonProcessingException{
        ObjectMapper mapper = new ObjectMapper();
        TransportClient client = esQueryParams.getClient();
        String indexName = esQueryParams.getIndexName();
        String typeName = esQueryParams.getTypeName();
        log.info("typeName: " + typeName + "   ::::   indexName: " + indexName);
        IndexRequestBuilder indexRequestBuilder = client.prepareIndex(indexName, typeName)
                .setId(bean.getUrlMD5())
                .setSource(mapper.writeValueAsString(bean), XContentType.JSON);
        IndexResponse indexResponse = indexRequestBuilder.execute().actionGet();
        RestStatus status = indexResponse.status();
        // A new id comes back as CREATED and an overwritten one as OK; both count as success.
        return status.name().equalsIgnoreCase("ok") || status.name().equalsIgnoreCase("created");
    }

    /**
     * Looks up one document by the caller's query, usually a urlMD5 match. Up to ten hits are
     * fetched, but only the first is converted, and null is returned when nothing matches.
     */
    public NewsInfo selectByMD5url(EsQueryParams esQueryParams) throws JsonProcessingException{
        ObjectMapper mapper = new ObjectMapper();
        // Source fields that NewsInfo has no property for are ignored instead of failing the
        // conversion.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        TransportClient client = esQueryParams.getClient();
        String indexName = esQueryParams.getIndexName();
        String typeName = esQueryParams.getTypeName();
        QueryBuilder query = esQueryParams.getQuery();
        log.info("typeName: " + typeName + "   ::::   indexName: " + indexName);
        SearchRequestBuilder requestBuilder = client
                .prepareSearch(indexName)
                .setTypes(typeName)
                .setQuery(query)
                .setFrom(0).setSize(10);
        SearchResponse response = requestBuilder.execute().actionGet();
        SearchHit[] hits = response.getHits().getHits();
        NewsInfo bean = null;
        if(hits.length > 0){
            Map<String, Object> source = response.getHits().getHits()[0].getSource();
            // an empty keywords list is mapped as an empty string
            Object o = source.get("keywords");
            String keywords = null;
            if(o != null){
                // A JSON array in the source arrives as a list, whose toString of an empty list is
                // "[]"; a non-empty list is left untouched.
                keywords = o.toString();
            }
            if("[]".equals(keywords)){
                source.put("keywords","");
            }
            // getSource returns the same map that was just edited, so the keywords replacement is
            // seen by convertValue.
            bean = mapper.convertValue(response.getHits().getHits()[0].getSource(),NewsInfo.class);
        }

        return bean;
    }



    /**
     * Converts every hit of the query into NewsInfo, capped at the first 6000 hits; matches beyond
     * that are not returned. The result is an empty list, never null, when nothing matches.
     */
    public List<NewsInfo> selectDoc(EsQueryParams esQueryParams) throws JsonProcessingException{
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        TransportClient client = esQueryParams.getClient();
        String indexName = esQueryParams.getIndexName();
        String typeName = esQueryParams.getTypeName();
        QueryBuilder query = esQueryParams.getQuery();
        log.info("typeName: " + typeName + "   ::::   indexName: " + indexName);
        SearchRequestBuilder requestBuilder = client
                .prepareSearch(indexName)
                .setTypes(typeName)
                .setQuery(query)
                .setFrom(0).setSize(6000);
        SearchResponse response = requestBuilder.execute().actionGet();
        SearchHit[] hits = response.getHits().getHits();
        NewsInfo bean = null;
        List<NewsInfo> list = new ArrayList<>();
        if(hits.length > 0){
            // Each hit's source map is cleaned in place before conversion, using the same keywords
            // rule as selectByMD5url.
            for (SearchHit hit : hits) {
                Map<String, Object> source = hit.getSource();
                Object o = source.get("keywords");
                String keywords = null;
                if(o != null){
                    keywords = o.toString();
                }
                if("[]".equals(keywords)){
                    source.put("keywords","");
                }
                // drop fields that are not mapped onto NewsInfo
                if(source.get("summaryPhrase")!=null) {
                    source.remove("summaryPhrase");
                }
                if(source.get("pics")!=null) {
                    source.remove("pics");
                }
                if(source.get("summaryKeywordList")!=null) {
                    source.remove("summaryKeywordList");
                }
                if(source.get("entityList")!=null) {
                    source.remove("entityList");
                }
                bean = mapper.convertValue(source,NewsInfo.class);
                // Hits that convert to null are skipped rather than added.
                if(bean!=null) {
                    list.add(bean);
                }
            }
        }

        return list;
    }



    /**
     * Loads one existing document by urlMD5 and then writes four variants of it, each with a new
     * subject, source name and timestamps, indexed under a fresh urlMD5.
     */
    public static void text01(String[] args) throws IOException {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


        // All lookups and writes in this method share these parameters, so the copies land in the
        // same index and type as the source document.
        EsQueryParams params = new EsQueryParams(String.valueOf(2));
        BoolQueryBuilder query = QueryBuilders.boolQuery();
        MatchPhraseQueryBuilder urlMD5 = null;
        urlMD5 = QueryBuilders.matchPhraseQuery("urlMD5",
                MD5.md5("http://mp.weixin.qq.com/s?__biz=MzAxOTE5OTU2Nw==&mid=2651248740&idx=2&sn=de930269376048111b88ea5333364ce6&chksm=8038db44b74f52527f0a54a551ce381ed9be6647aa373b06d3606234406f5ac2415c44e4a658&scene=27#wechat_redirect"));

        query.must(urlMD5);
        params.setQuery(query);

        EsBaseDao esBaseDao = new EsBaseDao();
        NewsInfo newsInfo = esBaseDao.selectByMD5url(params);

        String[] strings = new String[]{
                "“两治一整”专项行动亮剑“",
                "“警”色年华 | 我的青春宣言",
                "建德市气象台发布大雾黄色预警",
                "交通违法时实提醒 建德装上了这个会说话的遮阳棚"};
        String[] times = new String[]{
                "2020-05-07 13:00:00",
                "2020-06-03 12:52:22",
                "2020-06-03 12:54:43",
                "2020-06-03 12:55:34",
                "2020-06-03 12:56:46",
                "2020-06-03 12:57:25",
                "2020-06-03 13:05:14"};
        String[] sourceName = new String[]{
                "新疆日报",
                "云南日报",
                "海南南日报",
                "邢台日报",
                "合肥在线_国内要闻",
                "北方网_新闻",
                "天津日报"};
        int length = strings.length;
        // The loop count comes from strings, so only the first four entries of times and
        // sourceName are used.
        for (int i = 0; i < length; i++) {
            // The same bean is mutated on each pass, so changes add up: a starting id N becomes
            // N+1, N+3, N+6 and N+10, and a referer URL "u" becomes "u0", "u01", "u012" and
            // "u0123".
            newsInfo.setId(newsInfo.getId() + i + 1L);
            newsInfo.setRefererUrl(newsInfo.getRefererUrl() + i);
            // Recomputing the hash from the changed referer URL gives each pass a distinct
            // document id, so index creates a new document instead of overwriting the previous
            // copy.
            newsInfo.setUrlMD5(MD5.md5(newsInfo.getRefererUrl()));
            String string = strings[i];
            String time = times[i];
            String source = sourceName[i];
            newsInfo.setSubject(string);
            // Used for createdAt and pubTime only if the time string fails to parse.
            long timeNum = 1588831200000l;
            try {
                Date parse = dateFormat.parse(time);
                timeNum = parse.getTime();
                newsInfo.setCreateAtStr(parse);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Math.random()*16+83 lies in [83, 99); intValue truncates to 83 to 98, and negation
            // stores a score from -98 to -83.
            newsInfo.setEmotionScore(-new Double(Math.random() * 16 + 83).intValue());
            newsInfo.setParentSource(source);
            newsInfo.setTbNickname(source);
            newsInfo.setSiteName(source);
            newsInfo.setReprint(source);
            newsInfo.setSourceName(source);
            newsInfo.setCreatedAt(timeNum);
            newsInfo.setPubTime(timeNum);
            newsInfo.setCreatedAtStr(time);
            newsInfo.setPubTimeStr(time);
            newsInfo.setClusterId(newsInfo.getId());
            newsInfo.setCluster(string);


            // Because the id is the new urlMD5, the printed hash can be used to look the copy up
            // with selectByMD5url.
            esBaseDao.index(params, newsInfo);
            System.out.println(newsInfo.getUrlMD5());
        }
    }


    /**
     * Selects documents whose createdAt falls between two epoch-millisecond bounds and prints each
     * id.
     */
    public static void main(String[] args) throws JsonProcessingException, ParseException {
  		long fromDt = 1628564475000l;
  		long toDt = 1629082875000l;
  		EsQueryParams params = new EsQueryParams("1");
  		BoolQueryBuilder query = QueryBuilders.boolQuery();
  		// from and to on a range query are inclusive by default, so documents stamped exactly at
  		// either bound match.
  		RangeQueryBuilder createdAt = QueryBuilders.rangeQuery("createdAt")
  				.from(fromDt)
  				.to(toDt);
  		query.must(createdAt);
  		params.setQuery(query);
  		EsBaseDao esBaseDao = new EsBaseDao();
  		// Results are capped at the 6000 hits selectDoc requests.
  		List<NewsInfo> list = esBaseDao.selectDoc(params);
  		for (NewsInfo newsInfo : list) {
  			System.out.println(newsInfo.getId());
  		}
  	}
}
