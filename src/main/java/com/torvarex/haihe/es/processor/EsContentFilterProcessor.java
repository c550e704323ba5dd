/*
 * Query processor that fetches content filter strings from the AliDataFilterManager singleton and
 * sets them as the query's content exclusions.
 */
package com.torvarex.haihe.es.processor;

import com.torvarex.haihe.common.xz.AliDataFilterManager;
import com.torvarex.haihe.es.config.EsFeedbackQuery;

import java.util.List;

public class EsContentFilterProcessor implements IEsFeedbackQueryProcessor{
    @Override
    public void process(EsFeedbackQuery query) throws Exception {

        //添加过滤词
        List<String> list = AliDataFilterManager.getInstance().getContentFilterStrList();
        // An empty list leaves the query's existing exclusions untouched.
        if (list.size() > 0) {
            query.setContentNotContains(list);
        }
    }
}
