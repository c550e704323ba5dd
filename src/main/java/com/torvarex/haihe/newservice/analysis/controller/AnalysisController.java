/*
 * Serves the alarm-service endpoints that chart and list news matching one alarm configuration.
 * Each handler first calls exitUserToken on the request. It then calls getHotParamsByAlarmInfo,
 * which resolves the alarm by plan id, by alarm id or through a record id, and copies its filters
 * into a fresh HotParams. The handler fills in the result processor, parser, aggregation builder
 * and after-processor, and passes the HotParams to EsExclusiveController or EsNewsDataController,
 * whose return value goes straight back to the caller. The request object is mutated along the
 * way, so filters read later reflect any changes editAlarmParam makes to it.
 */
package com.torvarex.haihe.newservice.analysis.controller;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.Exception.CustomException;
import com.torvarex.haihe.common.afterprocessor.ArealDistributionProcessor;
import com.torvarex.haihe.common.afterprocessor.NewDetailAfterProcessor;
import com.torvarex.haihe.common.afterprocessor.PublishingChartProcessor;
import com.torvarex.haihe.common.afterprocessor.RepetitionAfterProcessor;
import com.torvarex.haihe.common.afterprocessor.TrendProcessor;
import com.torvarex.haihe.common.annotation.UserLoginToken;
import com.torvarex.haihe.common.controller.BaseController;
import com.torvarex.haihe.common.pojo.HotParams;
import com.torvarex.haihe.common.utils.DateUtils;
import com.torvarex.haihe.common.utils.HotParamsUtils;
import com.torvarex.haihe.configService.service.RegionService;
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
import com.torvarex.haihe.newservice.analysis.bean.AlarmRecordBean;
import com.torvarex.haihe.newservice.analysis.mapper.AlarmInfoMapper;
import com.torvarex.haihe.newservice.analysis.mapper.AlarmRecordMapper;
import com.torvarex.haihe.newservice.analysis.mapper.EventInfoMapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/alarm-service")
public class AnalysisController extends BaseController {
    /**
     * Looks up alarm definitions by user token, plan id and alarm id in exitAlarmParam.
     */
    @Autowired
    private AlarmInfoMapper alarmInfoMapper;

    /**
     * Resolves a record id to its alarm id when a request names neither a plan nor an alarm.
     */
    @Autowired
    private AlarmRecordMapper alarmRecordMapper;

    @Autowired
    private EventInfoMapper eventInfoMapper;
    /**
     * Expands the selected regions into named sets of terms for the areal distribution query.
     */
    @Autowired
    private RegionService regionService;

    /**
     * Runs the profile and grade queries.
     */
    @Autowired
    private EsExclusiveController esExclusiveController;
    /**
     * Runs the trend, cluster and news list queries.
     */
    @Autowired
    private EsNewsDataController esNewsDataController;

    /*专题全景：舆情风向标*/
    @UserLoginToken
    @RequestMapping("/profile")
    public Object alarmProfile(@RequestBody AlarmParam alarmParam) {
        exitUserToken(alarmParam);
        // The key is the class name, a dash and the current method name, taken from stack frame 1
        // because frame 0 is getStackTrace itself; here it gives AnalysisController-alarmProfile.
        HotParams hotParams = getHotParamsByAlarmInfo(alarmParam, this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName());
        HotParamsUtils.setKeyWord(hotParams);

        hotParams.setEsResultProcessor(new EsNewsInfoProcessor());
        // The names in this list are passed to profile as the figures to compute; funnelPlot
        // passes allTotal in place of today.
        return esExclusiveController.profile(hotParams, new ArrayList<String>() {
            {
                add("total");
                add("negative");
                add("extreme");
                add("today");
            }
        });
    }

    /*专题全景：数据研判*/
    @UserLoginToken
    @RequestMapping("/funnelPlot")
    public Object alarmFunnelPlot(@RequestBody AlarmParam alarmParam) {
        exitUserToken(alarmParam);
        HotParams hotParams = getHotParamsByAlarmInfo(alarmParam, this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName());
        HotParamsUtils.setKeyWord(hotParams);

        hotParams.setEsResultProcessor(new EsNewsInfoProcessor());
        return esExclusiveController.profile(hotParams, new ArrayList<String>() {
            {
                add("allTotal");
                add("total");
                add("negative");
                add("extreme");
            }
        });
    }

    /*专题全景：预警发布趋势*/
    @UserLoginToken
    @PostMapping(value = "/getPublishingTrend", consumes = "application/json;charset=utf-8")
    public Object alarmPublishingTrend(@RequestBody AlarmParam alarmParam) {
        String timeType = alarmParam.getTimeType();
        TimeEnum timeEnum = TimeEnum.getTimeEnum(timeType);
        exitUserToken(alarmParam);
        // timeType is appended with no separator, so an hourly request gets the key
        // AnalysisController-alarmPublishingTrendhour and each time type gets its own key.
        HotParams hotParams = getHotParamsByAlarmInfo(alarmParam, this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName() + timeType);
        HotParamsUtils.setKeyWord(hotParams);
        hotParams.setFacetMincount(1);

        // When the request gives neither a day nor both ends of a range, the range falls back to
        // the two dates from DateUtils.GetTime, first as start and second as end; a range with
        // only one end set is replaced as a whole. When a day is present, from and to stay unset,
        // because getHotParamsByAlarmInfo copies them only when day is blank.
        if (!(StringUtils.isNotBlank(hotParams.getDay()) || (hotParams.getFromDt() != null && hotParams.getToDt() != null))) {
            List<Date> dateList = DateUtils.GetTime(-2, true, "week");
            hotParams.setFromDt(dateList.get(0));
            hotParams.setToDt(dateList.get(1));
        }

        hotParams.setEsResultProcessor(new EsTotalScaleByTimeProcessor(timeEnum));
        // Asks for a cardinality, that is a distinct-count, aggregation on url_MD5, built with the
        // chosen TimeEnum, so repeated copies of one URL count once.
        hotParams.setIEsBuildAgg(new EsBuildEventStatisticAgg(new HashMap<String, String>() {
            {
                put("url_MD5", "cardinality");
            }
        }, timeEnum));

        // TrendProcessor is given the single series name doc_num.
        hotParams.setAfterProcessor(new TrendProcessor(new ArrayList<String>() {
            {
                add("doc_num");
            }
        }));
        return esNewsDataController.trend(hotParams);
    }

    /*专题全景：预警时段分布*/
    @UserLoginToken
    @PostMapping(value = "/alarmPublishingChart", consumes = "application/json;charset=utf-8")
    public Object alarmPublishingChart(@RequestBody AlarmParam alarmParam) {
        // The time type is forced to hour before it is read, so any timeType in the request is
        // ignored and the TimeEnum is always the one for hour.
        alarmParam.setTimeType("hour");
        String timeType = alarmParam.getTimeType();
        TimeEnum timeEnum = TimeEnum.getTimeEnum(timeType);
        exitUserToken(alarmParam);
        HotParams hotParams = getHotParamsByAlarmInfo(alarmParam, this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName());
        HotParamsUtils.setKeyWord(hotParams);
        hotParams.setFacetMincount(1);

        PublishingChartProcessor publishingChartProcessor = null;
        // The chart processor needs concrete start and end dates: without a day it uses the
        // request range, defaulted as in alarmPublishingTrend; with a day it uses the pair from
        // computeDatesBackward.
        if (StringUtils.isBlank(hotParams.getDay())) {
            if (!(hotParams.getFromDt() != null && hotParams.getToDt() != null)) {
                List<Date> dateList = DateUtils.GetTime(-2, true, "week");
                hotParams.setFromDt(dateList.get(0));
                hotParams.setToDt(dateList.get(1));
            }
            publishingChartProcessor = new PublishingChartProcessor(hotParams.getFromDt(), hotParams.getToDt());
        } else {
            // Integer.parseInt throws NumberFormatException if day is not a plain integer string
            // such as 7.
            Date[] dates = DateUtils.computeDatesBackward(Integer.parseInt(hotParams.getDay()), false);
            publishingChartProcessor = new PublishingChartProcessor(dates[0], dates[1]);
        }
        hotParams.setEsResultProcessor(new EsTotalScaleByTimeProcessor(timeEnum));
        hotParams.setIEsBuildAgg(new EsBuildEventStatisticAgg(new HashMap<String, String>() {
            {
                put("url_MD5", "cardinality");
            }
        }, timeEnum));
        hotParams.setAfterProcessor(publishingChartProcessor);
        return esNewsDataController.trend(hotParams);
    }

    /** 获取重复次数 */
    @UserLoginToken
    @RequestMapping("/getRepeatedNum")
    public Object alarmRepeatedNum(@RequestBody AlarmParam alarmParam) {
        exitUserToken(alarmParam);
        HotParams hotParams = getHotParamsByAlarmInfo(alarmParam, this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName());
        HotParamsUtils.setKeyWord(hotParams);

        String facetField = hotParams.getFacetField();
        Integer size = alarmParam.getSize();
        // A missing size gives a facet limit of 100; a size of 20 caps it at 20.
        hotParams.setFacetLimit(size == null ? 100 : size);
        // Facets on tb_nickname also ask for a second facet on logoUrl.
        if ("tb_nickname".equals(facetField)) {
            hotParams.setAgainFacetField("logoUrl");
        }
        hotParams.setFacetMincount(1);
        HotParamsUtils.setKeyWord(hotParams);

        hotParams.setEsResultProcessor(new EsFacetResultProcessor());
        hotParams.setParser(new FacetDataParser());
        hotParams.setIEsBuildAgg(new EsFactAggWithEmotionTendency());

        // RepetitionAfterProcessor takes the facet field straight from the request object rather
        // than from hotParams.
        hotParams.setAfterProcessor(new RepetitionAfterProcessor(alarmParam.getFacetField()));
        return esNewsDataController.cluster(hotParams);
    }

    /*地域分布*/
    @UserLoginToken
    @RequestMapping("/ArealDistribution")
    public Object alarmArealDistribution(@RequestBody AlarmParam alarmParam) {
        exitUserToken(alarmParam);
        HotParams hotParams = getHotParamsByAlarmInfo(alarmParam, this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName());
        hotParams.setFacetMincount(1);

        List<String> regionNames = alarmParam.getRegionNames();   //用户选取的地域
        // A missing selection becomes an empty list so the returned region names can be appended
        // below.
        if (regionNames == null) {
            regionNames = new ArrayList<>(16);
        }
        // A null region code or type is passed as an empty string; the result maps each name to a
        // set of terms, and each entry becomes one bucket below.
        Map<String, Set<String>> mapList = regionService.getAllAddr(regionNames, alarmParam.getRegionCode() == null ? "" : alarmParam.getRegionCode().toString(), alarmParam.getRegionType() == null ? "" : alarmParam.getRegionType());

        // The selection now holds the user's picks followed by every returned name, and a name
        // found in both appears twice; when the request sent a list, that same list is extended.
        regionNames.addAll(mapList.keySet());
        // The region list and map are appended to the key, so different selections produce
        // different keys.
        hotParams.setKey(hotParams.getKey() + regionNames + mapList);
        // Empty only when nothing was selected and no names came back; the request then fails with
        // params_error before any query runs.
        if (regionNames.isEmpty()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }

        List<TermAggBucket> termAggBuckets = new LinkedList<>();
        // Each entry becomes one term bucket on the description field named after the entry, e.g.
        // an entry A with terms x and y gives a bucket A built from x and y.
        for (Map.Entry<String, Set<String>> entry : mapList.entrySet()) {
            termAggBuckets.add(new TermAggBucket(new ArrayList<>(entry.getValue()), "description", entry.getKey()));
        }
        HotParamsUtils.setKeyWord(hotParams);
        // Faceting is forced onto description, the field the buckets use, whatever facet field the
        // request gave.
        hotParams.setFacetField("description");

        hotParams.setEsResultProcessor(new EsFacetResultProcessor());
        hotParams.setParser(new FacetDataParser());
        hotParams.setIEsBuildAgg(new EsTermBucketAgg(termAggBuckets));

        hotParams.setAfterProcessor(new ArealDistributionProcessor(regionNames));
        return esNewsDataController.cluster(hotParams);
    }

    /*最新舆情*/
    @UserLoginToken
    @RequestMapping("/LatestNews")
    public Object alarmLatestNews(@RequestBody AlarmParam alarmParam) {
        exitUserToken(alarmParam);
        HotParams hotParams = getHotParamsByAlarmInfo(alarmParam, this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName());
        HotParamsUtils.setKeyWord(hotParams);

        // Sorts newest first by pubTime.
        hotParams.setSortFields(new ArrayList<String>() {
            private static final long serialVersionUID = 5851409639654824103L;

            {
                add("pubTime desc");
            }
        });

        hotParams.setEsResultProcessor(new EsNewsInfoProcessor());
        hotParams.setParser(new SimpleNewsParser(SimpleNewsParser.TYPE.ENTITY));
        // Paging uses page and size as they stand in hotParams, which are the request values when
        // those were given.
        hotParams.setAfterProcessor(new NewDetailAfterProcessor("page", hotParams.getPage(), hotParams.getSize()));
        return esNewsDataController.getNewsList(hotParams);
    }

    /**获取预警等级*/
    @UserLoginToken
    @RequestMapping("/getGrade")
    public Object getGrade(@RequestBody AlarmParam alarmParam) {
        exitUserToken(alarmParam);
        HotParams hotParams = getHotParamsByAlarmInfo(alarmParam, this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName());

        // This check reads the request rather than hotParams: without a day or a full range, the
        // window becomes the last two hours, from now minus two hours to now.
        if (!(StringUtils.isNotBlank(alarmParam.getDay()) || (alarmParam.getFromDt() != null && alarmParam.getToDt() != null))) {
            Date now = new Date();
            Date twoHoursAgo = DateUtils.computeTimePoint(new Date(), -2, "hour");
            hotParams.setFromDt(twoHoursAgo);
            hotParams.setToDt(now);
        }
        HotParamsUtils.setKeyWord(hotParams);

        hotParams.setFacetMincount(1);

        hotParams.setEsResultProcessor(new EsTotalScaleProcessor());
        // Distinct counts of tb_nickname and url_MD5, with no TimeEnum passed, unlike the trend
        // endpoints.
        hotParams.setIEsBuildAgg(new EsBuildEventStatisticAgg(new HashMap<String, String>() {
            private static final long serialVersionUID = -1933491831074398417L;

            {
                put("tb_nickname", "cardinality");
                put("url_MD5", "cardinality");
            }
        }));
        // A missing lower emotion bound becomes -99; the upper bound is passed as given, null
        // included.
        return esExclusiveController.getGrade(hotParams, alarmParam.getEmotionUpper(), alarmParam.getEmotionLower() == null ? -99 : alarmParam.getEmotionLower());
    }

    /**
     * Builds the query parameters for one alarm. It requires a non-null request with a non-blank
     * user token, plus a plan id, an alarm id, or a record id that matches at least one alarm
     * record; otherwise it throws CustomException params_error. Each filter is copied only when
     * set, so HotParams keeps its own values for the missing ones.
     */
    private HotParams getHotParamsByAlarmInfo(AlarmParam alarmInfoBean, String key) {
        if (alarmInfoBean == null || StringUtils.isBlank(alarmInfoBean.getUserToken())) {
            throw new CustomException("params_error");
        }
        // A record id is consulted only when both plan id and alarm id are missing; the first
        // matching record supplies the alarm id, and then the same alarm lookup runs.
        if (alarmInfoBean.getPlanId() != null || alarmInfoBean.getAlarmId() != null) {
            exitAlarmParam(alarmInfoBean);
        } else {
            if (alarmInfoBean.getRecordId() == null) {
                throw new CustomException("params_error");
            }
            List<AlarmRecordBean> alarmRecordBeanList = alarmRecordMapper.getAlarmRecordBeanList(new AlarmRecordBean(alarmInfoBean.getRecordId()));
            if (alarmRecordBeanList==null||alarmRecordBeanList.isEmpty()){
                throw new CustomException("params_error");
            }
            AlarmRecordBean alarmRecordBean = alarmRecordBeanList.get(0);
            alarmInfoBean.setAlarmId(alarmRecordBean.getAlarmId());
            exitAlarmParam(alarmInfoBean);
        }
        // These reads come after exitAlarmParam, so they see whatever editAlarmParam left in the
        // request.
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
            hotParams.setKeyWords(new ArrayList<String>() {
                private static final long serialVersionUID = 8987388695351420818L;

                {
                    add(keywords);
                }
            });
        }
        if (StringUtils.isNotBlank(noKeywords)) {
            hotParams.setNoKeywords(new ArrayList<String>() {
                private static final long serialVersionUID = -3641410369369940616L;

                {
                    add(noKeywords);
                }
            });
        }
        // title maps to subject and content maps to description; all and any other value are used
        // as given.
        if (StringUtils.isNotBlank(location)) {
            hotParams.setUseKeyWord(location);
            if ("title".equals(location)) {
                hotParams.setUseKeyWord("subject");
            }
            if ("content".equals(location)) {
                hotParams.setUseKeyWord("description");
            }
            if ("all".equals(location)) {
                hotParams.setUseKeyWord("all");
            }
        }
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
        // A non-blank day wins, and fromDt and toDt are then not copied at all.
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


    /**
     * Loads the alarms matching the user token, plan id and alarm id, throws CustomException
     * alarm_info_empty when there are none, and applies the first match to the request through
     * editAlarmParam.
     */
    public void exitAlarmParam(AlarmParam alarmInfoBean) {
        List<AlarmInfoBean> alarmInfoList = alarmInfoMapper.getAlarmInfoList(alarmInfoBean.getUserToken(), alarmInfoBean.getPlanId(), alarmInfoBean.getAlarmId());
        if (alarmInfoList == null || alarmInfoList.isEmpty()) {
            throw new CustomException("alarm_info_empty");
        }
        alarmInfoBean.editAlarmParam(alarmInfoList.get(0));
    }

    /**
     * Prints the current time and the time two hours earlier in yyyy-MM-dd HH:mm:ss form, the same
     * window getGrade uses by default.
     */
    public static void main(String[] args) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        Date twoHoursAgo = DateUtils.computeTimePoint(new Date(), -2, "hour");

        System.out.println(simpleDateFormat.format(now));
        System.out.println(simpleDateFormat.format(twoHoursAgo));
    }
}
