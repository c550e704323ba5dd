/*
 * Exposes POST endpoints under /user_collect_article for listing, adding, updating, deleting and
 * moving a user's collected articles. Each handler is marked @UserLoginToken, passes the JSON body
 * to exitUserToken from BaseController, and then hands that same object to
 * UserCollectArticleService, returning the service's CodeResult unchanged. List, delete and move
 * take the paging parameter type, while add and update take the article bean itself.
 */
package com.torvarex.haihe.newservice.collect.controller;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.annotation.UserLoginToken;
import com.torvarex.haihe.common.controller.BaseController;
import com.torvarex.haihe.newservice.collect.bean.UserCollectArticle;
import com.torvarex.haihe.newservice.collect.bean.UserCollectArticlePageParam;
import com.torvarex.haihe.newservice.collect.service.UserCollectArticleService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/user_collect_article")
public class UserCollectArticleController extends BaseController {

    @Autowired
    private UserCollectArticleService service;

    @UserLoginToken
    @PostMapping("/getList")
    public CodeResult getList(@RequestBody UserCollectArticlePageParam param) {
        // exitUserToken runs on param before the service sees it; the service answers params_error
        // if the token on param is blank at that point.
        exitUserToken(param);
        return service.getCollectArticleList(param);
    }

    @UserLoginToken
    @PostMapping("/add")
    public CodeResult addCollectArticle(@RequestBody UserCollectArticle param) {
        exitUserToken(param);
        return service.addCollectArticle(param);
    }

    @UserLoginToken
    @PostMapping("/update")
    public CodeResult updateCollectArticle(@RequestBody UserCollectArticle param){
        exitUserToken(param);
        return service.updateCollectArticle(param);
    }

    @UserLoginToken
    @PostMapping("/delete")
    public CodeResult deleteCollectArticle(@RequestBody UserCollectArticlePageParam param){
        exitUserToken(param);
        return service.deleteCollectArticle(param);
    }

    @UserLoginToken
    @PostMapping("/move")
    public CodeResult moveCollectArticle(@RequestBody UserCollectArticlePageParam param){
        exitUserToken(param);
        return service.moveCollectArticle(param);
    }
}
