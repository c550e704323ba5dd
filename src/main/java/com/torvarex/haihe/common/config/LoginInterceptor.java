package com.torvarex.haihe.common.config;

import com.torvarex.haihe.backStageManagement.mapper.UserMapper;
import com.torvarex.haihe.common.Const;
import com.torvarex.haihe.common.Exception.CustomException;
import com.torvarex.haihe.common.annotation.UserLoginToken;
import com.torvarex.haihe.common.controller.BaseController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * For handler methods marked @UserLoginToken: the header user_token must belong to a user, and is
 * then put on the request as the attribute user_token. Otherwise CustomException("login_error")
 * is thrown, which ControllerHanderException answers.
 */
@Component
public class LoginInterceptor implements HandlerInterceptor {

    @Autowired
    private UserMapper userMapper;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        if (!(handler instanceof HandlerMethod) || !((HandlerMethod) handler).hasMethodAnnotation(UserLoginToken.class)) {
            return true;
        }
        String userToken = request.getHeader(BaseController.USER_TOKEN);
        if (userMapper.selectByUserToken(userToken) == null) {
            throw new CustomException(Const.MSG_CODE.login_error);
        }
        request.setAttribute(BaseController.USER_TOKEN, userToken);
        return true;
    }
}
