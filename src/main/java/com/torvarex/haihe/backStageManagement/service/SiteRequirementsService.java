/*
 * Stores, lists, looks up and updates site requirement records through the mapper, wrapping each
 * outcome in a CodeResult. Listing is paged with PageHelper, lookups return the single record for
 * a site id, and every update resets status to 0. getSiteBySiteId combines the lookup with that
 * update. Failed parameter checks are logged and answered with a params_error result instead of an
 * exception.
 */
package com.torvarex.haihe.backStageManagement.service;

import com.torvarex.haihe.backStageManagement.mapper.SiteRequirementsMapper;
import com.torvarex.haihe.backStageManagement.pojo.SiteRequirements;
import com.torvarex.haihe.backStageManagement.pojo.SiteRequirementsParam;
import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.i18n.MessageSource;
import com.torvarex.haihe.common.pojo.PagerResult;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SiteRequirementsService {
    private static final Logger log = LogManager.getLogger(SiteRequirementsService.class);

    @Autowired
    private SiteRequirementsMapper siteRequirementsMapper;

    public Object insert(SiteRequirements siteRequirements) {
        // All six of user token, site name, URL, pid, pids and site id are required; blank strings
        // count as missing.
        if (StringUtils.isBlank(siteRequirements.getUserToken())
                || StringUtils.isBlank(siteRequirements.getSiteName())
                || StringUtils.isBlank(siteRequirements.getUrl())
                || siteRequirements.getPid() == null
                || StringUtils.isBlank(siteRequirements.getPids())
                || siteRequirements.getSiteId() == null) {
            log.error("添加站点需求时 参数错误：" + siteRequirements.toString());
            return CodeResult.failedResultByMsgSource("params_error");
        }

        // A caller-supplied creation time is kept, and the current time is used only when none is
        // given.
        if (siteRequirements.getCreateTime() == null) {
            siteRequirements.setCreateTime(new Date(System.currentTimeMillis()));
        }

        siteRequirementsMapper.insert(siteRequirements);

        return new CodeResult<>(CodeResult.Code.SUCCESS);
    }

    public Object getSiteRequirementsList(SiteRequirementsParam param) {

        if (param.getPageNum() == null || param.getPageSize() == null) {
            log.error("获取站点需求 参数错误!"
                    + "pageNum: " + param.getPageNum() + " - pageSize: " + param.getPageSize());
            return CodeResult.failedResultByMsgSource("params_error");
        }

        // PageHelper pages the next query run on this thread, so this call must come directly
        // before the mapper query.
        PageHelper.startPage(param.getPageNum(), param.getPageSize());
        List<SiteRequirements> siteRequirementsList = siteRequirementsMapper.getSiteRequirementsList(param.getType(),param.getStatus());
        // An empty or null result is still a success, but it returns the bare list rather than a
        // paged wrapper.
        if (siteRequirementsList == null || siteRequirementsList.isEmpty()) {
            log.error(MessageSource.getMsg("data_empty"));
            return new CodeResult<>(CodeResult.Code.SUCCESS, siteRequirementsList);
        }

        PageInfo<SiteRequirements> pageInfo = new PageInfo<>(siteRequirementsList);
        PagerResult<SiteRequirements> bean = new PagerResult<>();
        // Copies the properties whose names match from the PageInfo, such as totals and the page
        // list, into the result bean.
        BeanUtils.copyProperties(pageInfo, bean);
        return new CodeResult<>(CodeResult.Code.SUCCESS, bean);
    }

    public CodeResult<SiteRequirements> getSiteRequirementsBySiteId(Integer siteId) {
        if(siteId == null){
            log.error(MessageSource.getMsg("params_error"));
            return CodeResult.failedResultByMsgSource("params_error");
        }

        SiteRequirements siteRequirements = siteRequirementsMapper.getSiteRequirementsBySiteId(siteId);

        // The payload is null when no record exists for the site id.
        return new CodeResult<>(CodeResult.Code.SUCCESS,siteRequirements);
    }

    public Object update(SiteRequirements siteRequirements) {
        // The status is forced to 0 whatever the caller set, and the caller's object is changed in
        // place.
        siteRequirements.setStatus((byte) 0);
        siteRequirementsMapper.update(siteRequirements);
        return new CodeResult<>(CodeResult.Code.SUCCESS);
    }

    public Object getSiteBySiteId(SiteRequirements siteRequirements) {
        if (siteRequirements.getSiteId() == null) {
            log.error(MessageSource.getMsg("params_error"));
            return CodeResult.failedResultByMsgSource("params_error");
        }

        SiteRequirements siteRequire = siteRequirementsMapper.getSiteRequirementsBySiteId(siteRequirements.getSiteId());
        // an existing requirement is reset to status 0 before being returned
        if (siteRequire != null) {
            siteRequirements.setStatus((byte) 0);
            // The update writes the caller-supplied fields, while the record returned below is the
            // one read before this update.
            update(siteRequirements);
        }
        return new CodeResult<>(CodeResult.Code.SUCCESS, siteRequire);
    }
}
