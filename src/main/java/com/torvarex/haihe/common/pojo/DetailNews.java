/*
 * A detail view of a news item: the SimpleNews fields plus plain and HTML description, entity
 * lists by kind, summary keywords and the source Site. Equality and hashCode also compare the
 * SimpleNews fields.
 */
package com.torvarex.haihe.common.pojo;

import com.torvarex.haihe.backStageManagement.pojo.Site;
import com.torvarex.spider.model.NewsEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

/**
 * A news item with its text, entities and the site it came from.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DetailNews extends SimpleNews {

    private String description;
    private String htmlDescription;
    private List<NewsEntity> organizationEntity;
    private List<NewsEntity> otherEntity;
    private List<NewsEntity> personEntity;
    private List<NewsEntity> regionEntity;
    private List<NewsEntity> timeEntity;
    private List<NewsEntity> titleEntity;
    private List<String> summaryKeywordList;
    /**
     * Holds the whole Site object, together with any templates and child sites it carries.
     */
    private Site site;
}
