/*
 * Manages a logged-in user's site subscriptions: operating on a batch of sites by action type,
 * listing subscriptions by type and counting subscriptions per list header. Each endpoint carries
 * @UserLoginToken, reads the user token via BaseController.getUserToken, checks its inputs, and
 * only then calls UserSiteManageService. Bad input returns the params_error message and does not
 * reach the service.
 */
package com.torvarex.haihe.backStageManagement.controller;

import com.torvarex.haihe.backStageManagement.pojo.Site;
import com.torvarex.haihe.backStageManagement.service.UserSiteManageService;
import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.annotation.UserLoginToken;
import com.torvarex.haihe.common.controller.BaseController;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/user-site-manage")
public class UserSiteManageController extends BaseController {
    private static final Logger log = LogManager.getLogger(UserSiteManageController.class);

    @Autowired
    private UserSiteManageService userSiteManageService;

    /**
     * 按actionType操作用户订阅的站点
     *
     * @param site
     * @param actionType
     * @return
     */
    @UserLoginToken
    @PostMapping(value = "/operatorSite/{actionType}", consumes = "application/json;charset=utf-8")
    public Object operatorSite(@RequestBody Site site, @PathVariable String actionType) {
        // The token is read before the body is checked, so it is taken even for requests rejected
        // below.
        String user_token = getUserToken();
        if (site.getType() == null) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        // A null or empty sites list counts as success and the service is never called.
        if (site.getSites() != null && !site.getSites().isEmpty()) {
            // decideSites returns true when something is invalid, so true here means reject.
            if (decideSites(site.getSites(), site.getType(), actionType)) {
                return CodeResult.failedResultByMsgSource("params_error");
            }
            return userSiteManageService.operatorSite(site, user_token, actionType);
        } else {
            return new CodeResult<>(CodeResult.Code.SUCCESS);
        }
    }

    /**
     * 得到用户订阅列表
     *
     * @param map
     * @return
     */
    @UserLoginToken
    @PostMapping(value = "/getUserSubscription", consumes = "application/json;charset=utf-8")
    public Object getUserSubscription(@RequestBody Map<String, Object> map) {
        String user_token = "";
        String name = "";
        List<Integer> type = null;
        try {
            user_token = getUserToken();
            // Unchecked cast: generics are erased, so only a value that is not a List fails, with
            // ClassCastException, which the catch turns into params_error.
            type = (List<Integer>) map.get("type");
            if (type == null || type.isEmpty()) {
                log.error("没有传递type或者是获取type失败！");
                return CodeResult.failedResultByMsgSource("params_error");
            }
            // A missing name stays null and is allowed; a non-string name throws and becomes
            // params_error.
            name = (String) map.get("name");
        } catch (Exception e) {
            return CodeResult.failedResultByMsgSource("params_error");
        }

        return userSiteManageService.getUserSubscription(type, user_token, name);
    }

    /**
     * 获取用户订阅站点的头部标签数量
     *
     * @param map
     * @return
     */
    @UserLoginToken
    @PostMapping(value = "/getUserSubscriptionSiteHeadNum", consumes = "application/json;charset=utf-8")
    public Object getUserSubscriptionSiteHeadNum(@RequestBody Map<String, List<Integer>> map) {
        String user_token = getUserToken();
        List<Integer> type = map.get("type");
        // A missing key or an empty list is rejected before the service is called.
        if (type == null || type.isEmpty()) {
            log.error("没有传递type或者是获取type失败！");
            return CodeResult.failedResultByMsgSource("params_error");
        }
        return userSiteManageService.getUserSubscriptionSiteHeadNum(type, user_token);
    }

    /**
     * 遍历数组，查看其中的数据是否合法
     *
     * @param sites
     * @return
     */
    public Boolean decideSites(List<Site> sites, Integer type, String actionType) {
        // A lambda cannot assign a local variable, so the result is kept in an AtomicReference.
        // The loop does not stop at the first bad site, so every bad one is logged.
        AtomicReference<Boolean> invalid = new AtomicReference<Boolean>(false);
        sites.forEach(x -> {
            // A site is invalid if its type is null or differs from the request type (request 2
            // and site 3 fails). A blank name makes it invalid only when
            // "add".contains(actionType) is true, for example for "add".
            if ((StringUtils.isBlank(x.getSiteName()) && "add".contains(actionType)) || x.getType() == null || !x.getType().equals(type)) {
                log.error("站点名或者站点类型错误！");
                invalid.set(true);
            }
        });
        return invalid.get();
    }
}
