/*
 * Implements the collected-article operations behind the controller: each public method validates
 * required fields, returning params_error when they are missing, and otherwise calls
 * UserCollectArticleMapper. Listing sets up PageHelper paging, with optional ordering, before the
 * select and splits comma-joined keyword strings into lists. Add and update do the reverse: they
 * join keyword lists and derive a short digest from the content. Add, update and move first run
 * userCollectClassify, which reads the user's category config and throws CustomException when the
 * requested category is neither 0 nor listed there.
 */
package com.torvarex.haihe.newservice.collect.service;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.Const;
import com.torvarex.haihe.common.Exception.CustomException;
import com.torvarex.haihe.common.i18n.MessageSource;
import com.torvarex.haihe.common.pojo.PagerResult;
import com.torvarex.haihe.common.utils.CmcStringUtils;
import com.torvarex.haihe.common.utils.SimpleSummariserAlgorithm;
import com.torvarex.haihe.configService.entity.DataConfig;
import com.torvarex.haihe.configService.service.UserDataConfigService;
import com.torvarex.haihe.newservice.collect.bean.UserCollectArticle;
import com.torvarex.haihe.newservice.collect.bean.UserCollectArticlePageParam;
import com.torvarex.haihe.newservice.collect.mapper.UserCollectArticleMapper;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Service;

@Service
public class UserCollectArticleService {

    private static final Logger log = LogManager.getLogger(UserCollectArticleService.class);

    @Autowired
    private UserCollectArticleMapper mapper;

    @Autowired
    private UserDataConfigService userDataConfigService;

    public CodeResult getCollectArticleList(UserCollectArticlePageParam param) {
        if (StringUtils.isBlank(param.getUserToken())) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        try {
            // Only sort fields that are keys of Const.CollectArticleMap are used, and the order
            // clause comes from the map's value rather than the raw request string; any other
            // field falls back to unsorted paging.
            if (StringUtils.isNotBlank(param.getSortField()) && Const.CollectArticleMap.containsKey(param.getSortField())) {
                // PageHelper.startPage applies to the next query on this thread, so it must stay
                // directly before mapper.selectByUserCollectArticle. For example, a mapped column
                // with sortOrd " desc " yields the order clause column + " desc".
                PageHelper.startPage(param.getPageNum(), param.getPageSize(),
                        Const.CollectArticleMap.get(param.getSortField()) + sortDirection(param.getSortOrd()));
            } else {
                PageHelper.startPage(param.getPageNum(), param.getPageSize());
            }

            List<UserCollectArticle> userCollectArticles = mapper.selectByUserCollectArticle(param);
            // An empty or null result returns SUCCESS carrying that raw list instead of a
            // PagerResult, so callers get a different result shape in this case.
            if (userCollectArticles == null || userCollectArticles.isEmpty()) {
                log.error(MessageSource.getMsg("data_empty"));
                return new CodeResult(CodeResult.Code.SUCCESS, userCollectArticles);
            }

            PageInfo<UserCollectArticle> pageInfo = new PageInfo<>(userCollectArticles);
            PagerResult<UserCollectArticle> bean = new PagerResult<>();
            // Copies the totals and the page list from PageInfo into PagerResult by matching
            // property names.
            BeanUtils.copyProperties(pageInfo, bean);
            //转换标签类型
            if (bean.getList() != null) {
                for (UserCollectArticle userCollectArticle : bean.getList()) {
                    if (StringUtils.isNotBlank(userCollectArticle.getKeyword())) {
                        // Splits the stored comma-joined keyword string into a list, for example
                        // "a,b" becomes [a, b]. This is the inverse of the join done on add and
                        // update.
                        userCollectArticle.setKeywords(Arrays.asList(userCollectArticle.getKeyword().split(",")));
                    }
                }
            }
            return new CodeResult(CodeResult.Code.SUCCESS, bean);
        }catch (Exception e){
            return CodeResult.failedResultByMsgSource("failed");
        }
    }

    /**
     * Trims the input and returns " asc" or " desc" in the caller's casing, or an empty string for
     * blank or any other value, so only those two words can be appended to the order clause; "
     * Desc " gives " Desc".
     */
    private static String sortDirection(String sortOrd) {
        String ord = StringUtils.trimToEmpty(sortOrd);
        if ("asc".equalsIgnoreCase(ord) || "desc".equalsIgnoreCase(ord)) {
            return " " + ord;
        }
        return "";
    }

    public CodeResult addCollectArticle(UserCollectArticle userCollectArticle){
        // Add requires the token, article id and title; the id is not required because
        // insertSelective creates the row.
        if (StringUtils.isBlank(userCollectArticle.getUserToken()) || userCollectArticle.getArticleId() == null || StringUtils.isBlank(userCollectArticle.getTitle())) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        // Collection time defaults to the current time only when the client sends none.
        if (userCollectArticle.getCollectionTime() == null) {
            userCollectArticle.setCollectionTime(new Date(System.currentTimeMillis()));
        }
        List<String> keywords = userCollectArticle.getKeywords();
        if (keywords != null && !keywords.isEmpty()) {
            // The joined value replaces keyword only when it is not blank, so an existing keyword
            // string survives a list that joins to nothing.
            String value = CmcStringUtils.listToString(keywords, ",", 7, 200);//标签太多，截取前几个
            if (StringUtils.isNotBlank(value)) {
                userCollectArticle.setKeyword(value);
            }
        }
        if (StringUtils.isNotBlank(userCollectArticle.getContent())) {
            // Strips the [[+_+]] and `n` markers and trims the content before summarising; update
            // summarises the raw content without doing this.
            String summarise = SimpleSummariserAlgorithm.summarise(SimpleSummariserAlgorithm.cToe(userCollectArticle.getContent()
                    .replace("[[+_+]]","").replace("`n`","").trim()), 1);
            // The digest is capped at 95 characters plus "...", so a 120-character summary becomes
            // 98 characters.
            if (summarise.length() > 95) {
                summarise = summarise.substring(0, Math.min(95, summarise.length())) + "...";
            }
            userCollectArticle.setDigest(summarise);
        }
        // Runs before the insert, so an unknown category throws CustomException out of this method
        // and nothing is written.
        userCollectClassify(userCollectArticle.getUserToken(), userCollectArticle.getCollectClassify());
        try {
            mapper.insertSelective(userCollectArticle);
        }catch (DuplicateKeyException e){
            return CodeResult.failedResultByMsgSource("failed", " 重复收藏");
        }
        return CodeResult.SUCCESSRESULT("success");
    }

    public CodeResult updateCollectArticle(UserCollectArticle userCollectArticle) {
        // Update requires the row id, which the selective update matches on, but not the title.
        if (StringUtils.isBlank(userCollectArticle.getUserToken()) || userCollectArticle.getArticleId() == null || userCollectArticle.getId() == null) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        List<String> keywords = userCollectArticle.getKeywords();
        if (keywords != null && !keywords.isEmpty()) {
            String value = CmcStringUtils.listToString(keywords, ",", 7, 200);//标签太多，截取前几个
            if (StringUtils.isNotBlank(value)) {
                userCollectArticle.setKeyword(value);
            }
        }
        if (StringUtils.isNotBlank(userCollectArticle.getContent())) {
            String summarise = SimpleSummariserAlgorithm.summarise(SimpleSummariserAlgorithm.cToe(userCollectArticle.getContent()), 1);
            if (summarise.length() > 95) {
                summarise = summarise.substring(0, Math.min(95, summarise.length())) + "...";
            }
            userCollectArticle.setDigest(summarise);
        }
        userCollectClassify(userCollectArticle.getUserToken(), userCollectArticle.getCollectClassify());
        try {
            mapper.updateByPrimaryKeySelective(userCollectArticle);
        }catch (DuplicateKeyException e){
            return CodeResult.failedResultByMsgSource("failed", "更新失败");
        }
        return CodeResult.SUCCESSRESULT("success");
    }

    public CodeResult deleteCollectArticle(UserCollectArticlePageParam param){
        // Only a null id list is rejected; an empty list still reaches the mapper.
        if (StringUtils.isBlank(param.getUserToken()) || param.getIds() == null) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        try {
            // Every exception is caught here, whereas add, update and move catch only
            // DuplicateKeyException.
            mapper.deleteByPrimaryKey(param);
        }catch (Exception e){
            return CodeResult.failedResultByMsgSource("delete_failed");
        }
        return CodeResult.SUCCESSRESULT("success");
    }

    public CodeResult moveCollectArticle(UserCollectArticlePageParam param){
        // Unlike delete, move also rejects an empty id list.
        if (StringUtils.isBlank(param.getUserToken()) || param.getIds() == null || param.getIds().isEmpty()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        userCollectClassify(param.getUserToken(), param.getCollectClassify());
        try {
            mapper.moveCollectArticle(param.getUserToken(), param.getIds(), param.getCollectClassify());
        }catch (DuplicateKeyException e){
            return CodeResult.failedResultByMsgSource("failed", " 移动失败");
        }
        return CodeResult.SUCCESSRESULT("success");
    }

    /**
     * Throws CustomException when the user's user_collect_classify config data is blank, or when
     * classify is non-zero and matches no code under $.classify[*].code. classify must be non-null
     * because it is unboxed in both comparisons.
     */
    public void userCollectClassify(String userToken,Long classify){
        DataConfig dataConfig = userDataConfigService.selectByPrimaryKey(userToken, "user_collect_classify", "1");
        String data = dataConfig.getData();
        if(StringUtils.isBlank(data)){
            throw new CustomException("收藏分类没有配置");
        }
        DocumentContext context = JsonPath.parse(data);
        // Codes read back as Integer or Long, depending on their size, so they are compared by value.
        // A config without that list leaves only the default category 0.
        List<Number> classifyCodes = null;
        try {
            // A read failure is printed and leaves classifyCodes null.
            classifyCodes = context.read(JsonPath.compile("$.classify[*].code"));
        }catch (Exception e){
            e.printStackTrace();
        }
        // Example: with codes [3, 7], classify 7 passes, 0 passes through the second clause, and 5
        // throws.
        if((classifyCodes == null || classifyCodes.stream().noneMatch(c -> c.longValue() == classify))
                && classify != 0L
        ){
            throw new CustomException("没有对应的分类");
        }
    }
}
