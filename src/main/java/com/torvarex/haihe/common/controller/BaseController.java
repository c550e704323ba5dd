package com.torvarex.haihe.common.controller;

import com.torvarex.haihe.common.bean.UserTokenBean;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * Gives controllers the token of the current user.
 */
public class BaseController {

    /**
     * Name of the request header that carries the token and of the request attribute that holds it
     * once LoginInterceptor has checked it.
     */
    public static final String USER_TOKEN = "user_token";

    /**
     * The token checked for this request, or null when the handler is not marked @UserLoginToken.
     */
    protected String getUserToken() {
        return (String) RequestContextHolder.currentRequestAttributes()
                .getAttribute(USER_TOKEN, RequestAttributes.SCOPE_REQUEST);
    }

    protected void exitUserToken(UserTokenBean bean) {
        bean.setUserToken(getUserToken());
    }
}
