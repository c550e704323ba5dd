package com.torvarex.spider.model;

import lombok.Data;

import java.io.Serializable;

/**
 * Stand-in for the maker's spider-model library, which no registry serves: the template of a web
 * site, one BaseTemplate a field.
 */
@Data
public class WebSpiderTemplate implements Serializable {

    private BaseTemplate listUrls;
    private BaseTemplate subject;
    private BaseTemplate htmlDescription;
    private BaseTemplate pics;
    private BaseTemplate reprint;
    private BaseTemplate pubTime;
}
