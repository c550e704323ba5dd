/*
 * Manages per-user crawl plans: listing them with classify codes turned into display names,
 * creating, switching, deleting and refreshing them, and starting the weixin and weibo spiders
 * over HTTP. Plan rows go through EventInfoMapper, alarm rules and keywords through
 * AlarmInfoService, and spider requests are POSTed to endpoints under spider_url. addPlan inserts
 * the plan, then its alarm rules, then calls crawler, and only when that succeeds writes the crawl
 * times back through updatePlan. switchPlan and deletePlan address a plan by an id derived from
 * the user token and plan name, and addDefaultData builds a default plan from recent hot keywords.
 */
package com.torvarex.haihe.newservice.analysis.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.Const;
import com.torvarex.haihe.common.Exception.CustomException;
import com.torvarex.haihe.common.afterprocessor.RepetitionAfterProcessor;
import com.torvarex.haihe.common.bean.FacetResult;
import com.torvarex.haihe.common.pojo.HotParams;
import com.torvarex.haihe.common.utils.HttpUtils;
import com.torvarex.haihe.configService.entity.DataConfig;
import com.torvarex.haihe.configService.service.UserDataConfigService;
import com.torvarex.haihe.es.agg.EsFactAggWithEmotionTendency;
import com.torvarex.haihe.es.bean.EsApsFacetField;
import com.torvarex.haihe.es.parser.FacetDataParser;
import com.torvarex.haihe.es.result.EsFacetResult;
import com.torvarex.haihe.es.result.EsFacetResultProcessor;
import com.torvarex.haihe.es.service.EsNewsDataService;
import com.torvarex.haihe.newservice.analysis.bean.AlarmInfoBean;
import com.torvarex.haihe.newservice.analysis.bean.PlanInfoBean;
import com.torvarex.haihe.newservice.analysis.mapper.EventInfoMapper;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@PropertySource("classpath:config/spider.properties")
public class EventInfoService {
    private static final Logger log = LogManager.getLogger(EventInfoService.class);

    @Autowired
    private EventInfoMapper eventInfoMapper;

    @Autowired
    private UserDataConfigService userDataConfigService;

    @Autowired
    private EsNewsDataService esNewsDataService;

    @Autowired
    private AlarmInfoService alarmInfoService;

    /**
     * Base address of the spider service; "/executeSpider/weixin" and "/executeSpider/weibo" are
     * appended with no separator added, so a trailing slash here would give a doubled slash.
     */
    @Value("${spider.url}")
    private String spider_url;

    /**
     * Minimum hours since the last weixin crawl before refreshPlan sends a new request; it is
     * compared with >=, so a plan exactly at the limit is crawled again.
     */
    @Value("${spider.min.hour.weixin}")
    private Integer weixin_hours;

    /**
     * Same kind of threshold for weibo crawls, checked separately from the weixin one.
     */
    @Value("${spider.min.hour.weibo}")
    private Integer weibo_hours;


    /**
     * 查询当前方案列表
     */
    public Object planList(String user_token) {

        // The caller's own plans are looked up first, and the "default" user's plans are returned
        // only when the caller has none, so the two are never mixed.
        Map<String, Object> param = new HashMap<>();
        param.put("user_token", user_token);
        List<PlanInfoBean> planInfoList = eventInfoMapper.planInfoList(param);
        if (planInfoList.size() == 0) {
            param.put("user_token", "default");
            planInfoList = eventInfoMapper.planInfoList(param);
        }
        // The classify config is read for the caller's token even when the plans came from the
        // default user.
        DataConfig dataConfig = userDataConfigService.selectByPrimaryKey(user_token, "event_info_classify", "1");

        DocumentContext document = JsonPath.parse(JSON.parseObject(dataConfig.getData()));
        for (PlanInfoBean planInfo : planInfoList) {
            String classify = planInfo.getClassify();
            // The code is placed in the JSONPath filter unquoted, so classify "4" gives
            // $.*[?(@.code == 4)].name, which matches entries under any top-level key; the first
            // match's name overwrites the code on the bean.
            List<Object> classify_name = document.read("$.*[?(@.code == " + classify + ")].name");
            if (null == classify_name || classify_name.size() == 0) {
                planInfo.setClassify("其他");
            } else {
                planInfo.setClassify(classify_name.get(0).toString());
            }
        }

        return new CodeResult(CodeResult.Code.SUCCESS, planInfoList);

    }


    /**
     * 爬虫方案创建
     *
     * @param planInfo 爬虫方案信息
     * @return
     */
    @Transactional
    public Object addPlan(PlanInfoBean planInfo) {
        // Crawl times are taken off the bean before the insert so the row is stored without them;
        // they are put back only after the spiders accept the request.
        Date weibo_crawler_time = planInfo.getWeibo_crawler_time();
        Date weixin_crawler_time = planInfo.getWeixin_crawler_time();
        planInfo.setWeibo_crawler_time(null);
        planInfo.setWeixin_crawler_time(null);
        try {
            Map<String, Object> param = new HashMap<>();
            param.put("user_token", planInfo.getUserToken());
            param.put("name", planInfo.getName());
            List<PlanInfoBean> list = eventInfoMapper.planInfoList(param);
            // Plan names must be unique per user token; a duplicate returns a failure before
            // anything is written.
            if (null != list && list.size() > 0) {
                return CodeResult.failedResultByMsgSource("plan_name_is_exists");
            }
            param.clear();
            param.put("user_token", planInfo.getUserToken());
            param.put("status", 0);
            list = eventInfoMapper.planInfoList(param);
            // A new plan gets status 0 only when the user has no status-0 plan yet, otherwise -1,
            // so the first plan a user creates becomes the status-0 one.
            if (null != list && list.size() > 0) {
                planInfo.setStatus(-1);
            } else {
                planInfo.setStatus(0);
            }
            eventInfoMapper.insertPlanInfo(planInfo);
            // A failure to register keywords is only printed and does not stop plan creation.
            try {
                String keyWords = planInfo.getKeyWords();
                alarmInfoService.addKeyWords(keyWords);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            log.error("create plan fail, msg : {}", e.getMessage());
            throw new CustomException("add_failed");
        }
        List<AlarmInfoBean> alarmInfoBeans = planInfo.getAlarmInfoBeans();
        if (null != alarmInfoBeans && !alarmInfoBeans.isEmpty()) {
            for (AlarmInfoBean alarmInfoBean : alarmInfoBeans) {
                // Alarm rules are tied to the plan by the planId the bean holds after
                // insertPlanInfo; any rule whose add returns a code other than 0 or 200 aborts
                // with "add_failed".
                alarmInfoBean.setPlanId(planInfo.getPlanId().longValue());
                alarmInfoBean.setUserToken(planInfo.getUserToken());
                CodeResult codeResult = alarmInfoService.add(alarmInfoBean);
                if (codeResult.getCode() != 0 && codeResult.getCode() != 200) {
                    throw new CustomException("add_failed");
                }
            }
        }

        /** 调用爬虫命令**/
        // If the spider call fails, the plan stays stored without crawl times.
        if (crawler(planInfo)) {
            planInfo.setWeixin_crawler_time(weixin_crawler_time);
            planInfo.setWeibo_crawler_time(weibo_crawler_time);
            updatePlan(planInfo);
        }
        return CodeResult.SUCCESSRESULT("success");
    }

    /**
     * 调用爬虫抓取微信、微博数据
     *
     * @return
     */
    public Boolean crawler(PlanInfoBean planInfo) {
        try {
            // One JSON object serves both requests: weixin receives keyWords as the raw
            // comma-separated string, then the field is overwritten with the split array for
            // weibo, e.g. "a,b" becomes ["a","b"].
            JSONObject spiderParam = new JSONObject();
            spiderParam.put("planId", planInfo.getPlanId());
            spiderParam.put("keyWords", planInfo.getKeyWords());
            HttpUtils.HttpRequestResult requestWeiXin = HttpUtils.executePost(StringUtils.join(new String[]{spider_url, "/executeSpider/weixin"}), spiderParam.toJSONString());
            // A weixin failure returns false before any weibo request is sent.
            if (!requestWeiXin.getStatus().equals(HttpUtils.Status.SUCCESS)) {
                log.error("create plan fail, msg : {}", requestWeiXin.getMsg());
                return false;
            }
            /** 启动微博爬虫，关键词以数组传递**/
            spiderParam.put("keyWords", planInfo.getKeyWords().split(","));
            HttpUtils.HttpRequestResult requestWeiBo = HttpUtils.executePost(StringUtils.join(new String[]{spider_url, "/executeSpider/weibo"}), spiderParam.toJSONString());
            if (!requestWeiBo.getStatus().equals(HttpUtils.Status.SUCCESS)) {
                log.error("create plan fail, msg : {}", requestWeiBo.getMsg());
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    /**
     * 更新方案
     *
     * @param planInfo
     * @return
     */
    public Object updatePlan(PlanInfoBean planInfo) {
        try {
            // Errors come back as a failed CodeResult instead of an exception, so callers must
            // check the result; the success text says "create plan" whatever the caller.
            eventInfoMapper.updatePlan(planInfo);
        } catch (Exception e) {
            log.error("create plan fail, msg : {}", e.getMessage());
            return CodeResult.failedResult("create plan fail, msg :" + e.getMessage());
        }
        return new CodeResult(CodeResult.Code.SUCCESS, "create plan success !");
    }


    /**
     * 切换方案
     *
     * @param planInfo
     * @return
     */
    public Object switchPlan(PlanInfoBean planInfo) {

        try {
            Map<String, Object> param = new HashMap<>();
            param.put("user_token", planInfo.getUserToken());
            param.put("name", planInfo.getName());
            List<PlanInfoBean> list = eventInfoMapper.planInfoList(param);
            if (list == null || list.size() == 0) {
                log.error("switch plan fail , name is not exists !");
                return CodeResult.failedResult("switch plan fail , name is not exists !");
            }
            // switchPlan is called twice: first with status -1 and whatever planId the request
            // carried, then with the derived planId and status 0; which rows each call touches is
            // decided by the mapper.
            planInfo.setStatus(-1);
            eventInfoMapper.switchPlan(planInfo);
            // The id is the absolute String hash of the token and name joined with no separator,
            // e.g. token "u1" and name "p" give "u1p", which hashes to 114068.
            Integer planId = Math.abs(StringUtils.join(new String[]{planInfo.getUserToken(), planInfo.getName()}).hashCode());
            planInfo.setPlanId(planId);
            planInfo.setStatus(0);
            eventInfoMapper.switchPlan(planInfo);
        } catch (Exception e) {
            log.error("switch plan fail, msg : {}", e.getMessage());
            return CodeResult.failedResult("switch plan fail msg :" + e.getMessage());
        }
        return new CodeResult(CodeResult.Code.SUCCESS, "switch plan success !");
    }


    /**
     * 删除方案
     *
     * @param planInfo
     * @return
     */
    public Object deletePlan(PlanInfoBean planInfo) {

        try {
            Map<String, Object> param = new HashMap<>();
            param.put("user_token", planInfo.getUserToken());
            param.put("name", planInfo.getName());
            List<PlanInfoBean> list = eventInfoMapper.planInfoList(param);
            if (list == null || list.size() == 0) {
                return CodeResult.failedResult("delete plan fail , name is not exists !");
            }
            // Uses the same token-plus-name hash as switchPlan; StringUtils.join turns a null
            // token or name into an empty string, so an id is still computed.
            Integer planId = Math.abs(StringUtils.join(new String[]{planInfo.getUserToken(), planInfo.getName()}).hashCode());
            planInfo.setPlanId(planId);
            eventInfoMapper.deletePlan(planInfo);
        } catch (Exception e) {
            log.error("delete plan fail, msg : {}", e.getMessage());
            return CodeResult.failedResult("delete plan fail msg :" + e.getMessage());
        }
        return new CodeResult(CodeResult.Code.SUCCESS, "delete plan success !");
    }


    /**
     * 刷新当前方案
     *
     * @param planParam
     * @return
     */
    public Object refreshPlan(PlanInfoBean planParam) {

        Map<String, Object> param = new HashMap<>();
        try {
            /**
             * 先查找对应用户的方案
             */
            param.put("user_token", planParam.getUserToken());
            // The same map is reused, and the fallback below overwrites only user_token, so the
            // default plan must have the same name.
            param.put("name", planParam.getName());
            List<PlanInfoBean> list = eventInfoMapper.planInfoList(param);
            /**
             *  如果没有对应方案信息的用户方案，则取默认方案刷新
             */
            if (list == null || list.size() == 0) {
                param.put("user_token", "default");
                list = eventInfoMapper.planInfoList(param);
                if (list == null || list.size() == 0) {
                    return CodeResult.failedResult("refresh plan fail , plan name is not exists !");
                }
            }
            PlanInfoBean infoBean = list.get(0);
            /**
             * 判断是否达到微信指定爬取时长;
             */

            if (infoBean.getWeixin_diff_hours() >= weixin_hours) {
                JSONObject spiderParam = new JSONObject();
                spiderParam.put("planId", infoBean.getPlanId());
                spiderParam.put("keyWords", infoBean.getKeyWords());
                HttpUtils.HttpRequestResult requestWeiXin = HttpUtils.executePost(StringUtils.join(new String[]{spider_url, "/executeSpider/weixin"}), spiderParam.toJSONString());
                // A weixin failure returns at once, so the weibo check is skipped for this call.
                if (!requestWeiXin.getStatus().equals(HttpUtils.Status.SUCCESS)) {
                    log.error("create plan fail, msg : {}", requestWeiXin.getMsg());
                    return CodeResult.failedResult("create plan fail, msg :" + requestWeiXin.getMsg());
                }
            }

            /**
             * 判断是否达到微博最小爬取时长
             */
            if (infoBean.getWeibo_diff_hours() >= weibo_hours) {
                String[] split = infoBean.getKeyWords().split(",");
                JSONObject spiderParam = new JSONObject();
                spiderParam.put("planId", infoBean.getPlanId());
                spiderParam.put("keyWords", split);
                HttpUtils.HttpRequestResult requestWeiBo = HttpUtils.executePost(StringUtils.join(new String[]{spider_url, "/executeSpider/weibo"}), spiderParam.toJSONString());
                if (!requestWeiBo.getStatus().equals(HttpUtils.Status.SUCCESS)) {
                    log.error("create plan fail, msg : {}", requestWeiBo.getMsg());
                    return CodeResult.failedResult("create plan fail, msg :" + requestWeiBo.getMsg());
                }
            }


        } catch (Exception e) {
            log.error("refresh plan fail, msg : {}", e.getMessage());
            return CodeResult.failedResult("refresh plan fail msg :" + e.getMessage());
        }

        return new CodeResult(CodeResult.Code.SUCCESS, "refresh plan success !");
    }


    /**
     * 根据PlanId获取方案列表
     *
     * @param planInfoBean
     * @return
     */
    public Object getPlanListByPlanId(PlanInfoBean planInfoBean) {
        // Only a null bean is rejected; its planId is not checked, and the mapper result is
        // returned as it is, which may be an empty list.
        if (null == planInfoBean) {
            log.error("Failed to get the planId msg : {planId error}");
            return CodeResult.failedResultByMsgSource("params_error");
        }
        return new CodeResult(CodeResult.Code.SUCCESS, eventInfoMapper.selectPlanListByPlanId(planInfoBean));
    }


    /**
     * 添加默认事件
     */
    @Async
    public Object addDefaultData() {

        HotParams<List<FacetResult>, EsFacetResult<List<EsApsFacetField>>> hotParams = new HotParams<>();

        // Hot keywords are clustered over the last seven days on the summary_keywords facet and
        // then passed through RepetitionAfterProcessor; that result is cast to a list of maps read
        // by their "key" entry.
        hotParams.setDay(Const.DAY.DAY_7);
        hotParams.setFacetField("summary_keywords");
        hotParams.setIEsBuildAgg(new EsFactAggWithEmotionTendency());
        hotParams.setEsResultProcessor(new EsFacetResultProcessor());
        hotParams.setParser(new FacetDataParser());
        List<FacetResult> cluster = null;
        /**
         * 查询最新的热词
         */
        List<Map<String, Object>> result = null;
        try {
            cluster = esNewsDataService.cluster(hotParams);
            RepetitionAfterProcessor repetitionAfterProcessor = new RepetitionAfterProcessor();
            CodeResult process = repetitionAfterProcessor.process(cluster);
            result = (List<Map<String, Object>>) process.getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String keyword = "";
        if (null != result && !result.isEmpty()) {
            // At most the first two keys are joined, e.g. keys A, B and C give "A,B," and then
            // "A,B" once the trailing comma is cut; a null key is appended as the text "null".
            int size = Math.min(2, result.size());
            for (int i = 0; i < size; i++) {
                keyword += result.get(i).get("key") + ",";
            }
        }
        if (keyword.endsWith(",")) {
            keyword = keyword.substring(0, keyword.lastIndexOf(","));
        }
        // A blank keyword string is replaced with a fixed keyword, so the plan always has one.
        if (StringUtils.isBlank(keyword)) {
            keyword = "中国";
        }
        // The default plan is built from fixed constructor values under the "default" token, and
        // getPlanListByPlanId then checks whether it already exists.
        PlanInfoBean planInfoBean = new PlanInfoBean("default",
                123,
                "最新舆情",
                "4",
                keyword,
                0);

        CodeResult planListByPlanId = (CodeResult) getPlanListByPlanId(planInfoBean);
        List<PlanInfoBean> planInfoBeanList = (List<PlanInfoBean>) planListByPlanId.getResult();
        // An existing default plan is updated with the new keywords and crawled again, and both
        // results are ignored; otherwise it is created through addPlan, and any exception from
        // that is swallowed.
        if (null != planInfoBeanList && !planInfoBeanList.isEmpty()) {
            updatePlan(planInfoBean);
            crawler(planInfoBean);
        } else {
            try {
                addPlan(planInfoBean);
            } catch (Exception e) {

            }
        }
        return new CodeResult(CodeResult.Code.SUCCESS);
    }


}
