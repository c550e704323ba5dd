/*
 * Single-method contract for steps that change an EsFeedbackQuery in place and may throw.
 */
package com.torvarex.haihe.es.processor;

import com.torvarex.haihe.es.config.EsFeedbackQuery;

/**
 * 处理云析查询实体
 */
@FunctionalInterface
public interface IEsFeedbackQueryProcessor {

    void process(EsFeedbackQuery query) throws Exception;

}
