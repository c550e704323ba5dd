/*
 * Serves the alarm analysis endpoints under /alarm-service, which turn a saved alarm or plan into
 * an Elasticsearch query. Each route copies the login user's token from the request onto the body
 * and then calls getHotParamsByAlarmInfo. That method checks the body and loads the alarm config,
 * or, when none matches, the plan's keywords and location, and builds a HotParams from them. The
 * route then sets its own result processor, parser, aggregation and after-processor on that
 * HotParams and hands it to EsExclusiveController or EsNewsDataController. Results are cached
 * under the cache name redis#600, per user and body, except those with code 1.
 */
package com.torvarex.haihe.newservice.analysis.controller;

import com.torvarex.haihe.backStageManagement.service.RegionService;
import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.Exception.CustomException;
import com.torvarex.haihe.common.afterprocessor.ArealDistributionProcessor;
import com.torvarex.haihe.common.afterprocessor.NewDetailAfterProcessor;
import com.torvarex.haihe.common.afterprocessor.RepetitionAfterProcessor;
import com.torvarex.haihe.common.afterprocessor.TrendProcessor;
import com.torvarex.haihe.common.annotation.UserLoginToken;
import com.torvarex.haihe.common.controller.BaseController;
import com.torvarex.haihe.common.pojo.HotParams;
import com.torvarex.haihe.common.utils.DateUtils;
import com.torvarex.haihe.common.utils.HotParamsUtils;
import com.torvarex.haihe.es.agg.EsBuildEventStatisticAgg;
import com.torvarex.haihe.es.agg.EsFactAggWithEmotionTendency;
import com.torvarex.haihe.es.agg.EsTermBucketAgg;
import com.torvarex.haihe.es.controller.EsExclusiveController;
import com.torvarex.haihe.es.controller.EsNewsDataController;
import com.torvarex.haihe.es.parser.FacetDataParser;
import com.torvarex.haihe.es.parser.SimpleNewsParser;
import com.torvarex.haihe.es.pojo.TermAggBucket;
import com.torvarex.haihe.es.result.EsFacetResultProcessor;
import com.torvarex.haihe.es.result.EsNewsInfoProcessor;
import com.torvarex.haihe.es.result.EsTotalScaleByTimeProcessor;
import com.torvarex.haihe.es.result.EsTotalScaleProcessor;
import com.torvarex.haihe.es.utils.TimeEnum;
import com.torvarex.haihe.newservice.analysis.bean.AlarmInfoBean;
import com.torvarex.haihe.newservice.analysis.bean.AlarmParam;
import com.torvarex.haihe.newservice.analysis.bean.PlanInfoBean;
import com.torvarex.haihe.newservice.analysis.mapper.AlarmInfoMapper;
import com.torvarex.haihe.newservice.analysis.mapper.EventInfoMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 *  预警接口
 */
@RestController
@RequestMapping("/alarm-service")
public class AlarmController {

    /**
     * Alarm configs are looked up by user token, plan id and alarm id, and the first match
     * supplies the query settings.
     */
    @Autowired
    private AlarmInfoMapper alarmInfoMapper;
    /**
     * The plan lookup is used only when no alarm config matches, to supply keywords and location.
     */
    @Autowired
    private EventInfoMapper eventInfoMapper;
    /**
     * Maps region names, code and type to the address sets that the areal distribution route
     * aggregates over.
     */
    @Autowired
    private RegionService regionService;
    /**
     * Runs the profile and grade queries built in this class.
     */
    @Autowired
    private EsExclusiveController esExclusiveController;
    /**
     * Runs the trend, cluster and news-list queries built in this class.
     */
    @Autowired
    private EsNewsDataController esNewsDataController;

    /**
     * The cache key of the routes below: class, method, the user the login check put on the
     * request, and the body as JSON. The key is made before the method body runs, so the token
     * set on the body below is not yet in it.
     */
    private static final String USER_KEY = "#root.targetClass.name + #root.methodName + #p1.getAttribute('user_token')"
            + " + T(com.alibaba.fastjson.JSON).toJSONString(#p0)";

    /**
     * Results whose code is 1 are not cached.
     */
    @UserLoginToken
    @RequestMapping("/profile")
    @Cacheable(value = "redis#600", key = USER_KEY, unless = "#result.code == 1")
    public Object alarmProfile(@RequestBody AlarmParam alarmParam, HttpServletRequest request) {
        // The login check must have put the user token on the request; toString on a missing
        // attribute would throw before any query runs.
        String user_token = request.getAttribute(BaseController.USER_TOKEN).toString();
        // Set before the params are built, since getHotParamsByAlarmInfo rejects a blank token
        // with params_error.
        alarmParam.setUserToken(user_token);
        // The key is the simple class name, a dash and the current method name from stack frame 1,
        // frame 0 being getStackTrace itself, e.g. "AlarmController-alarmProfile".
        HotParams hotParams = getHotParamsByAlarmInfo(alarmParam, this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName());
        HotParamsUtils.setKeyWord(hotParams);
        hotParams.setEsResultProcessor(new EsNewsInfoProcessor());
        // The list names the figures profile computes, in this order; the funnel route asks for
        // allTotal in place of today.
        return esExclusiveController.profile(hotParams, new ArrayList<String>() {
            {
                this.add("total");
                this.add("negative");
                this.add("extreme");
                this.add("today");
            }
        });
    }

    @UserLoginToken
    @RequestMapping("/funnelPlot")
    @Cacheable(value = "redis#600", key = USER_KEY, unless = "#result.code == 1")
    public Object alarmFunnelPlot(@RequestBody AlarmParam alarmParam, HttpServletRequest request) {
        String user_token = request.getAttribute(BaseController.USER_TOKEN).toString();
        alarmParam.setUserToken(user_token);
        // Builds the same params as the profile route; only the requested figure names differ.
        HotParams hotParams = getHotParamsByAlarmInfo(alarmParam, this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName());
        HotParamsUtils.setKeyWord(hotParams);
        hotParams.setEsResultProcessor(new EsNewsInfoProcessor());
        return esExclusiveController.profile(hotParams, new ArrayList<String>() {
            {
                this.add("allTotal");
                this.add("total");
                this.add("negative");
                this.add("extreme");
            }
        });
    }

    @UserLoginToken
    @PostMapping(value = "/getPublishingTrend", consumes = "application/json;charset=utf-8")
    @Cacheable(value = "redis#600", key = USER_KEY, unless = "#result.code == 1")
    public Object alarmPublishingTrend(@RequestBody AlarmParam alarmParam, HttpServletRequest request) {
        String timeType = alarmParam.getTimeType();
        // The resolved TimeEnum is given to both the aggregation and the result processor, so both
        // use the same time unit.
        TimeEnum timeEnum = TimeEnum.getTimeEnum(timeType);
        String user_token = request.getAttribute(BaseController.USER_TOKEN).toString();
        alarmParam.setUserToken(user_token);
        HotParams hotParams = getHotParamsByAlarmInfo(alarmParam, this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName());
        HotParamsUtils.setKeyWord(hotParams);
        hotParams.setFacetMincount(1);
        // With no day, the window defaults to DateUtils.GetTime(-2, true, "week"), taking element
        // 0 as start and element 1 as end. This replaces any fromDt and toDt from the request,
        // because getHotParamsByAlarmInfo copies those only when day is blank.
        if (StringUtils.isBlank(hotParams.getDay())) {
            List<Date> dateList = DateUtils.GetTime(-2, true, "week");
            hotParams.setFromDt(dateList.get(0));
            hotParams.setToDt(dateList.get(1));
        }
        hotParams.setEsResultProcessor(new EsTotalScaleByTimeProcessor(timeEnum));
        // Asks for a cardinality, a distinct count, of url_MD5 together with timeEnum.
        hotParams.setIEsBuildAgg(new EsBuildEventStatisticAgg(new HashMap<String, String>() {
            {
                this.put("url_MD5", "cardinality");
            }
        }, timeEnum));
        // The trend after-processor is given the single field name doc_num.
        hotParams.setAfterProcessor(new TrendProcessor(new ArrayList<String>() {
            {
                this.add("doc_num");
            }
        }));
        return esNewsDataController.trend(hotParams);
    }

    @UserLoginToken
    @RequestMapping("/getRepeatedNum")
    @Cacheable(value = "redis#600", key = USER_KEY, unless = "#result.code == 1")
    public Object alarmRepeatedNum(@RequestBody AlarmParam alarmParam, HttpServletRequest request) {
        String user_token = request.getAttribute(BaseController.USER_TOKEN).toString();
        alarmParam.setUserToken(user_token);
        HotParams hotParams = getHotParamsByAlarmInfo(alarmParam, this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName());
        HotParamsUtils.setKeyWord(hotParams);
        // Holds the request's facet field only when it was not blank; otherwise it holds whatever
        // default HotParams has.
        String facetField = hotParams.getFacetField();
        Integer num = alarmParam.getSize();
        // The facet limit is the request's size, or 100 when absent; that same size also became
        // the page size in getHotParamsByAlarmInfo.
        hotParams.setFacetLimit(num == null ? 100 : num);
        // Nickname facets also collect logoUrl as a second facet field.
        if ("tb_nickname".equals(facetField)) {
            hotParams.setAgainFacetField("logoUrl");
        }
        hotParams.setFacetMincount(1);
        HotParamsUtils.setKeyWord(hotParams);
        hotParams.setEsResultProcessor(new EsFacetResultProcessor());
        hotParams.setParser(new FacetDataParser());
        hotParams.setIEsBuildAgg(new EsFactAggWithEmotionTendency());
        // The after-processor receives the request's facet field as given.
        hotParams.setAfterProcessor(new RepetitionAfterProcessor(alarmParam.getFacetField()));
        return esNewsDataController.cluster(hotParams);
    }

    @UserLoginToken
    @RequestMapping("/ArealDistribution")
    @Cacheable(value = "redis#600", key = USER_KEY, unless = "#result.code == 1")
    public Object alarmArealDistribution(@RequestBody AlarmParam alarmParam, HttpServletRequest request) {
        String user_token = request.getAttribute(BaseController.USER_TOKEN).toString();
        alarmParam.setUserToken(user_token);
        HotParams hotParams = getHotParamsByAlarmInfo(alarmParam, this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName());
        hotParams.setFacetMincount(1);
        // A null name list becomes an empty mutable list, because the resolved names are appended
        // to it below.
        List<String> regionNames = alarmParam.getRegionNames();
        if (regionNames == null) {
            regionNames = new ArrayList<>(16);
        }
        // A null region code or type is passed as an empty string; the result maps each region
        // name to its set of addresses.
        Map<String, Set<String>> mapList = regionService.getAllAddr(regionNames, alarmParam.getRegionCode() == null ? "" : alarmParam.getRegionCode().toString(), alarmParam.getRegionType() == null ? "" : alarmParam.getRegionType());
        // The name list now holds the requested names followed by each resolved key; for example,
        // ["X"] plus keys {A, B} gives [X, A, B].
        regionNames.addAll(mapList.keySet());
        // The list is empty only when no names were requested and none were resolved.
        if (regionNames.isEmpty()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        List<TermAggBucket> termAggBuckets = new LinkedList<TermAggBucket>();
        // Makes one bucket per region: entry ("A", {x, y}) becomes a bucket named A over the terms
        // [x, y] on field description.
        for (Map.Entry<String, Set<String>> entry : mapList.entrySet()) {
            termAggBuckets.add(new TermAggBucket(new ArrayList<>(entry.getValue()), "description", entry.getKey()));
        }
        HotParamsUtils.setKeyWord(hotParams);
        // Forces the facet onto description, overriding any facetField from the request, so it
        // matches the bucket field.
        hotParams.setFacetField("description");
        hotParams.setEsResultProcessor(new EsFacetResultProcessor());
        hotParams.setParser(new FacetDataParser());
        hotParams.setIEsBuildAgg(new EsTermBucketAgg(termAggBuckets));
        hotParams.setAfterProcessor(new ArealDistributionProcessor(regionNames));
        return esNewsDataController.cluster(hotParams);
    }

    @UserLoginToken
    @RequestMapping("/LatestNews")
    @Cacheable(value = "redis#600", key = USER_KEY, unless = "#result.code == 1")
    public Object alarmLatestNews(@RequestBody AlarmParam alarmParam, HttpServletRequest request) {
        String user_token = request.getAttribute(BaseController.USER_TOKEN).toString();
        alarmParam.setUserToken(user_token);
        HotParams hotParams = getHotParamsByAlarmInfo(alarmParam, this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName());
        HotParamsUtils.setKeyWord(hotParams);
        // Sorts newest first by publish time.
        hotParams.setSortFields(new ArrayList<String>() {
            private static final long serialVersionUID = 5851409639654824103L;

            {
                this.add("pubTime desc");
            }
        });
        hotParams.setEsResultProcessor(new EsNewsInfoProcessor());
        hotParams.setParser(new SimpleNewsParser(SimpleNewsParser.TYPE.DETAIL));
        // Page and size are read after getHotParamsByAlarmInfo, so they are the request's values
        // or the HotParams defaults.
        hotParams.setAfterProcessor(new NewDetailAfterProcessor("list", hotParams.getPage(), hotParams.getSize()));
        return esNewsDataController.getNewsList(hotParams);
    }

    @UserLoginToken
    @RequestMapping("/getGrade")
    @Cacheable(value = "redis#600", key = USER_KEY, unless = "#result.code == 1")
    public Object getGrade(@RequestBody AlarmParam alarmParam, HttpServletRequest request) {
        String user_token = request.getAttribute(BaseController.USER_TOKEN).toString();
        alarmParam.setUserToken(user_token);
        HotParams hotParams = getHotParamsByAlarmInfo(alarmParam, this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName());
        HotParamsUtils.setKeyWord(hotParams);
        hotParams.setFacetMincount(1);
        hotParams.setEsResultProcessor(new EsTotalScaleProcessor());
        // Asks for distinct counts of tb_nickname and of url_MD5 values.
        hotParams.setIEsBuildAgg(new EsBuildEventStatisticAgg(new HashMap<String, String>() {
            private static final long serialVersionUID = -1933491831074398417L;

            {
                this.put("tb_nickname", "cardinality");
                this.put("url_MD5", "cardinality");
            }
        }));
        // A missing lower emotion bound becomes -99; the upper bound is passed through as given,
        // null included.
        return esExclusiveController.getGrade(hotParams, alarmParam.getEmotionUpper(), alarmParam.getEmotionLower() == null ? -99 : alarmParam.getEmotionLower());
    }

    /**
     * Checks the body, applies the stored alarm config or plan to it, and copies its query fields
     * into a new HotParams tagged with key. A null body, a blank token or a null planId throws
     * CustomException("params_error"). Callers set processors, parsers and aggregations on the
     * result after it returns.
     */
    private HotParams getHotParamsByAlarmInfo(AlarmParam alarmInfoBean, String key) {
        if (alarmInfoBean == null || StringUtils.isBlank(alarmInfoBean.getUserToken()) || alarmInfoBean.getPlanId() == null || (alarmInfoBean.getPlanId() == null && alarmInfoBean.getAlarmId() == null)) {
            throw new CustomException("params_error");
        }
        // Looks up alarm configs by user, plan and alarm id; only the first row is applied,
        // through editAlarmParam.
        List<AlarmInfoBean> alarmInfoList = alarmInfoMapper.getAlarmInfoList(alarmInfoBean.getUserToken(), alarmInfoBean.getPlanId(), alarmInfoBean.getAlarmId());
        if (alarmInfoList != null && !alarmInfoList.isEmpty()) {
            alarmInfoBean.editAlarmParam(alarmInfoList.get(0));
        } else {
            // Without an alarm config, the plan itself is looked up by user token and plan id,
            // with the other fields left null.
            PlanInfoBean planInfoBean = new PlanInfoBean(alarmInfoBean.getUserToken(), alarmInfoBean.getPlanId().intValue(), null, null, null, null);
            List<PlanInfoBean> planInfoBeanList = eventInfoMapper.selectPlanListByPlanId(planInfoBean);
            if (planInfoBeanList == null || planInfoBeanList.isEmpty()) {
                // A plan id with no plan for this user ends the request with the_plan_found_empty.
                throw new CustomException("the_plan_found_empty");
            }
            alarmInfoBean.setKeywords(planInfoBeanList.get(0).getKeyWords());
            alarmInfoBean.setLocation(planInfoBeanList.get(0).getLocation());
        }
        String keywords = alarmInfoBean.getKeywords();
        String noKeywords = alarmInfoBean.getNoKeywords();
        String location = alarmInfoBean.getLocation();
        Integer size = alarmInfoBean.getSize();
        Integer page = alarmInfoBean.getPage();
        String facetField = alarmInfoBean.getFacetField();
        String emotionTendency = alarmInfoBean.getEmotionTendency();
        Date fromDt = alarmInfoBean.getFromDt();
        Date toDt = alarmInfoBean.getToDt();
        String day = alarmInfoBean.getDay();
        HotParams hotParams = new HotParams();
        hotParams.setKey(key);
        if (StringUtils.isNotBlank(keywords)) {
            // The whole keyword string becomes a single list entry; it is not split here.
            hotParams.setKeyWords(new ArrayList<String>() {
                private static final long serialVersionUID = 8987388695351420818L;

                {
                    this.add(keywords);
                }
            });
        }
        if (StringUtils.isNotBlank(noKeywords)) {
            hotParams.setNoKeywords(new ArrayList<String>() {
                private static final long serialVersionUID = -3641410369369940616L;

                {
                    this.add(noKeywords);
                }
            });
        }
        if (StringUtils.isNotBlank(location)) {
            // title maps to subject, content to description, and all stays all; any other location
            // leaves useKeyWord unset.
            if ("title".equals(location)) {
                hotParams.setUseKeyWord("subject");
            }
            if ("content".equals(location)) {
                hotParams.setUseKeyWord("description");
            }
            if ("all".equals(location)) {
                hotParams.setUseKeyWord(location);
            }
        }
        // A null size or page leaves the HotParams defaults in place.
        if (size != null) {
            hotParams.setSize(size);
        }
        if (page != null) {
            hotParams.setPage(page);
        }
        if (StringUtils.isNotBlank(facetField)) {
            hotParams.setFacetField(facetField);
        }
        if (StringUtils.isNotBlank(emotionTendency)) {
            hotParams.setEmotionTendency(emotionTendency);
        }
        // A day value takes precedence, and then fromDt and toDt are ignored; otherwise each date
        // is copied only if it is not null.
        if (StringUtils.isNotBlank(day)) {
            hotParams.setDay(day);
        } else {
            if (fromDt != null) {
                hotParams.setFromDt(fromDt);
            }
            if (toDt != null) {
                hotParams.setToDt(toDt);
            }
        }
        return hotParams;
    }
}
