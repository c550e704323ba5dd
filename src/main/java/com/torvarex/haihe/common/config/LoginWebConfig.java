/*
 * Registers LoginInterceptor with no path patterns, so it runs for every request; the interceptor
 * itself passes handlers that lack @UserLoginToken.
 */
package com.torvarex.haihe.common.config;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Puts LoginInterceptor in front of every handler.
 */
@Configuration
public class LoginWebConfig implements WebMvcConfigurer {

    @Autowired
    private LoginInterceptor loginInterceptor;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // Uses the injected bean so that its UserMapper is wired in.
        registry.addInterceptor(loginInterceptor);
    }
}
