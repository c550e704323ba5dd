/*
 * Reads and updates HaiheConfig rows keyed by their param string through HaiheConfigMapper. Blank
 * input is rejected up front with a params_error result from the message source, and a read
 * returns the mapper's row wrapped in SUCCESS.
 */
package com.torvarex.haihe.backStageManagement.service;

import com.torvarex.haihe.backStageManagement.mapper.HaiheConfigMapper;
import com.torvarex.haihe.backStageManagement.pojo.HaiheConfig;
import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.Exception.CustomException;
import com.torvarex.haihe.common.i18n.MessageSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class HaiheConfigService {

    private static final Logger log = LogManager.getLogger(HaiheConfigService.class);

    @Autowired
    private HaiheConfigMapper haiheConfigMapper;

    public Object getHaiheConfigByParam(String param){
        if(StringUtils.isBlank(param)){
            log.error(MessageSource.getMsg("params_error"));
            return CodeResult.failedResultByMsgSource("params_error");
        }
        // SUCCESS is returned whatever the mapper yields, including when no row matches the param.
        HaiheConfig haiheConfig = haiheConfigMapper.selectByPrimaryKey(param);

        // 返回操作结果
        return new CodeResult<>(CodeResult.Code.SUCCESS,haiheConfig);
    }


    /**
     * Both param and val must be non-blank. A mapper failure is logged with the param and rethrown
     * as CustomException("update_failed") inside the transaction, so callers get an exception
     * rather than a failed CodeResult.
     */
    @Transactional
    public Object updateHaiheConfig(HaiheConfig haiheConfig){
        if(haiheConfig == null || StringUtils.isBlank(haiheConfig.getParam()) || StringUtils.isBlank(haiheConfig.getVal())){
            log.error(MessageSource.getMsg("params_error"));
            return CodeResult.failedResultByMsgSource("params_error");
        }
        try {
            haiheConfigMapper.updateByPrimaryKeySelective(haiheConfig);
        } catch (Exception e) {
            log.error("param:"+haiheConfig.getParam() + " --- " + "update_failed", e);
            throw new CustomException("update_failed");
        }
        return CodeResult.SUCCESSRESULT("success");

    }
}
