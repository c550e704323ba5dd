/*
 * Turns any CustomException leaving a controller into a JSON body with code 1 and a message, sent
 * with HTTP status 202, so clients must read code rather than the status to see the failure.
 */
package com.torvarex.haihe.common.Exception;

import com.torvarex.haihe.common.i18n.MessageSource;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@ControllerAdvice
public class ControllerHanderException {
    @ResponseBody
    @ExceptionHandler(value = CustomException.class)
    @ResponseStatus(HttpStatus.ACCEPTED)
    public Map<String, Object> handleException(CustomException e) {
        Map<String, Object> map = new HashMap<>(2);
        map.put("code", "1");
        try {
            // The exception's msg serves as the lookup key; if the lookup throws, the raw msg is
            // sent instead.
            map.put("msg", MessageSource.getMsg(e.getMsg()));
        } catch (Exception e1) {
            map.put("msg", e.getMsg());
        }
        return map;
    }
}
