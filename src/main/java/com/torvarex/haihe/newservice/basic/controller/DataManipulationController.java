/*
 * Four POST endpoints under /operation-service each take an optional JSON list of NewsInfo, put it
 * into a ModelAndView under the model key params and name a view path under
 * /es/manipulation-service/ that matches the endpoint. Nothing is read or changed here; the list
 * is only passed on to that view.
 */
package com.torvarex.haihe.newservice.basic.controller;

import com.torvarex.haihe.common.bean.NewsInfo;

import java.util.List;

import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

@RestController
@RequestMapping("/operation-service")
@CrossOrigin
public class DataManipulationController {

    /**
     * With required = false an absent body yields a null param, which is put in the model
     * unchanged; the same holds for the three endpoints below.
     */
    @PostMapping("/newDelete")
    public Object newDelete(@RequestBody(required = false) List<NewsInfo> param) {
        ModelAndView mv = new ModelAndView("/es/manipulation-service/newDelete");
        mv.addObject("params", param);
        return mv;
    }


    @PostMapping("/newUpdate")
    public Object newUpdate(@RequestBody(required = false) List<NewsInfo> param) {
        ModelAndView mv = new ModelAndView("/es/manipulation-service/newUpdate");
        mv.addObject("params", param);
        return mv;
    }

    @PostMapping("/newCopy")
    public Object newCopy(@RequestBody(required = false) List<NewsInfo> param) {
        ModelAndView mv = new ModelAndView("/es/manipulation-service/newCopy");
        mv.addObject("params", param);
        return mv;
    }

    @PostMapping("/newQuery")
    public Object newQuery(@RequestBody(required = false) List<NewsInfo> param) {
        ModelAndView mv = new ModelAndView("/es/manipulation-service/newQuery");
        mv.addObject("params", param);
        return mv;
    }

}
