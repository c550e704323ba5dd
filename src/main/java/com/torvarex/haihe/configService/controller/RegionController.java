/*
 * Routes region requests under /region-service to RegionService. These cover an address tree for
 * one province code, the province list, an address lookup from a JSON map, and clearing region
 * data, optionally limited to one code. The controller adds no checks and no login annotation, and
 * returns each service result as the response body.
 */
package com.torvarex.haihe.configService.controller;

import com.torvarex.haihe.configService.service.RegionService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/region-service")
@CrossOrigin
public class RegionController {

    @Autowired
    private RegionService regionService;


    /**
     * The province code comes from the last path segment, for example /getAddrTree/12 passes "12".
     */
    @GetMapping(value = "/getAddrTree/{provinceCode}")
    public Object getAddrTree(@PathVariable String provinceCode){
        return regionService.getAddrTree(provinceCode);
    }

    @GetMapping(value = "/getProvinces")
    public Object getProvinces(){
        return regionService.getProvinces();
    }

    @PostMapping(value = "/getAddr", consumes = "application/json;charset=utf-8")
    public Object getAddr(@RequestBody Map<String, String> map){
        return regionService.getAddr(map);
    }

    @GetMapping(value = "/clearRegion")
    public Object clearRegion(@RequestParam(value = "code", required = false)String code){
        // When code is omitted, null is passed on and the service decides what is cleared.
        return regionService.clearRegion(code);
    }
}
