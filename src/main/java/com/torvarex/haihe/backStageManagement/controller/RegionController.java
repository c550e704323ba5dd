/*
 * Exposes region lookups under /region-service and hands each request to RegionService, returning
 * its CodeResult as is; no flags are passed, so region names keep their full suffixes.
 */
package com.torvarex.haihe.backStageManagement.controller;

import com.torvarex.haihe.backStageManagement.service.RegionService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description：地区信息控制层
 */
@RestController
@RequestMapping(value = "/region-service")
@CrossOrigin
public class RegionController {

    @Autowired
    private RegionService regionService;

    /**
     * 根据上级code查询子地域
     *
     * @param provinceCode //上级code
     */
    @GetMapping(value = "/getAddrTree/{provinceCode}", consumes = "application/json;charset=utf-8")
    public Object getAddrTree(@PathVariable String provinceCode) {
        // Passes no flags, so the service's cache key ends in "[]" and is kept apart from internal
        // calls that pass true; a non-numeric code returns a params_error result, not an error
        // response.
        return regionService.getAddrTree(provinceCode);
    }

    /**
     * 查询所有的省级地域信息
     */
    @GetMapping(value = "/getProvinces", consumes = "application/json;charset=utf-8")
    public Object getProvinces() {
        // Province names come back untrimmed, such as one ending in 省 or 市.
        return regionService.getProvinces();
    }

    /**
     * 地域信息模糊查询
     *
     * @param map
     */
    @PostMapping(value = "/getAddr", consumes = "application/json;charset=utf-8")
    public Object getAddr(@RequestBody Map<String, String> map) {

        // Either key may be missing from the body; the service passes it to the mapper as null.
        return regionService.getAddr(map);
    }

}
