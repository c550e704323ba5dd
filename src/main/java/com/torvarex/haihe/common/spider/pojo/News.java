package com.torvarex.haihe.common.spider.pojo;

import lombok.Data;

/**
 * What NewsInfoExtractor finds on an article page: each field's text and the XPath of its element.
 */
@Data
public class News {

    private String title;
    private String titleXPath;
    private String content;
    private String contentXPath;
    private String source;
    private String sourceXPath;
    private String time;
    private String timeXPath;
}
