/*
 * Answers GET /api/healthCheck with the plain text ok. It has no login annotation and calls no
 * service, so it shows only that the web layer responds.
 */
package com.torvarex.haihe.configService.controller;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class HealthCheck {
    @RequestMapping(value = "/healthCheck", method = RequestMethod.GET)
    public String healthCheck() {
        return "ok";
    }
}
