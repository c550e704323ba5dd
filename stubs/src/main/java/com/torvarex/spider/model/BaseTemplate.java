package com.torvarex.spider.model;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the maker's spider-model library, which no registry serves: how one field of a
 * page is found, by XPath or by regular expression.
 */
public class BaseTemplate implements Serializable {

    private List<String> xPath;
    private List<String> regex;

    public List<String> getxPath() {
        return xPath;
    }

    public void setxPath(List<String> xPath) {
        this.xPath = xPath;
    }

    public List<String> getRegex() {
        return regex;
    }

    public void setRegex(List<String> regex) {
        this.regex = regex;
    }
}
