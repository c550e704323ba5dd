/*
 * Carries one search request's filters, paging, facet settings and result handlers, and is filled
 * in before use, e.g. HotParamsUtils.setKeyWord turns keyWords and noKeywords into the subject,
 * description, noSubject and noDescription queries. Lombok generates the accessors and value
 * equality, and clone lets a job work on a variant without changing the request it started from.
 */
package com.torvarex.haihe.common.pojo;

import com.torvarex.haihe.common.afterprocessor.IAfterProcessor;
import com.torvarex.haihe.es.agg.IEsBuildAgg;
import com.torvarex.haihe.es.parser.BaseParser;
import com.torvarex.haihe.es.result.EsResultProcessor;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The request of every search job: filters, paging, facet settings, and the processors that turn
 * the ES result into the reply. T is the parsed result type, K the raw ES result type.
 * The processors are transient: Gson builds cache keys from this object and skips them.
 */
@Data
public class HotParams<T, K> implements Serializable, Cloneable {

    /**
     * Fixed, so Java serialization does not derive a version from the class shape; changing it
     * makes earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String key;
    /**
     * Defaults used when a request leaves these unset: index "1", page 1, 10 per page, duplicate
     * off.
     */
    private String index = "1";
    private Integer page = 1;
    private Integer size = 10;
    private Boolean duplicate = false;

    private String useKeyWord;
    private Date fromDt;
    private Date toDt;
    private String day;
    private Date fromCrawlerDt;
    private Date toCrawlerDt;
    private String emptyField;
    private String nonEmptyField;
    private List<String> refererUrl;
    private List<String> sortFields;
    private String emotionTendency;
    private List<String> summaryKeywordList;
    private List<String> organizationEntity;
    private List<String> personEntity;
    private List<String> regionEntity;
    private List<String> summaryPhrase;
    private List<String> titleEntity;
    private List<Long> clusterId;
    private String description;
    private String noDescription;
    private String subject;
    private String noSubject;
    private String cluster;
    private Integer clusterFlag;
    private String facetField;
    private List<String> sourceIds;
    private String docId;
    /**
     * A Set, so a repeated id counts once.
     */
    private Set<String> docIds;
    private List<String> tbNickNames;
    private Integer facetLimit;
    private Integer facetMincount;
    private String catId;
    private List<String> newsType;
    private Integer emotionUpper;
    private Integer emotionLower;
    private List<String> entityList;
    private List<Integer> layoutIndex;
    private String city;
    private List<String> level;
    private List<String> classify;
    private List<String> pids;
    private Integer fromWordsNum;
    private Integer toWordNum;
    private String extremum;
    private String isOriginal;
    private String againFacetField;
    private List<String> province;
    private List<String> municipality;
    private List<String> prefecture;
    private List<String> keyWords;
    private List<String> noKeywords;
    private Integer planId;
    private String id;
    private Map<String, String> map;
    private String assignment;

    /**
     * Java serialization also skips transient fields, so after deserializing they are null and
     * must be set again; Lombok's equals and hashCode leave them out too.
     */
    private transient IAfterProcessor afterProcessor;
    private transient EsResultProcessor<K> esResultProcessor;
    private transient BaseParser<T, K> parser;
    private transient IEsBuildAgg iEsBuildAgg;

    @Override
    @SuppressWarnings("unchecked")
    public HotParams<T, K> clone() {
        // Cloneable is implemented, so super.clone does not throw here; wrapping the checked
        // exception lets clone() declare no throws clause.
        try {
            // Object.clone copies field references only, so the clone shares its lists, sets, map,
            // dates and processors with the original; changing one of those objects changes both.
            return (HotParams<T, K>) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
