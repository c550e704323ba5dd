/*
 * Exposes POST endpoints under /spread-service that turn a monitoring-plan request into an
 * Elasticsearch query and return latest news, facet counts, regional distribution, overall scale,
 * publishing trend, hot topics or a news search. Each endpoint first calls exitUserToken. It then
 * builds a HotParams through getHotParamsByPlanInfo, which loads the plan record and copies the
 * request's filters. Next it attaches the result processor, parser, aggregation builder and
 * after-processor that fit that view. Finally it hands the params to EsNewsDataController or
 * EsExclusiveController, and Spring caches the returned object unless its code is 1.
 */
package com.torvarex.haihe.newservice.analysis.controller;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.Const;
import com.torvarex.haihe.common.Exception.CustomException;
import com.torvarex.haihe.common.afterprocessor.ArealDistributionProcessor;
import com.torvarex.haihe.common.afterprocessor.HotTopicAfterProcessor;
import com.torvarex.haihe.common.afterprocessor.NewDetailAfterProcessor;
import com.torvarex.haihe.common.afterprocessor.RepetitionAfterProcessor;
import com.torvarex.haihe.common.afterprocessor.TrendProcessor;
import com.torvarex.haihe.common.annotation.UserLoginToken;
import com.torvarex.haihe.common.bean.FacetResult;
import com.torvarex.haihe.common.bean.Page;
import com.torvarex.haihe.common.controller.BaseController;
import com.torvarex.haihe.common.i18n.MessageSource;
import com.torvarex.haihe.common.pojo.HotParams;
import com.torvarex.haihe.common.pojo.SimpleNews;
import com.torvarex.haihe.common.utils.DateUtils;
import com.torvarex.haihe.common.utils.HotParamsUtils;
import com.torvarex.haihe.common.utils.TopicKeywordUtils;
import com.torvarex.haihe.configService.service.RegionService;
import com.torvarex.haihe.es.agg.EsBuildEventStatisticAgg;
import com.torvarex.haihe.es.agg.EsFactAggWithEmotionTendency;
import com.torvarex.haihe.es.agg.EsHotTopicAgg;
import com.torvarex.haihe.es.agg.EsTermBucketAgg;
import com.torvarex.haihe.es.bean.EsApsFacetField;
import com.torvarex.haihe.es.bean.HotEventStatistic;
import com.torvarex.haihe.es.controller.EsExclusiveController;
import com.torvarex.haihe.es.controller.EsNewsDataController;
import com.torvarex.haihe.es.parser.FacetDataParser;
import com.torvarex.haihe.es.parser.SimpleNewsParser;
import com.torvarex.haihe.es.pojo.TermAggBucket;
import com.torvarex.haihe.es.result.EsFacetResult;
import com.torvarex.haihe.es.result.EsFacetResultProcessor;
import com.torvarex.haihe.es.result.EsNewsInfoProcessor;
import com.torvarex.haihe.es.result.EsPagedResult;
import com.torvarex.haihe.es.result.EsSearchResult;
import com.torvarex.haihe.es.result.EsTotalScaleByTimeProcessor;
import com.torvarex.haihe.es.result.EsTotalScaleProcessor;
import com.torvarex.haihe.es.utils.TimeEnum;
import com.torvarex.haihe.newservice.analysis.bean.PlanInfoBean;
import com.torvarex.haihe.newservice.analysis.bean.SearchSpreadNewsParam;
import com.torvarex.haihe.newservice.analysis.bean.SpreadParam;
import com.torvarex.haihe.newservice.analysis.mapper.EventInfoMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/spread-service")
public class SpreadController extends BaseController {
    private static final Logger log = LogManager.getLogger(SpreadController.class);
    /**
     * Loads plan records by plan id or name plus user token; getHotParamsByPlanInfo uses it as the
     * source of keywords, excluded keywords and default location.
     */
    @Autowired
    private EventInfoMapper eventInfoMapper;
    @Autowired
    private RegionService regionService;
    /**
     * Runs the list, cluster, trend and hotTopic queries for getLatestNews, getRepeatedNum,
     * getArealDistribution, getPublishingTrend and getHotTopic.
     */
    @Autowired
    private EsNewsDataController esNewsDataController;
    /**
     * Runs the totalScale and searchNews queries.
     */
    @Autowired
    private EsExclusiveController esExclusiveController;

    /**
     * 最新传播事件
     */
    @UserLoginToken
    @PostMapping(value = "/getLatestNews", consumes = MediaType.APPLICATION_JSON_VALUE + ";charset=utf-8")
    @Cacheable(value = "redis#600", keyGenerator = "paramKeyGenerator", unless = "#result.code == 1")
    public Object getLatestNews(@RequestBody SearchSpreadNewsParam spreadParam, @RequestParam(value = "dataType", required = false, defaultValue = "list") String dataType) {
        //校验用户是否有权限访问
        exitUserToken(spreadParam);
        //0.构建esQueryParam
        HotParams<Page<SimpleNews>, EsPagedResult<EsSearchResult>> hotParams = getHotParamsByPlanInfo(spreadParam, (this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName()) + dataType);
        //完善其他参数
        HotParamsUtils.setKeyWord(hotParams);
        // Replaces any sortFields copied from the request in getHotParamsByPlanInfo, so this
        // endpoint always sorts newest first by pubTime.
        hotParams.setSortFields(new ArrayList<String>() {
            {
                add("pubTime desc");
            }
        });
        // The result passes through EsNewsInfoProcessor, then SimpleNewsParser in DETAIL mode,
        // then NewDetailAfterProcessor, which gets dataType and the page and size already resolved
        // on hotParams. dataType is also appended to the key string, so requests that differ only
        // in dataType get different key values.
        hotParams.setEsResultProcessor(new EsNewsInfoProcessor());
        hotParams.setParser(new SimpleNewsParser(SimpleNewsParser.TYPE.DETAIL));
        hotParams.setAfterProcessor(new NewDetailAfterProcessor(dataType, hotParams.getPage(), hotParams.getSize()));
        //1.调用es获取数据
        return esNewsDataController.getNewsList(hotParams);
    }

    /**
     * 查询简单数量
     */
    @UserLoginToken
    @PostMapping(value = "/getRepeatedNum", consumes = MediaType.APPLICATION_JSON_VALUE + ";charset=utf-8")
    @Cacheable(value = "redis#600", keyGenerator = "paramKeyGenerator", unless = "#result.code == 1")
    public Object getRepeatedNum(@RequestBody SpreadParam spreadParam) {
        //校验用户是否有权限访问
        exitUserToken(spreadParam);
        //0.构建esQueryParam
        HotParams<List<FacetResult>, EsFacetResult<List<EsApsFacetField>>> hotParams = getHotParamsByPlanInfo(spreadParam, this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName());
        //完善其他参数
        String facetField = hotParams.getFacetField();
        Integer size = spreadParam.getSize();
        // The facet limit comes from the request size; when size is null it defaults to 100
        // buckets.
        hotParams.setFacetLimit(size == null ? 100 : size);
        // Only a tb_nickname facet gets a second facet on logoUrl; other facet fields are
        // aggregated alone.
        if ("tb_nickname".equals(facetField)) hotParams.setAgainFacetField("logoUrl");
        hotParams.setFacetMincount(1);
        HotParamsUtils.setKeyWord(hotParams);
        hotParams.setEsResultProcessor(new EsFacetResultProcessor());
        hotParams.setParser(new FacetDataParser());
        hotParams.setIEsBuildAgg(new EsFactAggWithEmotionTendency());
        // The after-processor receives the request's raw facet field. hotParams holds that same
        // value only when it is non-blank, because getHotParamsByPlanInfo skips blank facet
        // fields.
        hotParams.setAfterProcessor(new RepetitionAfterProcessor(spreadParam.getFacetField()));
        //1.调用es获取数据
        return esNewsDataController.cluster(hotParams);
    }

    /**
     * 地区分布聚合
     */
    @UserLoginToken
    @PostMapping(value = "/getArealDistribution", consumes = MediaType.APPLICATION_JSON_VALUE + ";charset=utf-8")
    @Cacheable(value = "redis#600", keyGenerator = "paramKeyGenerator", unless = "#result.code == 1 || #result == null")
    public Object getArealDistribution(@RequestBody SpreadParam spreadParam) {
        //校验用户是否有权限访问
        exitUserToken(spreadParam);
        //0.构建esQueryParam
        HotParams<List<FacetResult>, EsFacetResult<List<EsApsFacetField>>> hotParams = getHotParamsByPlanInfo(spreadParam, this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName());
        //完善其他参数
        hotParams.setFacetMincount(1);
        // A null region list becomes an empty list so the addAll and isEmpty calls below cannot
        // throw.
        List<String> regionNames = spreadParam.getRegionNames();
        //伪validate 避免null pointer exception
        if (regionNames == null) regionNames = new ArrayList<>(16);
        //1.regionNames转为聚合范围,key-省市名，value-所有属性名
        Map<String, Set<String>> mapList = regionService.getAllAddr(regionNames, spreadParam.getRegionCode() == null ? "" : spreadParam.getRegionCode().toString(), spreadParam.getRegionType() == null ? "" : spreadParam.getRegionType());
        // The province/city keys returned by regionService are added to the request's own list, so
        // that list is changed in place. For example, ["A"] with map keys {B} becomes ["A","B"].
        regionNames.addAll(mapList.keySet());
        // The region names and the full map are appended to the key string, so different region
        // selections produce different key values.
        hotParams.setKey(hotParams.getKey() + regionNames + mapList);
        // The request fails with params_error only when there are no requested names and
        // regionService returned no keys.
        if (regionNames.isEmpty())
            return CodeResult.failedResultByMsgSource("params_error");
        // Builds one term bucket per map entry: the bucket is named by the province/city key and
        // matches any of that entry's names in the description field.
        List<TermAggBucket> termAggBuckets = new LinkedList<>();
        for (Map.Entry<String, Set<String>> entry : mapList.entrySet()) {
            termAggBuckets.add(new TermAggBucket(new ArrayList<>(entry.getValue()), "description", entry.getKey()));
        }
        //2.聚合字段
        HotParamsUtils.setKeyWord(hotParams);
        // The facet field is forced to description, overriding any facet field taken from the
        // request, to match the term buckets above.
        hotParams.setFacetField("description");
        hotParams.setEsResultProcessor(new EsFacetResultProcessor());
        hotParams.setParser(new FacetDataParser());
        hotParams.setIEsBuildAgg(new EsTermBucketAgg(termAggBuckets));
        // ArealDistributionProcessor receives the merged region name list.
        hotParams.setAfterProcessor(new ArealDistributionProcessor(regionNames));
        //3.聚合数据
        return esNewsDataController.cluster(hotParams);
    }

    /**
     * 总体规模
     * 针对事件统计
     */
    @UserLoginToken
    @PostMapping(value = "/getTotalScale", consumes = MediaType.APPLICATION_JSON_VALUE + ";charset=utf-8")
    @Cacheable(value = "redis#600", keyGenerator = "paramKeyGenerator", unless = "#result.code == 1")
    public Object getTotalScale(@RequestBody SpreadParam spreadParam) {
        //校验用户是否有权限访问
        exitUserToken(spreadParam);
        //0.构建esQueryParam
        HotParams<HotEventStatistic, EsFacetResult<HotEventStatistic>> hotParams = getHotParamsByPlanInfo(spreadParam, this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName());
        //完善其他参数
        HotParamsUtils.setKeyWord(hotParams);
        hotParams.setFacetMincount(1);
        hotParams.setEsResultProcessor(new EsTotalScaleProcessor());
        // Four metrics are computed over the matching documents: the average emotion_score and
        // distinct-value counts of cluster_id, tb_nickname and url_MD5.
        hotParams.setIEsBuildAgg(new EsBuildEventStatisticAgg(new HashMap<String, String>() {
            private static final long serialVersionUID = 3158383169989428184L;

            {
                this.put("emotion_score", "avg");
                this.put("cluster_id", "cardinality");
                this.put("tb_nickname", "cardinality");
                this.put("url_MD5", "cardinality");
            }
        }));
        //1.调用es获取数据
        return esExclusiveController.totalScale(hotParams);
    }

    /**
     * 发布趋势
     * 针对事件统计
     */
    @UserLoginToken
    @PostMapping(value = "/getPublishingTrend", consumes = MediaType.APPLICATION_JSON_VALUE + ";charset=utf-8")
    @Cacheable(value = "redis#600", keyGenerator = "paramKeyGenerator", unless = "#result.code == 1")
    public Object getPublishingTrend(@RequestBody SpreadParam spreadParam) {
        //时间粒度
        TimeEnum timeEnum = TimeEnum.getTimeEnum(spreadParam.getTimeType());
        //校验用户是否有权限访问
        exitUserToken(spreadParam);
        // When no facet field is given, the trend is split by source. The value is written back to
        // the request before the params are built, so hotParams picks it up.
        if (StringUtils.isBlank(spreadParam.getFacetField())) {
            spreadParam.setFacetField("source");
        }
        //0.构建esQueryParam
        HotParams<HotEventStatistic, EsFacetResult<HotEventStatistic>> hotParams = getHotParamsByPlanInfo(spreadParam, this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName() + spreadParam.getTimeType());
        //完善其他参数
        HotParamsUtils.setKeyWord(hotParams);
        hotParams.setFacetMincount(1);
        // Const.TrendMap supplies the aggregation type for the facet field. A field missing from
        // the map, or mapped to a blank value, fails with params_error.
        final String value = Const.TrendMap.get(spreadParam.getFacetField());
        if (StringUtils.isBlank(value)) return CodeResult.failedResultByMsgSource("params_error");
        // The default range from DateUtils.GetTime(-2, true, "week") is used only when there is no
        // day and either end of the explicit range is missing.
        if (hotParams.getDay() == null && (hotParams.getFromDt() == null || hotParams.getToDt() == null)) {
            //未指定时间范围时使用默认范围
            List<Date> dateList = DateUtils.GetTime(-2, true, "week");
            hotParams.setFromDt(dateList.get(0));
            hotParams.setToDt(dateList.get(1));
        }
        // A day count is turned into explicit from/to dates, each passed through
        // DateUtils.getTime(..., "date"). A non-numeric day such as "abc" raises
        // NumberFormatException, which is rethrown as IllegalArgumentException with the
        // params_error message.
        if (hotParams.getDay() != null) {
            Date[] dates = null;
            try {
                dates = DateUtils.computeDatesBackward(Integer.parseInt(hotParams.getDay()), false);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(MessageSource.getMsg("params_error"));
            }
            hotParams.setFromDt((Date) DateUtils.getTime(dates[0], "date"));
            hotParams.setToDt((Date) DateUtils.getTime(dates[1], "date"));
            // Day is cleared after conversion, so later stages use only fromDt and toDt.
            hotParams.setDay("");
        }
        // The processor buckets results by the requested time granularity and by the facet field
        // on hotParams.
        hotParams.setEsResultProcessor(new EsTotalScaleByTimeProcessor(timeEnum, hotParams.getFacetField()));
        // A single-entry metric map pairs the facet field with its TrendMap aggregation type.
        // Together with timeEnum, it builds a time-bucketed aggregation.
        hotParams.setIEsBuildAgg(new EsBuildEventStatisticAgg(new HashMap<String, String>() {{
            this.put(spreadParam.getFacetField(), value);
        }}, timeEnum));
        // TrendProcessor gets a one-element list holding the facet field whose trend was computed.
        hotParams.setAfterProcessor(new TrendProcessor(new ArrayList<String>() {{
            add(spreadParam.getFacetField());
        }}));
        return esNewsDataController.trend(hotParams);
    }

    /**
     * 热点话题
     */
    @UserLoginToken
    @PostMapping(value = "/getHotTopic", consumes = MediaType.APPLICATION_JSON_VALUE + ";charset=utf-8")
    @Cacheable(value = "redis#600", keyGenerator = "paramKeyGenerator", unless = "#result.code == 1")
    public Object getHotTopic(@RequestBody SearchSpreadNewsParam spreadParam, @RequestParam(value = "dataType", required = false, defaultValue = "list") String dataType) {
        //校验用户是否有权限访问
        exitUserToken(spreadParam);

        //未指定时间范围时默认30天
        if (spreadParam.getDay() == null && (spreadParam.getFromDt() == null || spreadParam.getToDt() == null)) {
            // The 30-day default is written to the request before the params are built. Because
            // getHotParamsByPlanInfo prefers a non-blank day over from/to dates, a single given
            // end of the range is then ignored.
            spreadParam.setDay(Const.DAY.DAY_30);
        }

        //0.构建esQueryParam
        HotParams<Page<SimpleNews>, EsPagedResult<EsSearchResult>> hotParams = getHotParamsByPlanInfo(spreadParam, (this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName()) + dataType);
        hotParams.setFacetMincount(1);
        //完善其他参数
        HotParamsUtils.setKeyWord(hotParams);
        // Topics are ordered by bucket document count, largest first. This overrides any
        // sortFields copied from the request.
        hotParams.setSortFields(new ArrayList<String>() {
            private static final long serialVersionUID = -4368376487164532996L;

            {
                add("doc_count desc");
            }
        });
        hotParams.setEsResultProcessor(new EsNewsInfoProcessor());
        hotParams.setParser(new SimpleNewsParser(SimpleNewsParser.TYPE.TOPIC));
        // EsHotTopicAgg is built with the single entry hot.
        hotParams.setIEsBuildAgg(new EsHotTopicAgg(new ArrayList<String>() {
            private static final long serialVersionUID = 3434485790954244805L;

            {
                add("hot");
            }
        }));
        // HotTopicAfterProcessor gets dataType plus the resolved page and size, like the
        // latest-news endpoint.
        hotParams.setAfterProcessor(new HotTopicAfterProcessor(dataType, hotParams.getPage(), hotParams.getSize()));
        return esNewsDataController.hotTopic(hotParams);
    }

    /**
     * 新闻搜索
     */
    @UserLoginToken
    @PostMapping(value = "/searchNews", consumes = MediaType.APPLICATION_JSON_VALUE + ";charset=utf-8")
    @Cacheable(value = "redis#600", keyGenerator = "paramKeyGenerator", unless = "#result.code == 1")
    public Object searchNews(@RequestBody SearchSpreadNewsParam spreadParam) {
        //校验用户是否有权限访问
        exitUserToken(spreadParam);

        //0.构建esQueryParam
        HotParams<Page<SimpleNews>, EsPagedResult<EsSearchResult>> hotParams = getHotParamsByPlanInfo(spreadParam, this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName());
        //完善其他参数
        HotParamsUtils.setKeyWord(hotParams);
        Integer size = spreadParam.getSize();
        // Unlike getLatestNews, request-supplied sort fields are kept here; pubTime desc is used
        // only when none were given or the list is empty.
        if (hotParams.getSortFields() == null || hotParams.getSortFields().isEmpty())
            hotParams.setSortFields(new ArrayList<String>() {
                private static final long serialVersionUID = 3434485790954244805L;

                {
                    add("pubTime desc");
                }
            });
        // The facet limit defaults to 10 when the request has no size.
        hotParams.setFacetLimit(size == null ? 10 : size);
        hotParams.setEsResultProcessor(new EsNewsInfoProcessor());
        hotParams.setParser(new SimpleNewsParser(SimpleNewsParser.TYPE.DETAIL));
        // The after-processor always uses page format here, since this endpoint takes no dataType
        // parameter.
        hotParams.setAfterProcessor(new NewDetailAfterProcessor("page", hotParams.getPage(), hotParams.getSize()));
        return esExclusiveController.searchNews(hotParams);
    }

    /**
     * 新建params对象
     */
    public HotParams getHotParamsByPlanInfo(SpreadParam planInfo, String key) {
        // The request must be present, carry a plan id or a plan name, and carry a user token;
        // otherwise CustomException("params_error") is thrown before any lookup.
        if (planInfo == null || (planInfo.getPlanId() == null && planInfo.getName() == null) || planInfo.getUserToken() == null) {
            throw new CustomException("params_error");
        }
        //0.计划信息获取
        //按计划id或名称及token查询，查不到时改用default token再查
        List<PlanInfoBean> planInfoBeanList = eventInfoMapper.selectPlanListByPlanId(planInfo);
        // If the user's token finds no plan, the lookup is retried with the token set to default.
        // This overwrites the token on the caller's request object. Only an empty second lookup
        // raises the_plan_found_empty.
        if (planInfoBeanList == null || planInfoBeanList.isEmpty()) {
            planInfo.setUserToken("default");
            planInfoBeanList = eventInfoMapper.selectPlanListByPlanId(planInfo);
            if (planInfoBeanList == null || planInfoBeanList.isEmpty())
                throw new CustomException("the_plan_found_empty");
        }
        //构建参数
        String catId = planInfo.getCatId();
        // When several plans match, only the first row returned by the mapper is used.
        PlanInfoBean planInfoBean = planInfoBeanList.get(0);
        Integer planId = planInfoBean.getPlanId();
        String keyWords = planInfoBean.getKeyWords();
        String noKeywords = planInfoBean.getNoKeywords();

        // A non-blank location in the request wins; otherwise the plan's stored location is used,
        // which may itself be blank.
        String location = planInfo.getLocation(); //优先使用请求中的location，否则使用计划中的
        if (StringUtils.isBlank(location)) location = planInfoBean.getLocation();

        Integer size = planInfo.getSize();
        Integer page = planInfo.getPage();
        String facetField = planInfo.getFacetField();
        String emotionTendency = planInfo.getEmotionTendency();
        Date fromDt = planInfo.getFromDt();
        Date toDt = planInfo.getToDt();
        String day = planInfo.getDay();
        Integer facetMincount = planInfo.getFacetMincount();
        // Returned as a raw HotParams so that each endpoint can assign it to its own generic form
        // without a cast.
        final HotParams hotParams = new HotParams();
        hotParams.setKey(key);
        if (catId != null) hotParams.setCatId(catId);
        if (planId != null) hotParams.setPlanId(planId);
        // The plan's whole keyword string becomes one list element; it is not split here.
        if (StringUtils.isNotBlank(keyWords)) { //keyWords valid 不为null不为空字符串
            hotParams.setKeyWords(new ArrayList<String>() {
                private static final long serialVersionUID = 8392188181417381003L;

                {
                    add(keyWords);
                }
            });
        }
        if (StringUtils.isNotBlank(noKeywords)) hotParams.setNoKeywords(new ArrayList<String>() {
            private static final long serialVersionUID = -4810723894703615514L;

            {
                add(noKeywords);
            }
        });
        // A title location switches keyword matching to subject, and a content location switches
        // it to description. Any other value leaves the HotParams default in place.
        if (StringUtils.isNotBlank(location)) {
            if ("title".equals(location))
                hotParams.setUseKeyWord("subject");
            if ("content".equals(location))
                hotParams.setUseKeyWord("description");
        }
        if (size != null) hotParams.setSize(size);
        if (page != null) hotParams.setPage(page);
        if (StringUtils.isNotBlank(facetField)) hotParams.setFacetField(facetField);
        if (StringUtils.isNotBlank(emotionTendency)) hotParams.setEmotionTendency(emotionTendency);
        // A non-blank day takes precedence: when it is set, the request's fromDt and toDt are not
        // copied at all.
        if (StringUtils.isNotBlank(day)) {
            hotParams.setDay(day);
        } else {
            if (fromDt != null) hotParams.setFromDt(fromDt);
            if (toDt != null) hotParams.setToDt(toDt);
        }
        // A request facetMincount is copied here, but each endpoint except searchNews then sets it
        // to 1 afterwards.
        if (facetMincount != null) hotParams.setFacetMincount(facetMincount);

        // Level, news type, sort, title/content keyword and duplicate filters apply only to
        // SearchSpreadNewsParam requests; plain SpreadParam requests stop after the common fields.
        if (planInfo instanceof SearchSpreadNewsParam) {
            SearchSpreadNewsParam sPlanInfo = (SearchSpreadNewsParam) planInfo;
            List<String> level = sPlanInfo.getLevel();
            List<String> newsType = sPlanInfo.getNewsType();
            List<String> sortFields = sPlanInfo.getSortFields();
            List<String> subjectKeyword = sPlanInfo.getSubjectKeyword();
            List<String> descriptionKeyword = sPlanInfo.getDescriptionKeyword();
            Boolean duplicate = sPlanInfo.getDuplicate();

            //具体参数填充
            if (level != null) hotParams.setLevel(level);
            if (newsType != null) hotParams.setNewsType(newsType);
            if (sortFields != null) hotParams.setSortFields(sortFields);
            // With a title location, each subject keyword is joined to the plan keywords by a
            // comma and replaces keyWords. For example, ["a","b"] with plan keywords "k" gives
            // ["a,k","b,k"]. With any other location, the list is combined into one subject query
            // string instead.
            if (subjectKeyword != null && !subjectKeyword.isEmpty()) {
                if ("title".equals(location)) {
                    List<String> collect = subjectKeyword.stream().map(x -> StringUtils.isNotBlank(keyWords) ? x + "," + keyWords : x).collect(Collectors.toList());
                    hotParams.setKeyWords(collect);
                } else {
                    String keyWord = TopicKeywordUtils.buildQueryByObjecttoStirng(subjectKeyword);
                    hotParams.setSubject(keyWord);
                }
            }
            // Content keywords follow the same rule against the content location. Location holds
            // one value, so at most one of the two branches replaces keyWords.
            if (descriptionKeyword != null && !descriptionKeyword.isEmpty()) {
                if ("content".equals(location)) {
                    List<String> collect = descriptionKeyword.stream().map(x -> StringUtils.isNotBlank(keyWords) ? x + "," + keyWords : x).collect(Collectors.toList());
                    hotParams.setKeyWords(collect);
                } else {
                    String keyWord = TopicKeywordUtils.buildQueryByObjecttoStirng(descriptionKeyword);
                    hotParams.setDescription(keyWord);
                }
            }
            // Duplicate is copied only when the request sets it explicitly.
            if (duplicate != null) hotParams.setDuplicate(duplicate);
        }
        return hotParams;
    }

    /**
     * Standalone entry point with no link to the endpoints. String += 9 appends the digit, so it
     * prints [19, 29, 39, 49].
     */
    public static void main(String[] args) {
        List<String> list = new ArrayList<String>() {
            {
                add("1");
                add("2");
                add("3");
                add("4");
            }
        };
        List<String> collect = list.stream().map(x -> x += 9).collect(Collectors.toList());
        System.out.println(collect);
    }
}
