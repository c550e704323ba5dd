package com.torvarex.spider.model;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the maker's spider-model library, which no registry serves: a news document as
 * stored in the search index.
 */
@Data
public class NewsInfo2 implements Serializable {

    private Long id;
    private String subject;
    private String refererUrl;
    private String urlMD5;
    private String description;
    private String htmlDescription;
    private Long pubTime;
    private String pubTimeStr;
    private Long createdAt;
    private String createdAtStr;
    private Integer emotionScore;
    private Integer emotionTendency;
    private Integer readNumber;
    private Integer likeNumber;
    private Integer forwardNumber;
    private Integer commentNumber;
    private String source;
    private Integer sourceId;
    private String sourceName;
    private String reprint;
    private String siteName;
    private String tbNickname;
    private String parentSource;
    private Long clusterId;
    private String cluster;
    private Integer isOriginal;
    private String digest;
    private String cover;
    private String classify;
    private List<String> pics;
    private List<String> videos;
    private List<String> summaryKeywordList;
    private List<NewsEntity> personEntity;
    private List<NewsEntity> organizationEntity;
    private List<NewsEntity> otherEntity;
    private List<NewsEntity> regionEntity;
    private List<NewsEntity> timeEntity;
    private List<NewsEntity> titleEntity;
    private String keywords;
}
