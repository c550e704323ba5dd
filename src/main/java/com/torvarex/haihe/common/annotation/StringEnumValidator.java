/*
 * Checks that a value is one of the strings listed in a StringEnumValidation annotation, through
 * Log4j's plugin constraint validator interface. The initialize method must run first so the
 * annotation is stored.
 */
package com.torvarex.haihe.common.annotation;

import org.apache.logging.log4j.core.config.plugins.validation.ConstraintValidator;

public class StringEnumValidator implements ConstraintValidator<StringEnumValidation> {

    private StringEnumValidation constraintAnnotation;
    /**
     * 初始化操作
     *
     * @param constraintAnnotation 注解参数
     */
    @Override
    public void initialize(StringEnumValidation constraintAnnotation) {
        this.constraintAnnotation = constraintAnnotation;
    }

    @Override
    public boolean isValid(String name, Object value) {
        // A null value passes; any other value must exactly equal one of the listed strings.
        if (value == null) return true;
        //拿到注解的字符串数组
        String[] values = constraintAnnotation.values();
        boolean check = false;
        for(String temp : values) {
            if(temp.equals(value)) {
                check = true;
                break;
            }
        }
        return check;
    }

}
