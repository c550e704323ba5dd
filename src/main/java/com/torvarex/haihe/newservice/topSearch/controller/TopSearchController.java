/*
 * Exposes two POST endpoints under /top-Search that read JSON request bodies and hand them
 * straight to TopSearchService: one stores a record, the other returns the listing.
 */
package com.torvarex.haihe.newservice.topSearch.controller;

import com.torvarex.haihe.newservice.topSearch.bean.TopSearchBean;
import com.torvarex.haihe.newservice.topSearch.bean.TopSearchVo;
import com.torvarex.haihe.newservice.topSearch.service.TopSearchService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/top-Search")
public class TopSearchController {

	@Autowired
	private TopSearchService topSearchService;
	@ResponseBody
	@RequestMapping(value = "/save",method = RequestMethod.POST)
	public int save(@RequestBody TopSearchBean topSearch){
		// Returns the affected-row count from the mapper's insert unchanged.
		return topSearchService.insert(topSearch);
	}

	@ResponseBody
	@RequestMapping(value = "/getTopSearch",method = RequestMethod.POST)
	public Object findTopSearch(@RequestBody TopSearchVo topSearch){
		// The payload is a page object when pageNum and pageSize are both set; otherwise it is a
		// list of per-type groups.
		return topSearchService.getTopSearchList(topSearch);
	}


}
