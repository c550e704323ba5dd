package com.torvarex.haihe.newservice.topSearch.service;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.i18n.MessageSource;
import com.torvarex.haihe.common.pojo.PagerResult;
import com.torvarex.haihe.newservice.topSearch.bean.TopSearchBean;
import com.torvarex.haihe.newservice.topSearch.bean.TopSearchVo;
import com.torvarex.haihe.newservice.topSearch.mapper.TopSearchMapper;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TopSearchService {
	private static final Logger log = LogManager.getLogger(TopSearchService.class);

	@Autowired
	TopSearchMapper topSearchMapper;


    public CodeResult getTopSearchList(TopSearchVo topSearch){
		if(topSearch.getType()==null||topSearch.getType().length==0) topSearch.setType(new Integer[]{1});//没有传默认1
		// Paging applies only when both pageNum and pageSize are given; if either is missing,
		// every matching row is fetched and grouped below.
		if(topSearch.getPageNum() != null && topSearch.getPageSize() != null) {
			// PageHelper applies to the next query run on this thread, so the mapper call must
			// follow directly.
			PageHelper.startPage(topSearch.getPageNum(),topSearch.getPageSize());
			List<TopSearchBean> topSearchList = topSearchMapper.getTopSearchList(topSearch);
			// An empty page still counts as success, but the raw list, possibly null, is returned
			// instead of a page object.
			if(topSearchList==null || topSearchList.isEmpty()){
				log.error(MessageSource.getMsg("data_empty"));
				return new CodeResult(CodeResult.Code.SUCCESS, topSearchList);
			}
			PageInfo<TopSearchBean> pageInfo = new PageInfo<TopSearchBean>(topSearchList);
			PagerResult<TopSearchBean> bean = new PagerResult<TopSearchBean>();
			// Copies same-named properties, including the row list, from PageInfo into
			// PagerResult.
			BeanUtils.copyProperties(pageInfo, bean);
			List<TopSearchBean> list = bean.getList();
			if(list==null||list.isEmpty()) return new CodeResult(CodeResult.Code.SUCCESS, bean);
			List<Integer> requestedTypes = Arrays.asList(topSearch.getType());
			// The prefix goes only on rows of type 74, 75 or 76, as on the unpaged path.
			if(requestedTypes.contains(74)||requestedTypes.contains(75)||requestedTypes.contains(76)){
				list.forEach(x->{
					String url = x.getUrl();
					if(StringUtils.countMatches(url,".")==1 && Arrays.asList(74, 75, 76).contains(x.getType())) {
						x.setUrl("www."+url);
					}
				});
			}
			return new CodeResult(CodeResult.Code.SUCCESS, bean);
		}
		List<TopSearchBean> topSearchList = topSearchMapper.getTopSearchList(topSearch);
		List<Object> topSearchResult = new ArrayList<>();
		// A HashSet collects the distinct types, so the order of groups in the result is not
		// fixed.
		Set<Object> types = new HashSet<>();
		for (TopSearchBean item : topSearchList) {
			types.add(item.getType());
		}
		Iterator<Object> it = types.iterator();
		while (it.hasNext()) {
			int type = (int) it.next();
			List<TopSearchBean> oneTypeTopSearchList = new ArrayList<>();
			for (TopSearchBean item : topSearchList) {
				int onetype = item.getType();
				if (type==onetype) {
					oneTypeTopSearchList.add(item);
				}
			}
			// Each group is a map with the keys type and topsearchList.
			Map<String, Object> oneTypeTopSearchresult = new HashMap<>();
			oneTypeTopSearchresult.put("type", type);
			oneTypeTopSearchresult.put("topsearchList", oneTypeTopSearchList);
			if(type==74||type==75||type==76){//只有域名时手动加上www
				oneTypeTopSearchList.forEach(x->{
					String url = x.getUrl();
					if(StringUtils.countMatches(url,".")==1) {
						x.setUrl("www."+url);
					}
				});
			}
			topSearchResult.add(oneTypeTopSearchresult);
		}
        return new CodeResult(CodeResult.Code.SUCCESS, topSearchResult);
    }

	public int insert(TopSearchBean topSearchBean) {
		return topSearchMapper.insert(topSearchBean);
	}

	public List<TopSearchBean> getListByType(Integer type) {
		return topSearchMapper.getTopSearchListByType(type);
	}

	/**
	 * All deletes share one transaction, so a runtime exception from any of them rolls back the
	 * earlier ones; true comes back only when none throws.
	 */
	@Transactional
	public Boolean delete(List<TopSearchBean> topSearchBeans){
		for (TopSearchBean topSearchBean : topSearchBeans){
			topSearchMapper.delete(topSearchBean);
		}
		return true;
	}

}
