/*
 * Wraps KeyWordConfigMapper calls for keyword records and reports each outcome as a CodeResult;
 * several methods turn a mapper exception into a "failed" message. insert stamps the last crawl
 * and update times and zeroes both interval fields before saving. Two jobs run daily at midnight.
 * One calls deleteNull on the mapper. The other passes to updateAutoDelete the ids of keywords
 * with autoDelete 0 that are older than 30 days.
 */
package com.torvarex.haihe.configService.service;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.i18n.MessageSource;
import com.torvarex.haihe.configService.entity.Keyword;
import com.torvarex.haihe.configService.mapper.KeyWordConfigMapper;

import io.micrometer.core.instrument.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class KeyWordConfigService {


	private static final Logger log = LogManager.getLogger(KeyWordConfigService.class);
	@Autowired
	private KeyWordConfigMapper keyWordConfigMapper;


	public CodeResult insert(Keyword keyword) {

		if (keyword.getId() == null || keyword.getType() == null || StringUtils.isBlank(keyword.getComment())) {
			log.error(MessageSource.getMsg("id_error"));
		}
		if (StringUtils.isBlank(keyword.getComment())) {
			log.error(MessageSource.getMsg("add_failed"));
		}
		// Both timestamps take the same instant, and every new keyword starts with both interval
		// fields at zero.
		Date now = new Date(System.currentTimeMillis());
		keyword.setLastCrawlTime(now);
		keyword.setUpdateTime(now);
		keyword.setIntervalTime(0L);
		keyword.setPreviousIntervalTime(0L);
		try {
			keyWordConfigMapper.insert(keyword);
		} catch (Exception e) {
			// An exception from the mapper is reported as a failed result instead of being thrown.
			return CodeResult.failedResultByMsgSource("failed");
		}
		return CodeResult.SUCCESSRESULT("success");
	}


	public CodeResult deleteByIdAndType(Long id) {

		try {
			keyWordConfigMapper.deleteByIdAndType(id);
		} catch (Exception e) {
			return CodeResult.failedResultByMsgSource("failed");
		}

		return CodeResult.SUCCESSRESULT("delete_success");
	}

	public CodeResult updata(Keyword keyword) {
		try {
			// The update time is refreshed only when both id and type are set, but the mapper
			// update runs in every case and its exceptions reach the caller.
			if (keyword.getId() != null && keyword.getType() != null) {
				Date updateTime = new Date(System.currentTimeMillis());
				keyword.setUpdateTime(updateTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		keyWordConfigMapper.update(keyword);
		return CodeResult.SUCCESSRESULT("update_success");
	}

	public CodeResult findById(Long id) {

		if (id == null) {
			return CodeResult.failedResultByMsgSource("id_error");
		}
		Keyword keyword = keyWordConfigMapper.findById(id);

		// An id with no record still gives a success code; the payload is whatever the mapper
		// returned.
		return new CodeResult(CodeResult.Code.SUCCESS, keyword);
	}


	public CodeResult<Keyword> findByComment(String comment) {
		try {
			if (StringUtils.isBlank(comment)) {
				return CodeResult.failedResultByMsgSource("failed");

			}
		} catch (NullPointerException e) {
			e.getMessage();
		}
		Keyword keyword = keyWordConfigMapper.findByComment(comment);
		return new CodeResult(CodeResult.Code.SUCCESS, keyword);
	}

	public CodeResult findByLikeComment(ArrayList<String> list) {
		try {
			if (list.isEmpty()) {
				return CodeResult.failedResultByMsgSource("failed");
			}
		} catch (NullPointerException e) {
			e.getMessage();
		}
		// Only the first element is passed to the mapper; later elements are ignored.
		String comment = list.get(0);
		List<Keyword> keywords = keyWordConfigMapper.findByLikeComment(comment);
		return new CodeResult(CodeResult.Code.SUCCESS, keywords);
	}

	public CodeResult findByIntervalTime() {
		List<Keyword> keywords = keyWordConfigMapper.findByIntervalTime();
		return new CodeResult(CodeResult.Code.SUCCESS, keywords);
	}

	public CodeResult deleteByIdScope(Long startId, Long endId) {
		try {
			keyWordConfigMapper.deleteByIdScope(startId, endId);
		} catch (Exception e) {
			return CodeResult.failedResultByMsgSource("failed");
		}

		return CodeResult.SUCCESSRESULT("delete_success");
	}

	/**
	 * Runs at 00:00:00 every day. Spring ignores the returned CodeResult on scheduled runs, so it
	 * matters only to direct callers.
	 */
	@Scheduled(cron = "0 0 0 */1 * ?")
	public CodeResult deleteNull() {
		try {
			keyWordConfigMapper.deleteNull();
		} catch (Exception e) {
			return CodeResult.failedResultByMsgSource("failed");
		}
		return CodeResult.SUCCESSRESULT("delete_success");
	}

	@Scheduled(cron = "0 0 0 */1 * ?")
	public void deleteOldKeyWord() {
		try {
			List<Keyword> keywords = keyWordConfigMapper.selectAllOldKeyWord();
			if (keywords != null && !keywords.isEmpty()) {
				// A keyword qualifies when it has autoDelete 0, an id, and either no create time
				// or one more than 30 days old. A keyword created 31 days ago has createTime +
				// 2592000000 one day before now, so it qualifies.
				long timeMillis = System.currentTimeMillis();
				// 2592000000 ms = 30 days
				List<Long> ids = keywords.stream().filter(keyword -> keyword.getAutoDelete() == 0 && keyword.getId() != null
						&& (keyword.getCreateTime() == null || keyword.getCreateTime().getTime() + 2592000000L < timeMillis)).map(Keyword::getId).collect(Collectors.toList());
				if (!ids.isEmpty()) {
					// All qualifying ids go to the mapper in one batch call.
					keyWordConfigMapper.updateAutoDelete(ids);
				}
			}
		} catch (Exception e) {
			log.error("自动删除添加超过30天的关键词失败！", e);
		}
	}

	public CodeResult selectByAutoDelete() {
		try {
			List<Keyword> keywordList = keyWordConfigMapper.selectByAutoDelete();
			return CodeResult.SUCCESSRESULT("delete_success", keywordList);
		} catch (Exception e) {
			return CodeResult.failedResultByMsgSource("failed");
		}
	}


}
