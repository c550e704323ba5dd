/*
 * Offers POST endpoints under /keyword that create, update, delete and query Keyword records
 * through KeyWordConfigService, plus a bulk add through AddDataService. Most handlers take a
 * Keyword JSON body but pass on just one field of it, such as the id or the comment. Results are
 * CodeResult objects written as JSON.
 */
package com.torvarex.haihe.configService.controller;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.configService.entity.Keyword;
import com.torvarex.haihe.configService.service.AddDataService;
import com.torvarex.haihe.configService.service.KeyWordConfigService;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
    @RequestMapping("/keyword")
public class KeyWordConfigController {

    @Autowired
    private KeyWordConfigService keyWordConfigService;

    @Autowired
    private AddDataService addDataService;

    @ResponseBody
    @RequestMapping(value = "/insert",method = RequestMethod.POST)
    public CodeResult insert(@RequestBody Keyword keyword){

        return keyWordConfigService.insert(keyword);
    }

    @ResponseBody
    @RequestMapping(value = "/deleteByIdAndType",method = RequestMethod.POST)
    public CodeResult deleteByIdAndType(@RequestBody Keyword keyword){

         // Only the id is forwarded; other fields in the body are not used, and a body without an
         // id passes null.
         Long id = keyword.getId();

         return keyWordConfigService.deleteByIdAndType(id);
    }

    @ResponseBody
    @RequestMapping(value = "/deleteByIdScope",method = RequestMethod.POST)
    public CodeResult deleteByIdScope(@RequestBody Map<String,String> map){
        String startId = map.get("startId");
        String endId = map.get("endId");
        // Both bounds arrive as strings. Missing or blank ones return params_error. A non-numeric
        // value makes Long.parseLong throw NumberFormatException, which is not caught here. For
        // example, {"startId":"10","endId":"20"} becomes deleteByIdScope(10, 20).
        if(StringUtils.isBlank(startId) || StringUtils.isBlank(endId)){
            return CodeResult.failedResult("params_error");
        }
        return keyWordConfigService.deleteByIdScope(Long.parseLong(startId), Long.parseLong(endId));
    }

    @ResponseBody
    @RequestMapping(value = "/update",method = RequestMethod.POST)
    public CodeResult update(@RequestBody Keyword keyword){

        // The whole Keyword body is handed to the service's updata method.
        return keyWordConfigService.updata(keyword);
    }

    @ResponseBody
    @RequestMapping(value = "/findById",method = RequestMethod.POST)
    public CodeResult findById(@RequestBody Keyword keyword){

        Long id = keyword.getId();

        return keyWordConfigService.findById(id);
    }

    @ResponseBody
    @RequestMapping(value = "/findByComment",method = RequestMethod.POST)
    public CodeResult findByComment(@RequestBody Keyword keyword){

        // The comment is matched as given; a null comment is passed on as null.
        String comment = keyword.getComment();

        return keyWordConfigService.findByComment(comment);
    }

    @ResponseBody
    @RequestMapping(value = "/findByLikeComment",method = RequestMethod.POST)
    public CodeResult findByLikeComment(@RequestBody Keyword keyword){

        // The single comment is wrapped in a one-element list because the service takes a list. A
        // missing comment still gives a list holding one null.
        ArrayList<String> list = new ArrayList<>();

        list.add(keyword.getComment());

        return keyWordConfigService.findByLikeComment(list);
    }

    @ResponseBody
    @RequestMapping(value = "/findByIntervalTime",method = RequestMethod.POST)
    public CodeResult findByIntervalTime(){


        // Takes no input, so any interval used is chosen inside the service.
        return keyWordConfigService.findByIntervalTime();
    }

    @ResponseBody
    @RequestMapping(value = "/addData",method = RequestMethod.POST)
    public void addData(@RequestBody  Map<String,String> map){

         addDataService.addData(map);
    }



}
