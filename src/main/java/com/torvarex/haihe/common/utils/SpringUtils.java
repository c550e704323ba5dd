/*
 * Spring calls setApplicationContext when it creates this component, and the context is kept in a
 * static field so static getBean can look beans up by type from anywhere.
 */
package com.torvarex.haihe.common.utils;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Gives code that is not a bean access to beans.
 */
@Component
public class SpringUtils implements ApplicationContextAware {

    /**
     * Null until Spring creates this component, so getBean fails with a NullPointerException
     * before that.
     */
    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        applicationContext = context;
    }

    public static <T> T getBean(Class<T> type) {
        // Spring throws when no bean, or more than one bean, matches the type.
        return applicationContext.getBean(type);
    }
}
