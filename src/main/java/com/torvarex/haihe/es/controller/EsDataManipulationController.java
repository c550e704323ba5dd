package com.torvarex.haihe.es.controller;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.es.service.EsDataManipulationService;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every endpoint ignores the request. Each one always answers with a failure result built from its
 * message key.
 */
@RestController
@RequestMapping("/es/manipulation-service")
public class EsDataManipulationController {

    private static final Logger log = LogManager.getLogger(EsDataManipulationController.class);

    @Autowired
    private EsDataManipulationService esNewsDataService;

    @RequestMapping("/newDelete")
    public Object delete(HttpServletRequest request) {
        return CodeResult.failedResultByMsgSource("delete_failed");
    }

    @RequestMapping("/newUpdate")
    public Object update(HttpServletRequest request) {
        return CodeResult.failedResultByMsgSource("update_failed");
    }

    @RequestMapping("/newCopy")
    public Object copy(HttpServletRequest request) {
        return CodeResult.failedResultByMsgSource("copy_failed");
    }

    @RequestMapping("/newQuery")
    public Object query(HttpServletRequest request) {
        return CodeResult.failedResultByMsgSource("query_exception");
    }
}
