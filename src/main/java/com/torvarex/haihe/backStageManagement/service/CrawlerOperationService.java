/*
 * Stores, queries and purges crawler operation records through CrawlerOperationMapper, keeping
 * operation details gzipped at rest. Add and update compress the details text before the selective
 * insert or update. The query adjusts its time bounds, returns early when no site id is given,
 * then unzips each row's details into parsed JSON. A scheduled job selects records older than
 * seven days and passes their ids to the list-based delete. The public mutators catch any
 * exception and return a Failed CodeResult instead of throwing.
 */
package com.torvarex.haihe.backStageManagement.service;

import com.alibaba.fastjson.JSON;
import com.torvarex.haihe.backStageManagement.mapper.CrawlerOperationMapper;
import com.torvarex.haihe.backStageManagement.pojo.CrawlerOperation;
import com.torvarex.haihe.backStageManagement.pojo.CrawlerOperationInc;
import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.utils.NumberUtils;
import com.torvarex.haihe.common.utils.ZipUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class CrawlerOperationService {

    private static final Logger log = LogManager.getLogger(CrawlerOperationService.class);

    @Autowired
    private CrawlerOperationMapper crawlerOperationMapper;

    /**
     * Only non-blank details text is gzipped into operationDetails; a failing gzip or insert is
     * logged and answered with a Failed result rather than an exception.
     */
    public Object addOperation(CrawlerOperation crawlerOperation){
        try {
            String operationDetailsStr = crawlerOperation.getOperationDetailsStr();
            if(StringUtils.isNotBlank(operationDetailsStr)){
                String gzip = ZipUtil.gzip(operationDetailsStr);
                crawlerOperation.setOperationDetails(gzip);
            }
            crawlerOperationMapper.insertSelective(crawlerOperation);
        } catch (Exception e) {
            log.error("添加操作信息异常：{}"+e.getMessage());
            return new CodeResult<>(CodeResult.Code.Failed);
        }
        return new CodeResult<>(CodeResult.Code.SUCCESS);
    }

    /**
     * Uses the same compression step as addOperation, so that selectOperation can unzip the
     * details it reads back; the row is then updated selectively by primary key.
     */
    public Object updateOperation(CrawlerOperation crawlerOperation){
        try {
            String operationDetailsStr = crawlerOperation.getOperationDetailsStr();
            if(StringUtils.isNotBlank(operationDetailsStr)){
                String gzip = ZipUtil.gzip(operationDetailsStr);
                crawlerOperation.setOperationDetails(gzip);
            }
            crawlerOperationMapper.updateByPrimaryKeySelective(crawlerOperation);
        } catch (Exception e) {
            log.error("更新操作信息异常：{}"+e.getMessage());
            return new CodeResult<>(CodeResult.Code.Failed);
        }
        return new CodeResult<>(CodeResult.Code.SUCCESS);
    }

    /**
     * 根据 ID 删除操作记录
     * @param ids id
     * @return 操作结果
     */
    public Object deleteOperation(List<Integer> ids){
        try {
            // A null or empty list skips the mapper and still reports SUCCESS; the scheduled purge
            // reaches this branch when no record is old enough.
            if(ids != null && !ids.isEmpty()){
                crawlerOperationMapper.deleteByPrimaryKey(ids);
            }
        } catch (Exception e) {
            log.error("删除操作信息异常：{}"+e.getMessage());
            return new CodeResult<>(CodeResult.Code.Failed);
        }
        return new CodeResult<>(CodeResult.Code.SUCCESS);
    }

    /**
     * 根据条件查询操作信息
     * @param crawlerOperationInc 操作信息条件
     * @return 操作信息
     */
    public Object selectOperation(CrawlerOperationInc crawlerOperationInc){

        Long fromDt = crawlerOperationInc.getFromDt();
        // Each bound goes through NumberUtils.exitDigit with 10; a result of -1 clears that bound
        // to null, and any other result replaces the raw value.
        Long fromExitTime = NumberUtils.exitDigit(fromDt, 10);
        if(fromExitTime == -1){
            crawlerOperationInc.setFromDt(null);
        }else {
            crawlerOperationInc.setFromDt(fromExitTime);
        }

        Long toDt = crawlerOperationInc.getToDt();
        Long toExitTime = NumberUtils.exitDigit(toDt, 10);
        if(toExitTime == -1){
            crawlerOperationInc.setToDt(null);
        }else {
            crawlerOperationInc.setToDt(toExitTime);
        }

        Integer siteId = crawlerOperationInc.getSiteId();
        // Without a site id the mapper is never queried, and the caller gets SUCCESS with a list
        // holding one empty CrawlerOperation.
        if(siteId == null){
            return new CodeResult<>(CodeResult.Code.SUCCESS,new ArrayList<CrawlerOperation>(){
                // The list is an anonymous ArrayList subclass filled by an instance initialiser,
                // so it declares its own serialVersionUID.
                private static final long serialVersionUID = -5965826077217968757L;
                {
                    add(new CrawlerOperation());
                }
            });
        }

        List<CrawlerOperation> crawlerOperations = crawlerOperationMapper.selectByPrimaryKey(crawlerOperationInc);

        // Rewrites each record in place, replacing its stored details with parsed JSON before the
        // list is returned.
        exitDetails(crawlerOperations);

        return new CodeResult<>(CodeResult.Code.SUCCESS,crawlerOperations);
    }

    /**
     * Stored details are gzipped text. Non-blank values are unzipped and the field is replaced by
     * the parsed JSON object.
     */
    private void exitDetails(List<CrawlerOperation> crawlerOperations) {
        for(CrawlerOperation crawlerOperation : crawlerOperations){
            String operationDetailsStr = crawlerOperation.getOperationDetailsStr();
            if(StringUtils.isNotBlank(operationDetailsStr)){
                // gunzip reverses the gzip applied in addOperation and updateOperation, and the
                // unzipped text is handed straight to JSON.parse.
                String gunzip = ZipUtil.gunzip(operationDetailsStr);
                crawlerOperation.setOperationDetails(JSON.parse(gunzip));
            }
        }
    }

    /**
     * Spring cron fields are second, minute, hour and day-of-month, so this runs at midnight on
     * days 1, 8, 15, 22 and 29 of each month.
     */
    @Scheduled(cron="0 0 0 */7 * ?")
    public void deleteOperation(){
        CrawlerOperationInc crawlerOperationInc = new CrawlerOperationInc();
        // The cutoff is now minus 604,800,000 ms (60*60*24*7*1000, which fits in an int), which is
        // seven days back, passed through exitDigit with 10 in the same way as the query bounds.
        long begin = NumberUtils.exitDigit(System.currentTimeMillis() - 60 * 60 * 24 * 7 * 1000, 10);
        // A fromDt of 0 opens the range at the start, so every record up to the cutoff is
        // selected.
        crawlerOperationInc.setFromDt(0L);
        crawlerOperationInc.setToDt(begin);
        log.info("删掉：" + begin + " 时间前的数据");
        List<CrawlerOperation> crawlerOperations = crawlerOperationMapper.selectByPrimaryKey(crawlerOperationInc);
        List<Integer> ids = crawlerOperations.stream().map(CrawlerOperation::getId).collect(Collectors.toList());
        // Calls the List overload; its CodeResult is discarded, so a failed delete shows only in
        // the log.
        deleteOperation(ids);
    }


    /**
     * Standalone check of a page pattern: one digit, a comma, then one or two digits inside
     * braces; for "{page=4,5}" find() succeeds and prints the whole match.
     */
    public static void main(String[] args) {
        String regx = "\\{page=[0-9],[0-9]{1,2}}";
        String text = "{page=4,5}";

        Pattern pattern = Pattern.compile(regx);
        Matcher matcher = pattern.matcher(text);

        if (matcher.find()){
            System.out.println(matcher.group());
        }
    }

}
