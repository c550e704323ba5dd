/*
 * Exposes delete, update and copy handlers that share runAll, which applies one service method to
 * each forwarded item. A query handler looks each item up through selectByUrlMD5 instead. Result
 * messages are picked by key through CodeResult.
 */
package com.torvarex.haihe.es.controller;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.bean.NewsInfo;
import com.torvarex.haihe.es.service.EsDataManipulationService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The targets of /operation-service, which forwards its List<NewsInfo> body as the "params"
 * attribute. Each handler runs the service on every forwarded item and answers success only when
 * every item succeeded; a missing or empty list answers params_error.
 */
@RestController
@RequestMapping("/es/manipulation-service")
public class EsDataManipulationController {

    private static final Logger log = LogManager.getLogger(EsDataManipulationController.class);

    @Autowired
    private EsDataManipulationService esNewsDataService;

    /**
     * Lets the three write handlers pass a service method reference; run returns false to signal
     * that one item failed.
     */
    private interface Operation {
        boolean run(NewsInfo info) throws Exception;
    }

    @SuppressWarnings("unchecked")
    private static List<NewsInfo> items(HttpServletRequest request) {
        // The cast does not check element types; a wrongly typed element raises ClassCastException
        // inside the handlers' try blocks and so yields the failure key.
        return (List<NewsInfo>) request.getAttribute("params");
    }

    private Object runAll(HttpServletRequest request, Operation operation, String successKey, String failedKey) {
        List<NewsInfo> items = items(request);
        if (items == null || items.isEmpty()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        try {
            for (NewsInfo info : items) {
                // Stops at the first false, and earlier items stay applied. With three items where
                // the second fails, the first is already processed and the third is never tried.
                if (!operation.run(info)) {
                    return CodeResult.failedResultByMsgSource(failedKey);
                }
            }
            return CodeResult.SUCCESSRESULT(successKey);
        } catch (Exception e) {
            // An exception is logged and answered with the same failure key as a false result, so
            // the response does not distinguish the two.
            log.error(e);
            return CodeResult.failedResultByMsgSource(failedKey);
        }
    }

    @RequestMapping("/newDelete")
    public Object delete(HttpServletRequest request) {
        return runAll(request, esNewsDataService::delete, "delete_success", "delete_failed");
    }

    @RequestMapping("/newUpdate")
    public Object update(HttpServletRequest request) {
        return runAll(request, esNewsDataService::update, "update_success", "update_failed");
    }

    @RequestMapping("/newCopy")
    public Object copy(HttpServletRequest request) {
        return runAll(request, esNewsDataService::copy, "copy_success", "copy_failed");
    }

    /**
     * Answers the stored documents of the forwarded items that were found, in their order.
     */
    @RequestMapping("/newQuery")
    public Object query(HttpServletRequest request) {
        List<NewsInfo> items = items(request);
        if (items == null || items.isEmpty()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        try {
            List<NewsInfo> found = new ArrayList<>(items.size());
            for (NewsInfo info : items) {
                NewsInfo stored = esNewsDataService.selectByUrlMD5(info);
                // Items with no stored document are skipped. The answer can therefore be shorter
                // than the request, and a request that finds nothing still succeeds with an empty
                // list.
                if (stored != null) {
                    found.add(stored);
                }
            }
            return CodeResult.SUCCESSRESULT("success", found);
        } catch (Exception e) {
            log.error(e);
            // Unlike the write handlers, a query error uses its own fixed key rather than a key
            // passed in.
            return CodeResult.failedResultByMsgSource("query_exception");
        }
    }
}
