/*
 * Looks up a stored message by the value query parameter, updates the alarm it refers to, and
 * sends the browser a redirect to the message's stored data. original throws CustomException when
 * no message matches, so in that case no update or redirect happens. A static main decrypts an AES
 * payload into an OriginalBean and prints a zipped JSON string.
 */
package com.torvarex.haihe.newservice.analysis.controller;

import com.alibaba.fastjson.JSON;
import com.torvarex.haihe.common.Exception.CustomException;
import com.torvarex.haihe.common.utils.ZipUtil;
import com.torvarex.haihe.common.utils.encrypt.AES;
import com.torvarex.haihe.newservice.analysis.bean.AlarmInfoBean;
import com.torvarex.haihe.newservice.analysis.bean.OriginalBean;
import com.torvarex.haihe.newservice.analysis.bean.SendMessage;
import com.torvarex.haihe.newservice.analysis.service.AlarmInfoService;
import com.torvarex.haihe.newservice.analysis.service.SendMessageService;

import java.sql.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/redirect-service")
@Deprecated
public class RedirectController {
    @Autowired
    private AlarmInfoService alarmInfoService;
    @Autowired
    private SendMessageService sendMessageService;

    @GetMapping("/original")
    public String original(@RequestParam("value") String value) throws Exception {
        // The value parameter is passed unchanged to getSendMessage as the lookup key.
        SendMessage sendMessage = sendMessageService.getSendMessage(value);
        if (sendMessage == null) {
            throw new CustomException("No corresponding data");
        }

        // Only the user token and alarm id are set, so update receives a bean naming one alarm of
        // one user, with its other fields left at their defaults.
        AlarmInfoBean alarmInfoBean = new AlarmInfoBean();
        alarmInfoBean.setUserToken(sendMessage.getUserToken());
        alarmInfoBean.setAlarmId(sendMessage.getAlarmId());
        alarmInfoService.update(alarmInfoBean);

        // The redirect: prefix makes Spring MVC answer with an HTTP redirect to the stored data
        // instead of rendering a view, so this class is a @Controller and not a @RestController.
        return "redirect:" + sendMessage.getData();
    }

    public static void main(String[] args) throws Exception {
        OriginalBean originalBean = new OriginalBean();
        originalBean.setAlarmId(2L);
        originalBean.setPlanId(995194751L);
        originalBean.setSendTime(new Date(System.currentTimeMillis()));
        originalBean.setUrl("www.baidu.com");
        originalBean.setUserToken("USER_TOKEN_PLACEHOLDER");

        // Decrypts a fixed ciphertext and prints it, prints it encrypted again, and then parses
        // the plaintext as JSON into an OriginalBean.
        String s = AES.decrypt("b97d0402c71e5eba9d313df26abae2964fa7ad85db556d62710d87890aad5cb54503ea2859047cd4d300cc3611c8ab7535ce0331bec611ec8cfb92bffebc43b2bf0d8c6c0770fe9745cdbb1d87f531255ab6ce2e125f9a808adffd6792a0761dff241fe3207a3d0d8d21d259c1edf306ed644a5924028c5765359eb3df50cd8cc26a3408d8ba0cb4e070522db447d368");
        System.out.println(s);
        System.out.println(AES.encrypt(s));
        OriginalBean originalBean1 = JSON.parseObject(s, OriginalBean.class);
        System.out.println(originalBean1);

        System.out.println("==========================");

        // Prints ZipUtil's zipped form of a JSON literal with the same fields as OriginalBean.
        System.out.println(ZipUtil.zip("{\"alarmId\":5,\"planId\":995194751,\"url\":\"https://www.yicai.com/news/100685506.html\",\"userToken\":\"USER_TOKEN_PLACEHOLDER\"}"));
    }

}
