/*
 * Joins Spring validation errors into one message text.
 */
package com.torvarex.haihe.common.utils;

import org.springframework.validation.ObjectError;

import java.util.List;
import java.util.stream.Collectors;

public class ErrorUtils {

    /**
     * The validation messages joined by ",".
     */
    public static String parseToStr(List<ObjectError> errors) {
        // List order is kept with no trailing comma; an empty list gives "", and an error without
        // a default message adds "null".
        return errors.stream().map(ObjectError::getDefaultMessage).collect(Collectors.joining(","));
    }
}
