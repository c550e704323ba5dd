/*
 * Computes how news hits are spread over regions. Requested region names are expanded through
 * RegionService into sets of address terms, with one term bucket built per region over the
 * description field. A facet aggregation then runs through EsNewsDataController.cluster, and
 * ArealDistributionProcessor receives the full list of region names to shape the result.
 */
package com.torvarex.haihe.newservice.basic.controller;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.afterprocessor.ArealDistributionProcessor;
import com.torvarex.haihe.common.utils.HotParamsUtils;
import com.torvarex.haihe.configService.service.RegionService;
import com.torvarex.haihe.es.agg.EsTermBucketAgg;
import com.torvarex.haihe.es.controller.EsNewsDataController;
import com.torvarex.haihe.es.parser.FacetDataParser;
import com.torvarex.haihe.es.pojo.TermAggBucket;
import com.torvarex.haihe.es.result.EsFacetResultProcessor;
import com.torvarex.haihe.newservice.basic.bean.RegionalParam;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/regional-service")
@CrossOrigin
public class RegionalNewsController {

    @Autowired
    private RegionService regionService;

    @Autowired
    private EsNewsDataController esNewsDataController;

    @PostMapping(value = "/getArealDistribution", consumes = "application/json;charset=utf-8")
    @Cacheable(value = "redis#600", keyGenerator = "firstParamAndMethodNameKeyGenerator",unless = "#result.code == 1")
    public Object getArealDistribution(@RequestBody RegionalParam regionalParam) {
        // The key has no request-specific part: RegionalNewsController-getArealDistribution.
        regionalParam.setKey(this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName());
        regionalParam.setFacetMincount(1);
        List<String> regionNames = regionalParam.getRegionNames();
        // A null list becomes an empty one so that addAll below has a target. A list sent in the
        // request is extended in place.
        if(regionNames == null){
            regionNames = new ArrayList<>(16);
        }
        // A null regionCode or regionType is passed on as an empty string.
        Map<String, Set<String>> mapList = regionService.getAllAddr(regionNames,regionalParam.getRegionCode() == null ? "" : regionalParam.getRegionCode().toString(),
                regionalParam.getRegionType() == null ? "" : regionalParam.getRegionType());
        // Each region key returned by getAllAddr is appended to the names. For example, names [A]
        // with the map {B: {b1, b2}} give [A, B].
        regionNames.addAll(mapList.keySet());
        // Fails only when neither the request nor RegionService supplied any region.
        if(regionNames.isEmpty()){
            return CodeResult.failedResultByMsgSource("params_error");
        }
        List<TermAggBucket> termAggBuckets = new LinkedList<>();

        // Each map entry becomes a bucket named by its key that matches its terms against
        // description. In the example, bucket B covers b1 and b2, and A gets no bucket because it
        // has no map entry.
        for (Map.Entry<String, Set<String>> entry : mapList.entrySet()) {
            termAggBuckets.add(new TermAggBucket(new ArrayList<>(entry.getValue()), "description", entry.getKey()));
        }

        HotParamsUtils.setKeyWord(regionalParam);

        // The facet field is the same field the buckets match on.
        regionalParam.setFacetField("description");

        regionalParam.setEsResultProcessor(new EsFacetResultProcessor());

        regionalParam.setParser(new FacetDataParser());

        regionalParam.setIEsBuildAgg(new EsTermBucketAgg(termAggBuckets));

        regionalParam.setAfterProcessor(new ArealDistributionProcessor(regionNames));

        return esNewsDataController.cluster(regionalParam);
    }
}
