/*
 * Exposes a single cross-origin POST endpoint that takes crawler-operation criteria as JSON and
 * returns whatever CrawlerOperationService.selectOperation produces.
 */
package com.torvarex.haihe.backStageManagement.controller;

import com.torvarex.haihe.backStageManagement.pojo.CrawlerOperationInc;
import com.torvarex.haihe.backStageManagement.service.CrawlerOperationService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/crawler-operation")
@CrossOrigin
public class CrawlerOperationController {
    @Autowired
    private CrawlerOperationService crawlerOperationService;

    @PostMapping(value="/getOperation", consumes = "application/json;charset=utf-8")
    public Object getOperation(@RequestBody CrawlerOperationInc crawlerOperationInc){
        // The service result is returned unchanged as the response body, so any wrapping or error
        // code comes from the service.
        return crawlerOperationService.selectOperation(crawlerOperationInc);
    }
}
