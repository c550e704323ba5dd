/*
 * Spring builds this bean with the context's MessageSource and keeps that source in a static
 * field, so static code such as CodeResult can resolve keys.
 */
package com.torvarex.haihe.common.i18n;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

/**
 * Static access to Spring's message source (i18n/messages). An unknown key throws
 * NoSuchMessageException.
 */
@Component("i18nMessageSource")
public class MessageSource {

    private static org.springframework.context.MessageSource messageSource;

    public MessageSource(org.springframework.context.MessageSource messageSource) {
        MessageSource.messageSource = messageSource;
    }

    /**
     * The locale comes from LocaleContextHolder, which holds the current thread's locale.
     */
    public static String getMsg(String key) {
        return messageSource.getMessage(key, null, LocaleContextHolder.getLocale());
    }
}
