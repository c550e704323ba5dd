/*
 * Serializable holder for one search document's fields, such as text, timing, source, emotion and
 * extracted entities. Lombok generates its accessors and toString, but equals and hashCode are
 * written by hand and depend only on clusterId. As a result, hash-based collections treat
 * documents from the same cluster as duplicates.
 */
package com.torvarex.haihe.es.bean;

import com.torvarex.spider.model.NewsEntity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * Lombok skips generating equals and hashCode when the class declares them, so the hand-written
 * pair below decides equality.
 */
@Data
public class EsApsSearchField implements Serializable {

    private static final long serialVersionUID = -4359709211352400085L;

    @Override
    public int hashCode() {
        // Uses only clusterId to stay consistent with equals; a null clusterId hashes to 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((clusterId == null) ? 0 : clusterId.hashCode());
        return result;
    }

    //compared by clusterId
    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison means a subclass instance never equals an instance of this class.
        if (getClass() != obj.getClass())
            return false;
        EsApsSearchField other = (EsApsSearchField) obj;
        if (clusterId == null) {
            if (other.clusterId != null)
                return false;
        } else if (!clusterId.equals(other.clusterId))
            return false;
        return true;
    }
    //地市
    private String city;
    //热点聚类后的字段
    private String cluster;
    //集群ID
    private Long clusterId;
    //国家
    private String country;

    private String crawlerKeywords;
    //入库时间
    private Long createdAt;

    private Date createAtStr;

    //全文
    private String description;

    private String htmlDescription;
    //专家情感值
    private Integer emotionScore;
    //情感标签
    private Integer emotionTendency;

    private String id;

    private String keywords;

    private String langType;

    //监测正文关键词
    private Integer monitorTopicId;
    //监测标题关键词
    private Integer monitorkeywordId;

    private Long newestFeedbackId;

    private String newestFeedbackSubject;

    //热点聚类生成后的字段
    private Long newestTime;
    //母账户
    private String parentSource;
    //转载地址
    private String reprint;
    //站点名称
    private String siteName;
    //原图链接
    private List<String> pics;

    private Integer productId;
    //文章发布时间
    private Long pubTime;

    private Date pubTimeStr;
    //文章链接
    private String refererUrl;
    //媒体平台
    private String source;
    //媒体平台
    private Integer sourceId;
    //选题库ID
    private Integer spiderTopicId;

    private String subject;

    private List<String> summaryKeywordList;

    private String tbNickname;

    private String translateSubject;

    private String urlMD5;

    private Long pointsCount;

    private String setShortcut;

    //封面
    private String cover;
    //摘要
    private String digest;
    // 人物实体
    private List<NewsEntity> personEntity;
    // 地域实体
    private List<NewsEntity> regionEntity;
    // 组织实体
    private List<NewsEntity> organizationEntity;
    // 标题实体
    private List<NewsEntity> titleEntity;
    // 时间实体
    private List<NewsEntity> timeEntity;
    // 其他实体
    private List<NewsEntity> otherEntity;
}
