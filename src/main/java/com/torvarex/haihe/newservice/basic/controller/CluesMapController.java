/*
 * Spring REST controller whose three POST endpoints fill a HotParams request object with query
 * settings and an entity-type SimpleNewsParser, then return a ModelAndView naming a template under
 * /es/news-service with params as the "params" model entry. The entity and relate endpoints first
 * reject a missing body or blank id with a params_error result. No state is kept between calls.
 */
package com.torvarex.haihe.newservice.basic.controller;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.pojo.HotParams;
import com.torvarex.haihe.common.utils.TopicKeywordUtils;
import com.torvarex.haihe.es.parser.SimpleNewsParser;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

/**
 * 线索图谱 新闻接口。
 */
@RestController
@RequestMapping("/cluesMap-service")
public class CluesMapController {

    /**
     * 描述: 返回实体模型对象数据
     * @param params
     * @return java.lang.Object
     */
    @PostMapping("/newsList")
    public Object newsList(@RequestBody(required = false) HotParams params){
        // The body is optional here, so a missing body becomes a default HotParams instead of
        // failing.
        if(params == null)params = new HotParams();
        // Marks entityList as a field that must be non-empty for matching documents.
        params.setNonEmptyField("entityList");
        //按时间降序排序
        params.setSortFields(Arrays.asList("pubTime desc"));
        // 设置解析类
        params.setParser(new SimpleNewsParser(SimpleNewsParser.TYPE.ENTITY));
        ModelAndView mv = new ModelAndView("/es/news-service/newslist");
        mv.addObject("params", params);
        return mv;
    }

    /**
     *  描述:换实体模型对象数据
     * @param params
     * @return java.lang.Object
     */
    @PostMapping("/entity")
    public Object entityAnalysis(@RequestBody HotParams params){
        // A blank id such as "  " is rejected just like a null body, returning the params_error
        // message instead of a view.
        if (params == null || StringUtils.isBlank(params.getId())) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        // The query and the answer read the document's id as docId.
        params.setDocId(params.getId());
        params.setParser(new SimpleNewsParser(SimpleNewsParser.TYPE.ENTITY));
        ModelAndView mv = new ModelAndView("/es/news-service/getEntity");
        mv.addObject("params", params);
        return mv;
    }

    /**
     * 描述: 返回实体相关新闻列表
     * @param params
     * @return java.lang.Object
     */
    @PostMapping("/relate")
    public Object entityRelate(@RequestBody HotParams params){
        if (params == null || StringUtils.isBlank(params.getId())) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        List<String> keyWords = params.getKeyWords();
        // Only a non-empty keyword list replaces the description; null or empty leaves the
        // description as sent.
        if (keyWords != null && !keyWords.isEmpty()){
            String keyWord = TopicKeywordUtils.buildQueryByObjecttoStirng(keyWords);
            params.setDescription(keyWord);
        }
        params.setParser(new SimpleNewsParser(SimpleNewsParser.TYPE.ENTITY));
        // This reuses the newsList template, but without the non-empty field or the pubTime sort
        // that newsList sets.
        ModelAndView mv = new ModelAndView("/es/news-service/newslist");
        mv.addObject("params", params);
        return mv;
    }
}
