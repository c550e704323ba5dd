/*
 * Imports a batch of keywords: it parses a JSON list plus numeric type and autoDelete values,
 * skips blank or already stored comments, and inserts the rest through KeyWordConfigService. Each
 * id is built from one clock reading taken before the loop, so a batch shares one timestamp and
 * its entries differ only by position.
 */
package com.torvarex.haihe.configService.service;

import com.alibaba.fastjson.JSON;
import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.Exception.CustomException;
import com.torvarex.haihe.common.bean.KeyWords;
import com.torvarex.haihe.configService.entity.Keyword;

import io.micrometer.core.instrument.util.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 *  使用java api批量导入数据
 */
@Service
public class AddDataService {
	
	private static final Logger log = LogManager.getLogger(AddDataService.class);
	@Autowired
	private KeyWordConfigService keyWordConfigService;
	
	/**
	 * Pads values below 10 with a leading zero: 7 gives "07", while 12 stays "12".
	 */
	public static String exitNum(Integer num) {
		return num<10? '0'+""+num:""+num;
	}
	
	public void addData(Map<String, String> params) {
		
		List<KeyWords> list = JSON.parseArray(params.get("list"),KeyWords.class);
		// Numbers may arrive as "1.0", so they pass through Double before intValue; a missing type
		// throws, while a missing autoDelete becomes 0.
		Integer type = Double.valueOf(params.get("type")).intValue();
		Integer autoDelete = params.get("autoDelete")==null ? null : Double.valueOf(params.get("autoDelete")).intValue();
		autoDelete = autoDelete==null ? 0 : autoDelete;
		Date date =new Date(System.currentTimeMillis());
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		if(list!=null && !list.isEmpty()){
			int size = list.size();
			for (int i=0; i<size; i++){
				KeyWords entry = list.get(i);
				String comment = entry.getKeyWord();
				if(StringUtils.isBlank(comment))
					continue;
				comment = comment.trim();
				// Only an exact match on the trimmed comment skips the entry; an exception in that
				// check lets the entry through to insert.
				Object result = keyWordConfigService.findByComment(comment).getResult();
				if(result!=null){
					try{
						Keyword byComment_keyword = (Keyword) result;
						if(byComment_keyword.getComment().equals(comment)){
							log.warn("关键词："+"  "+comment+"  "+"存在！  跳过！");
							continue;
						}
					}catch (Exception e){
					}
				}
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH)+1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minute = calendar.get(Calendar.MINUTE);
				int second = calendar.get(Calendar.SECOND);
				// The id is year, month+10, day, hour, minute, second, then position+1; month 3
				// becomes "13", and the third entry ends the id with "03".
				String commentId = year+""+
						exitNum((month+10))+""+
						exitNum(day)+""+
						exitNum(hour)+""+
						exitNum(minute)+""+
						exitNum(second)+""+
						exitNum((i+1));
				Keyword keyword = new Keyword(Long.parseLong(commentId), comment, null, 0L, 0L, null, type,autoDelete);
				// A failed insert (e.g. an id taken by another batch in the same second) ends the
				// import with an error, so the caller does not take it for a success.
				if(keyWordConfigService.insert(keyword).getCode() != CodeResult.Code.SUCCESS.getCodeValue()){
					throw new CustomException("add_failed");
				}
    		    }
		}
	}
}
