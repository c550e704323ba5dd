/*
 * Validates and stores alarm definitions with their receivers, and copies an alarm's keywords into
 * the keyword configuration table. Failed input checks come back as a params_error CodeResult, not
 * an exception, and are tested before any write. add inserts the alarm first and then each
 * attached receiver, stamped with the new alarm id and the caller's token. update writes the alarm
 * row and then passes its keywords to addKeyWords. delete looks the alarm up by token and id
 * before removing it and its receivers.
 */
package com.torvarex.haihe.newservice.analysis.service;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.Exception.CustomException;
import com.torvarex.haihe.configService.entity.Keyword;
import com.torvarex.haihe.configService.mapper.KeyWordConfigMapper;
import com.torvarex.haihe.newservice.analysis.bean.AlarmInfoBean;
import com.torvarex.haihe.newservice.analysis.bean.AlarmReceiveBean;
import com.torvarex.haihe.newservice.analysis.mapper.AlarmInfoMapper;
import com.torvarex.haihe.newservice.analysis.mapper.AlarmReceiveMapper;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AlarmInfoService {

    private static final Logger log = LogManager.getLogger(AlarmInfoService.class);

    @Autowired
    private AlarmInfoMapper alarmInfoMapper;

    @Autowired
    private AlarmReceiveMapper alarmReceiveMapper;

    /**
     * Used only by addKeyWords to write the keyword row.
     */
    @Autowired
    private KeyWordConfigMapper keyWordConfigMapper;

    /**
     * 查询预警信息
     */
    public Object getAlarmInfoBeanList(AlarmInfoBean alarmInfoBean) {
        // && binds tighter than ||, so this fails when the token is blank or when both alarm id
        // and plan id are null; either id alone is enough.
        if (StringUtils.isBlank(alarmInfoBean.getUserToken()) || alarmInfoBean.getAlarmId() == null && alarmInfoBean.getPlanId() == null) {
            log.error("Failed to get the alarmId or userToken or planId");
            return CodeResult.failedResultByMsgSource("params_error");
        }
        // The list is wrapped as SUCCESS even when it is empty.
        List<AlarmInfoBean> alarmInfoList = alarmInfoMapper.getAlarmInfoList(alarmInfoBean.getUserToken(), alarmInfoBean.getPlanId(), alarmInfoBean.getAlarmId());
        return new CodeResult<>(CodeResult.Code.SUCCESS, alarmInfoList);
    }

    /**
     * 添加预警信息
     */
    @Transactional
    public CodeResult add(AlarmInfoBean alarmInfoBean) {
        // Keywords, location and token are required; StringUtils.isBlank treats null, empty and
        // whitespace-only as missing.
        if (StringUtils.isBlank(alarmInfoBean.getKeywords()) || StringUtils.isBlank(alarmInfoBean.getLocation()) || StringUtils.isBlank(alarmInfoBean.getUserToken())) {
            log.error("Failed to get the keywords or userToken or location");
            return CodeResult.failedResultByMsgSource("params_error");
        }
        Integer docNum = alarmInfoBean.getDocNum();
        // Null thresholds become 0 only in these locals for the range check; the bean keeps its
        // nulls, so the insert receives the caller's original values.
        docNum = docNum == null ? 0 : docNum;
        Integer emotionUpper = alarmInfoBean.getEmotionUpper();
        Integer emotionLower = alarmInfoBean.getEmotionLower();
        emotionUpper = emotionUpper == null ? 0 : emotionUpper;
        emotionLower = emotionLower == null ? 0 : emotionLower;
        Integer mediaNum = alarmInfoBean.getMediaNum();
        mediaNum = mediaNum == null ? 0: mediaNum;
        // Emotion bounds must lie within -100..100 with upper not below lower, and counts must be
        // non-negative; e.g. upper 20 with lower 50 fails, while both null become 0 and 0 and
        // pass.
        if (docNum < 0 || emotionUpper > 100 || emotionUpper < -100 || emotionLower > 100 || emotionLower < -100 || mediaNum < 0 || emotionUpper < emotionLower) {
            log.error("docNum or emotionNum or mediaNum exception");
            return CodeResult.failedResultByMsgSource("params_error");
        }
        Date date = alarmInfoBean.getCreationTime();
        // Creation time is stamped only when the caller supplied none.
        if (date == null) {
            alarmInfoBean.setCreationTime(new Date(System.currentTimeMillis()));
        }
        try {
            alarmInfoMapper.insert(alarmInfoBean);
            // Receivers are linked only if the insert left an alarm id on the bean; each one gets
            // that id and the alarm's token, overwriting whatever the caller sent on it.
            if (alarmInfoBean.getAlarmId() != null) {
                List<AlarmReceiveBean> alarmReceiveBeans = alarmInfoBean.getAlarmReceiveBeans();
                if (alarmReceiveBeans != null && !alarmReceiveBeans.isEmpty()) {
                    for (AlarmReceiveBean alarmReceiveBean : alarmReceiveBeans) {
                        alarmReceiveBean.setAlarmId(alarmInfoBean.getAlarmId());
                        alarmReceiveBean.setUserToken(alarmInfoBean.getUserToken());
                        alarmReceiveMapper.insert(alarmReceiveBean);
                    }
                }
            }
        } catch (Exception e) {
            // A failure from the alarm insert or from any receiver insert becomes CustomException
            // with key add_failed; the original exception is not attached.
            throw new CustomException("add_failed");
        }
        return CodeResult.SUCCESSRESULT("success");
    }

    /**
     * 更新预警信息
     */
    public Object update(AlarmInfoBean alarmInfoBean) {
        // Only token and alarm id are required here; every threshold may be absent.
        if (StringUtils.isBlank(alarmInfoBean.getUserToken()) || alarmInfoBean.getAlarmId() == null) {
            log.error("Failed to get the alarmId or userToken");
            return CodeResult.failedResultByMsgSource("params_error");
        }
        alarmInfoMapper.getAlarmInfoList(alarmInfoBean.getUserToken(), alarmInfoBean.getPlanId(), alarmInfoBean.getAlarmId());
        Integer docNum = alarmInfoBean.getDocNum();
        Integer emotionUpper = alarmInfoBean.getEmotionUpper();
        Integer emotionLower = alarmInfoBean.getEmotionLower();
        Integer mediaNum = alarmInfoBean.getMediaNum();
        // Unlike add, each bound is checked only when present, and upper < lower is tested only
        // when both are given in this request.
        if ((docNum != null && docNum < 0)
                || (emotionUpper != null && (emotionUpper > 100 || emotionUpper < -100))
                || (emotionLower != null && (emotionLower > 100 || emotionLower < -100))
                || (mediaNum != null && mediaNum < 0)
                || (emotionUpper != null && emotionLower != null && emotionUpper < emotionLower)) {
            log.error("docNum or emotionNum or mediaNum exception");
            return CodeResult.failedResultByMsgSource("params_error");
        }
        // The alarm row is written before the keyword step runs, and this method carries no
        // @Transactional of its own.
        alarmInfoMapper.update(alarmInfoBean);
        // A null keywords value makes addKeyWords throw NullPointerException on replace; it is
        // caught here, so the update still reports success, while any other exception propagates.
        try {
            String keywords = alarmInfoBean.getKeywords();
            addKeyWords(keywords);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        return CodeResult.SUCCESSRESULT("success");
    }

    /**
     * 删除预警信息
     */
    public Object delete(AlarmInfoBean param) {
        String userToken = param.getUserToken();
        Long alarmId = param.getAlarmId();
        if (StringUtils.isBlank(userToken) || alarmId == null) {
            log.error("Failed to get the alarmId or userToken");
            return CodeResult.failedResultByMsgSource("params_error");
        }
        // Plan id is passed as null; when nothing comes back for this token and id, no delete runs
        // and success is still returned.
        List<AlarmInfoBean> alarmInfoList = alarmInfoMapper.getAlarmInfoList(userToken, null, alarmId);
        if (alarmInfoList != null && !alarmInfoList.isEmpty()) {
            AlarmInfoBean alarmInfoBean = alarmInfoList.get(0);
            // Only the first row is compared; receivers below are deleted whenever the lookup
            // returned a row, even if this id check fails.
            if (alarmInfoBean.getAlarmId().equals(alarmId)) {
                alarmInfoMapper.delete(userToken, alarmId);
            }
            alarmReceiveMapper.deleteByAlarmId(userToken, alarmId);
        }
        return CodeResult.SUCCESSRESULT("success");
    }

    /**
     * 把预警方案的关键词存放到关键词表
     */
     public CodeResult addKeyWords(String keyWords){
       // ASCII and full-width commas both become spaces, e.g. "flood,storm，dam" gives "flood storm
       // dam"; a null argument throws NullPointerException here.
       String keywordText = keyWords.replace(",", " ").replace("，"," ");
       Keyword keyword = new Keyword();
       Integer autoDelete = 1;
       // The id comes from the normalised text's hash, so equal keyword strings always give equal
       // ids; widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative, e.g.
       // a hash of -5 gives 5.
       Long id = Math.abs((long) keywordText.hashCode());
       Date now = new Date(System.currentTimeMillis());
       keyword.setLastCrawlTime(now);
       keyword.setUpdateTime(now);
       keyword.setIntervalTime(0L);
       keyword.setPreviousIntervalTime(0L);
       keyword.setComment(keywordText);
       keyword.setId(id);
       keyword.setAutoDelete(autoDelete);
       keyword.setType(1645660378);
       keyWordConfigMapper.addkeywords(keyword);
       return CodeResult.SUCCESSRESULT("success");

   }

}
