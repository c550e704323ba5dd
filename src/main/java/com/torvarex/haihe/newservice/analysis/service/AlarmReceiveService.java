/*
 * Validates and stores alarm receivers, the contacts attached to an alarm through its id. add and
 * update share the same name, phone and e-mail checks and return a named error CodeResult at the
 * first failure, before any write. add also requires token, name, alarm id and at least one
 * contact channel, and refuses duplicates; update requires only the row id and checks just the
 * fields supplied. delete removes rows one id at a time inside a transaction and turns any failure
 * into CustomException.
 */
package com.torvarex.haihe.newservice.analysis.service;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.Exception.CustomException;
import com.torvarex.haihe.newservice.analysis.bean.AlarmInfoBean;
import com.torvarex.haihe.newservice.analysis.bean.AlarmReceiveBean;
import com.torvarex.haihe.newservice.analysis.mapper.AlarmReceiveMapper;

import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AlarmReceiveService {
    private static final Logger log = LogManager.getLogger(AlarmReceiveService.class);

    @Autowired
    private AlarmReceiveMapper alarmReceiveMapper;

    /**
     * 查询预警接收人
     */
    public Object getAlarmReceiveBeanList(AlarmInfoBean alarmInfoBean) {
        String user_token = alarmInfoBean.getUserToken();
        Long alarmId = alarmInfoBean.getAlarmId();
        // Both token and alarm id must be present; the list is returned as SUCCESS even when
        // empty.
        if (StringUtils.isBlank(user_token) || alarmId == null) {
            log.error("Failed to get the alarmId or userToken");
            return CodeResult.failedResultByMsgSource("params_error");
        }
        List<AlarmReceiveBean> alarmReceiveBeanList = alarmReceiveMapper.getAlarmReceiveBeanList(user_token, alarmId);
        return new CodeResult<>(CodeResult.Code.SUCCESS, alarmReceiveBeanList);
    }


    /**
     * 添加预警接收人
     */
    public Object add(AlarmReceiveBean alarmReceiveBean) {
        String telephone = alarmReceiveBean.getTelephone();
        String email = alarmReceiveBean.getEmail();
        String weChatId = alarmReceiveBean.getWeChatId();
        String receiveName = alarmReceiveBean.getReceiveName();
        // && binds tighter than ||: this fails when token, name or alarm id is missing, or when
        // telephone, e-mail and WeChat id are all blank, so one contact channel is enough.
        if (StringUtils.isBlank(alarmReceiveBean.getUserToken()) || StringUtils.isBlank(receiveName)
                || alarmReceiveBean.getAlarmId() == null || StringUtils.isBlank(telephone) && StringUtils.isBlank(email) && StringUtils.isBlank(weChatId)) {
            log.error("Failed to get the alarmId or userToken or receiveName or (telephone or email or weChatId)");
            return CodeResult.failedResultByMsgSource("params_error");
        }
        //查询一下数据库，不允许出现数据重复
        AlarmReceiveBean receiveBean = new AlarmReceiveBean(alarmReceiveBean);
        // The duplicate query runs on a copy built by the AlarmReceiveBean copy constructor,
        // before any format check.
        List<AlarmReceiveBean> alarmReceiveBeanList = alarmReceiveMapper.getAlarmReceiveBeanListByAlarmReceiveBean(receiveBean);
        if (alarmReceiveBeanList != null && !alarmReceiveBeanList.isEmpty()) {
            // A duplicate is reported through SUCCESSRESULT with data_repetition rather than as a
            // failure, and nothing is inserted, so callers must read the message to tell it from a
            // real insert.
            return CodeResult.SUCCESSRESULT("data_repetition");
        }

        Date date = alarmReceiveBean.getCreationTime();
        // Stamped before validation, so the caller's bean is changed even when a later check
        // rejects it.
        if (date == null) {
            alarmReceiveBean.setCreationTime(new Date(System.currentTimeMillis()));
        }
        //校验用户名
        if (StringUtils.isNotBlank(receiveName)) {
            // matches() must cover the whole name, and the lazy groups on both sides let it do so
            // whenever any one character of the class occurs anywhere, so such a name is rejected;
            // the class holds ASCII and full-width punctuation, e.g. "Li_Wei" fails on the
            // underscore and "LiWei" passes.
            String reg = "(.*?)[`~!@#$%^&*()_\\-+=<>?:\"{}|,.\\/;'\\[\\]·~！@#￥%……&*（）——\\-+={}|《》？：“”【】、；‘’，。、](.*?)";
            Pattern p = Pattern.compile(reg);
            Matcher matcher = p.matcher(receiveName);
            boolean matches = matcher.matches();
            if (matches) {
                log.error("Added the username to not contain featured characters！");
                return CodeResult.failedResultByMsgSource("receive_name_error");
            }
        }
        //校验手机号码
        if (StringUtils.isNotBlank(telephone)) {
            // Admits prefixes 130-139, 145, 147, 150-153, 155-159, 170, 171, 173, 176-178 and
            // 180-189 followed by eight digits; e.g. 13812345678 passes and 12012345678 fails.
            String regex = "^((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(17[013678])|(18[0-9]))\\d{8}$";
            // The pattern already needs exactly 11 characters; this earlier check just gives the
            // length case its own log message.
            if (telephone.length() != 11) {
                log.error("Added phone number is not 11 bits!");
                return CodeResult.failedResultByMsgSource("phone_error");
            }
            Pattern p = Pattern.compile(regex);
            Matcher matcher = p.matcher(telephone);
            boolean matches = matcher.matches();
            if (!matches) {
                log.error("Added phone number format error!");
                return CodeResult.failedResultByMsgSource("phone_error");
            }
        }
        //校验邮箱
        if (StringUtils.isNotBlank(email)) {
            String regex = "^(?![a-z0-9A-Z]@)[a-z0-9A-Z]+([-|\\.][a-z0-9A-Z]+)*@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            Pattern p = Pattern.compile(regex);
            Matcher matcher = p.matcher(email);
            boolean matches = matcher.matches();
            if (!matches) {
                log.error("Added email format error!");
                return CodeResult.failedResultByMsgSource("email_error");
            }
        }
        // The returned row count is not checked, and the alarm id is not checked against an
        // existing alarm before inserting.
        alarmReceiveMapper.insert(alarmReceiveBean);
        return CodeResult.SUCCESSRESULT("success");
    }

    /**
     * 修改预警接收人
     */
    public Object update(AlarmReceiveBean alarmReceiveBean) {
        String telephone = alarmReceiveBean.getTelephone();
        String email = alarmReceiveBean.getEmail();
        String receiveName = alarmReceiveBean.getReceiveName();
        // Only the row id is required; token, name and contacts may all be absent, and each check
        // below runs only for a non-blank value.
        if (alarmReceiveBean.getId() == null) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        //校验用户名
        if (StringUtils.isNotBlank(receiveName)) {
            // Same whole-name rule as in add: any single listed punctuation character anywhere
            // rejects the name.
            String reg = "(.*?)[`~!@#$%^&*()_\\-+=<>?:\"{}|,.\\/;'\\[\\]·~！@#￥%……&*（）——\\-+={}|《》？：“”【】、；‘’，。、](.*?)";
            Pattern p = Pattern.compile(reg);
            Matcher matcher = p.matcher(receiveName);
            boolean matches = matcher.matches();
            if (matches) {
                log.error("Modify the username to contain featured characters！");
                return CodeResult.failedResultByMsgSource("receive_name_error");
            }
        }
        //校验手机号码
        if (StringUtils.isNotBlank(telephone)) {
            // Same prefix table and 11-digit rule as in add.
            String regex = "^((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(17[013678])|(18[0-9]))\\d{8}$";
            if (telephone.length() != 11) {
                log.error("Modify phone number is not 11 bits!");
                return CodeResult.failedResultByMsgSource("phone_error");
            }
            Pattern p = Pattern.compile(regex);
            Matcher matcher = p.matcher(telephone);
            boolean matches = matcher.matches();
            if (!matches) {
                log.error("Modify phone number format error!");
                return CodeResult.failedResultByMsgSource("phone_error");
            }
        }
        //校验邮箱
        if (StringUtils.isNotBlank(email)) {
            // Same e-mail rule as in add.
            String regex = "^(?![a-z0-9A-Z]@)[a-z0-9A-Z]+([-|\\.][a-z0-9A-Z]+)*@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            Pattern p = Pattern.compile(regex);
            Matcher matcher = p.matcher(email);
            boolean matches = matcher.matches();
            if (!matches) {
                log.error("Modify email format error!");
                return CodeResult.failedResultByMsgSource("email_error");
            }
        }
        // The whole bean goes to the mapper; unlike delete, no user token is required before
        // writing.
        alarmReceiveMapper.update(alarmReceiveBean);
        return CodeResult.SUCCESSRESULT("success");
    }

    /**
     * 删除预警接收人
     */
    @Transactional
    public Object delete(String userToken, List<Integer> ids) {
        // A blank token or a null or empty id list fails before any delete runs.
        if (StringUtils.isBlank(userToken) || ids == null || ids.isEmpty()) {
            log.error("Failed to get the id or userToken");
            return CodeResult.failedResultByMsgSource("params_error");
        }
        try {
            // Each id is deleted by its own statement with the token; an id that matches no row is
            // not reported.
            for (Integer id : ids) {
                alarmReceiveMapper.delete(userToken, id);
            }
        } catch (Exception e) {
            // Any failure is rethrown as CustomException with key failed, and the original
            // exception is not attached.
            throw new CustomException("failed");
        }
        return CodeResult.SUCCESSRESULT("success");
    }
}
