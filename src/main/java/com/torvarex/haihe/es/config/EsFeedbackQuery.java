/*
 * Holds the parameters of one search as a plain mutable object: keyword scope and text filters,
 * entity and summary filters, time ranges, emotion filters, location and source filters, id lists,
 * paging, faceting, clustering, sorting, field-presence lists and a target index name. Six fields
 * start with a value (facet limit 1000, facet minimum count 1, page 1, page size 20,
 * clusterKeyWord false, extremum "min"), and every other field starts null. Callers fill it
 * through the setters and read it through the getters, which store and return the same references.
 * equals, hashCode and toString all walk every field in one declaration order, so two queries
 * match only when each field matches.
 */
package com.torvarex.haihe.es.config;

import com.torvarex.haihe.common.annotation.StringEnumValidation;

import java.util.List;
import java.util.Set;

/**
 * Has only the implicit no-argument constructor, so a new instance carries just the field
 * initialisers and everything else must be set afterward. The useKeyWord field carries a
 * validation annotation whose listed values are description, subject and all. Nothing in this
 * class compares a value against that list, so the getter and setter pass any string through,
 * including null.
 */
public class EsFeedbackQuery {

    /**
     * 关键词作用范围
     */
    @StringEnumValidation(values = {"description", "subject", "all"})
    private String useKeyWord;
    /**
     * 应该含有的关键词
     */
    private String contentShouldContain;
    /**
     * 不应该含有的关键词
     */
    private List<String> contentNotContains;
    /**
     * 摘要关键词
     */
    private List<String> summaryKeywords;
    /**
     * 标题
     */
    private String subject;
    /**
     * 无标题
     */
    private String noSubject;
    /**
     * 正文
     */
    private String description;
    /**
     * 无正文
     */
    private String noDescription;
    /**
     * 实体信息
     */
    private List<String> entityList;
    /**
     * 机构名称
     */
    private List<String> organizationEntity;
    /**
     * 人名
     */
    private List<String> personEntity;
    /**
     * 地区实体
     */
    private List<String> regionEntity;
    /**
     * 摘要短语
     */
    private List<String> summaryPhrase;
    /**
     * 标题实体
     */
    private List<String> titleEntity;

    /**
     * 起始时间
     */
    private String pubTimeBegin;
    /**
     * 结束时间
     */
    private String pubTimeEnd;
    /**
     * 入库时间范围起始
     */
    private String createdAtBegin;
    /**
     * 入库时间范围结束
     */
    private String createdAtEnd;

    /**
     * 情感倾向
     */
    private Integer emotionTendency;
    /**
     * 情感分析评分，上边界
     */
    private Integer emotionScoreUpper;

    /**
     * 情感分析评分，下边界
     */
    private Integer emotionScoreLower;

    /**
     * 情感分析评分，精确值
     */
    private Integer emotionScore;

    /**
     * 情感倾向列表
     */
    private List<Integer> emotionTendencys;

    /**
     * 网站链接
     */
    private List<String> refererUrl;
    /**
     * 上级来源
     */
    private String parentSource;
    /**
     * 舆情身份标识
     */
    private String id;
    /**
     * 国家
     */
    private String country;
    /**
     * 省份
     */
    private List<String> province;

    /**
     * 城市
     */
    private List<String> municipality;
    /**
     * 地级市
     */
    private List<String> prefecture;
    /**
     * 贴吧
     */
    private List<String> tbNicknames;
    /**
     * 来源
     */
    private String source;

    /**
     * 来源
     */
    private List<String> sources;
    /**
     * 来源ID
     */
    private List<Integer> sourceIds;
    /**
     * 舆情id列表
     */
    private Set<String> ids;
    /**
     * 分面查询的个数
     */
    private Integer facetLimit = 1000;
    /**
     * facet字段为空不返回
     */
    private Integer facetMincount = 1;
    /**
     * 页码
     */
    private Integer pageIndex = 1;
    /**
     * 每页个数
     */
    private Integer pageSize = 20;
    /**
     * 分面字段
     */
    private String facetField;

    /**
     * 分面字段
     */
    private String againFacetField;
    /**
     * 分面字段，多个
     */
    private List<String> facetFields;
    /**
     * 是否关联聚类数据
     */
    private Integer clusterFlag;
    /**
     * 聚类ID
     */
    private List<Long> clusterId;
    /**
     * 多字段的排序
     */
    private List<String> sortingMethods;
    /**
     * 是否关联聚类的数据
     */
    private String cluster;
    /**
     * 是否为空字段
     */
    private List<String> emptyField;
    /**
     * 不为空字段
     */
    private List<String> nonEmptyField;
    /**
     * es索引名称
     */
    private String indexName;
    /**
     * 聚类关键词使用 与
     */
    private boolean clusterKeyWord = false;
    /**
     * 关键词权重百分比起始值
     */
    private Integer fromWordsNum;

    /**
     * 关键词权重百分比最终值
     */
    private Integer toWordNum;

    /**
     * 关键词权重查询极值
     */
    private String extremum = "min";
    /**
     * 舆情类型
     */
    private List<String> classify;
    /**
     * 是否为原创
     */
    private String isOriginal;

    /**
     * 版面索引
     */
    private List<Integer> layoutIndex;

    /**
     * 舆情id列表
     */
    private List<String> pids;

    /**
     * 舆情等级
     */
    private List<String> level;

    /**
     * A single city string, unlike province, municipality and prefecture, which are lists. It has
     * no initialiser, so it is null until set. It is the last field read by equals and hashCode,
     * so equals returns its result directly from this field's comparison.
     */
    private String city;

    /**
     * Returns whatever string was last stored, or null if the setter was never called. The field
     * annotation lists description, subject and all, but this getter does no check, so the
     * returned value can lie outside that list.
     */
    public String getUseKeyWord() {
        return this.useKeyWord;
    }

    /**
     * A single string, not a list, unlike contentNotContains just below. A caller that needs
     * several required terms has to encode them inside this one value.
     */
    public String getContentShouldContain() {
        return this.contentShouldContain;
    }

    /**
     * Returns the stored list itself, not a copy. Adding or removing elements through the returned
     * list changes this query, and equals and hashCode read the same list. An object used as a
     * hash key therefore changes its hash when the list is edited.
     */
    public List<String> getContentNotContains() {
        return this.contentNotContains;
    }

    public List<String> getSummaryKeywords() {
        return this.summaryKeywords;
    }

    /**
     * subject and noSubject are two independent strings. Nothing here stops both from being set at
     * once or checks that they agree. The same holds for description and noDescription.
     */
    public String getSubject() {
        return this.subject;
    }

    public String getNoSubject() {
        return this.noSubject;
    }

    public String getDescription() {
        return this.description;
    }

    public String getNoDescription() {
        return this.noDescription;
    }

    /**
     * The entity lists (entityList, organizationEntity, personEntity, regionEntity, titleEntity)
     * are separate fields with no link between them here. A name present in one list is not copied
     * into or checked against the others.
     */
    public List<String> getEntityList() {
        return this.entityList;
    }

    public List<String> getOrganizationEntity() {
        return this.organizationEntity;
    }

    public List<String> getPersonEntity() {
        return this.personEntity;
    }

    public List<String> getRegionEntity() {
        return this.regionEntity;
    }

    public List<String> getSummaryPhrase() {
        return this.summaryPhrase;
    }

    public List<String> getTitleEntity() {
        return this.titleEntity;
    }

    /**
     * The time bounds are kept as raw strings, with no parsing and no ordering check, so a begin
     * value later than the end value is stored as given. equals compares them as text, so the same
     * instant written in two formats counts as different.
     */
    public String getPubTimeBegin() {
        return this.pubTimeBegin;
    }

    public String getPubTimeEnd() {
        return this.pubTimeEnd;
    }

    /**
     * The stored-time range is held apart from the publish-time range above. Either bound may be
     * null on its own, which leaves that side open as far as this object is concerned.
     */
    public String getCreatedAtBegin() {
        return this.createdAtBegin;
    }

    public String getCreatedAtEnd() {
        return this.createdAtEnd;
    }

    /**
     * A boxed Integer that is null when unset. Assigning it to an int unboxes it and throws
     * NullPointerException on null. It is independent of the list returned by getEmotionTendencys,
     * and both are compared in equals.
     */
    public Integer getEmotionTendency() {
        return this.emotionTendency;
    }

    /**
     * The upper bound, lower bound and exact score are three independent fields. Nothing here
     * checks that lower is at most upper, or that emotionScore lies between them. Any combination
     * is stored as given.
     */
    public Integer getEmotionScoreUpper() {
        return this.emotionScoreUpper;
    }

    public Integer getEmotionScoreLower() {
        return this.emotionScoreLower;
    }

    public Integer getEmotionScore() {
        return this.emotionScore;
    }

    /**
     * A list of tendency values, separate from the single emotionTendency. List equality is
     * order-sensitive, so [1, 2] and [2, 1] make two queries unequal.
     */
    public List<Integer> getEmotionTendencys() {
        return this.emotionTendencys;
    }

    public List<String> getRefererUrl() {
        return this.refererUrl;
    }

    public String getParentSource() {
        return this.parentSource;
    }

    /**
     * A single id string, separate from the ids set and the pids list. The three are compared one
     * after another in equals, with no merging between them.
     */
    public String getId() {
        return this.id;
    }

    public String getCountry() {
        return this.country;
    }

    /**
     * Region filters mix forms: country is one string, while province, municipality and prefecture
     * are lists. A null list and an empty list are different values to equals.
     */
    public List<String> getProvince() {
        return this.province;
    }

    public List<String> getMunicipality() {
        return this.municipality;
    }

    public List<String> getPrefecture() {
        return this.prefecture;
    }

    public List<String> getTbNicknames() {
        return this.tbNicknames;
    }

    /**
     * source is a single string and sources is a list of strings, both next to the integer
     * sourceIds list. All three are stored and compared independently.
     */
    public String getSource() {
        return this.source;
    }

    public List<String> getSources() {
        return this.sources;
    }

    public List<Integer> getSourceIds() {
        return this.sourceIds;
    }

    /**
     * The only Set-typed field. Its equality uses Set.equals, which ignores order and cannot hold
     * duplicates. By contrast, pids at getPids is a List, where [a, b] and [b, a] differ.
     */
    public Set<String> getIds() {
        return this.ids;
    }

    /**
     * Starts at 1000 from the field initialiser. If a caller sets null, this returns null, and
     * unboxing that value into an int throws.
     */
    public Integer getFacetLimit() {
        return this.facetLimit;
    }

    /**
     * Starts at 1. Like facetLimit, it is boxed, so a null set through the setter comes back as
     * null rather than falling back to the default.
     */
    public Integer getFacetMincount() {
        return this.facetMincount;
    }

    /**
     * Starts at 1, and page size starts at 20. Nothing here turns them into an offset or bounds
     * them, so zero, negative or very large values are stored and returned unchanged.
     */
    public Integer getPageIndex() {
        return this.pageIndex;
    }

    public Integer getPageSize() {
        return this.pageSize;
    }

    /**
     * facetField, againFacetField and facetFields are three separate fields. Setting one does not
     * fill or clear the others.
     */
    public String getFacetField() {
        return this.facetField;
    }

    public String getAgainFacetField() {
        return this.againFacetField;
    }

    public List<String> getFacetFields() {
        return this.facetFields;
    }

    /**
     * Three cluster-related values live side by side and are never kept in step here: clusterFlag
     * as an Integer, cluster as a String, and clusterKeyWord as a primitive boolean.
     */
    public Integer getClusterFlag() {
        return this.clusterFlag;
    }

    public List<Long> getClusterId() {
        return this.clusterId;
    }

    /**
     * Held as a List, so the order the caller supplies is kept. Two queries listing the same
     * methods in a different order are unequal.
     */
    public List<String> getSortingMethods() {
        return this.sortingMethods;
    }

    public String getCluster() {
        return this.cluster;
    }

    /**
     * emptyField and nonEmptyField are separate lists. Nothing here stops one field name from
     * appearing in both.
     */
    public List<String> getEmptyField() {
        return this.emptyField;
    }

    public List<String> getNonEmptyField() {
        return this.nonEmptyField;
    }

    public String getIndexName() {
        return this.indexName;
    }

    /**
     * Uses the is-prefix because the field is a primitive boolean. It can never be null, it
     * defaults to false, and equals compares it with != rather than an equals call.
     */
    public boolean isClusterKeyWord() {
        return this.clusterKeyWord;
    }

    /**
     * fromWordsNum and toWordNum (spelled differently) are independent boxed values. No check here
     * keeps from at or below to, and either may be null.
     */
    public Integer getFromWordsNum() {
        return this.fromWordsNum;
    }

    public Integer getToWordNum() {
        return this.toWordNum;
    }

    /**
     * Starts as "min" from the field initialiser. Any other string, or null, can replace it
     * through the setter, since nothing here limits the value.
     */
    public String getExtremum() {
        return this.extremum;
    }

    public List<String> getClassify() {
        return this.classify;
    }

    /**
     * Held as a String rather than a boolean, so equals compares it as text: "1" and "true" are
     * different values.
     */
    public String getIsOriginal() {
        return this.isOriginal;
    }

    /**
     * A list of Integers whose element order matters to equals and hashCode, since both use List
     * semantics.
     */
    public List<Integer> getLayoutIndex() {
        return this.layoutIndex;
    }

    public List<String> getPids() {
        return this.pids;
    }

    /**
     * A list of strings compared in order. Like every other list field, it is returned as the
     * stored reference.
     */
    public List<String> getLevel() {
        return this.level;
    }

    /**
     * Returns the single city string, which is null until setCity is called.
     */
    public String getCity() {
        return this.city;
    }

    /**
     * Stores the value as given. This class never compares it with the annotation's listed values,
     * so an out-of-range string or null is kept until something else reads the annotation.
     */
    public void setUseKeyWord(final String useKeyWord) {
        this.useKeyWord = useKeyWord;
    }

    public void setContentShouldContain(final String contentShouldContain) {
        this.contentShouldContain = contentShouldContain;
    }

    /**
     * Keeps the caller's list reference rather than a copy. Later changes the caller makes to that
     * list show up in this query, and in its equals and hashCode results.
     */
    public void setContentNotContains(final List<String> contentNotContains) {
        this.contentNotContains = contentNotContains;
    }

    public void setSummaryKeywords(final List<String> summaryKeywords) {
        this.summaryKeywords = summaryKeywords;
    }

    public void setSubject(final String subject) {
        this.subject = subject;
    }

    public void setNoSubject(final String noSubject) {
        this.noSubject = noSubject;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setNoDescription(final String noDescription) {
        this.noDescription = noDescription;
    }

    public void setEntityList(final List<String> entityList) {
        this.entityList = entityList;
    }

    public void setOrganizationEntity(final List<String> organizationEntity) {
        this.organizationEntity = organizationEntity;
    }

    public void setPersonEntity(final List<String> personEntity) {
        this.personEntity = personEntity;
    }

    public void setRegionEntity(final List<String> regionEntity) {
        this.regionEntity = regionEntity;
    }

    public void setSummaryPhrase(final List<String> summaryPhrase) {
        this.summaryPhrase = summaryPhrase;
    }

    public void setTitleEntity(final List<String> titleEntity) {
        this.titleEntity = titleEntity;
    }

    /**
     * Accepts any string, including an empty one or null. No format or ordering against pubTimeEnd
     * is enforced at this point.
     */
    public void setPubTimeBegin(final String pubTimeBegin) {
        this.pubTimeBegin = pubTimeBegin;
    }

    public void setPubTimeEnd(final String pubTimeEnd) {
        this.pubTimeEnd = pubTimeEnd;
    }

    public void setCreatedAtBegin(final String createdAtBegin) {
        this.createdAtBegin = createdAtBegin;
    }

    public void setCreatedAtEnd(final String createdAtEnd) {
        this.createdAtEnd = createdAtEnd;
    }

    /**
     * Accepts null, which clears the filter value. Passing a number does not touch
     * emotionTendencys or the score fields.
     */
    public void setEmotionTendency(final Integer emotionTendency) {
        this.emotionTendency = emotionTendency;
    }

    public void setEmotionScoreUpper(final Integer emotionScoreUpper) {
        this.emotionScoreUpper = emotionScoreUpper;
    }

    public void setEmotionScoreLower(final Integer emotionScoreLower) {
        this.emotionScoreLower = emotionScoreLower;
    }

    public void setEmotionScore(final Integer emotionScore) {
        this.emotionScore = emotionScore;
    }

    public void setEmotionTendencys(final List<Integer> emotionTendencys) {
        this.emotionTendencys = emotionTendencys;
    }

    public void setRefererUrl(final List<String> refererUrl) {
        this.refererUrl = refererUrl;
    }

    public void setParentSource(final String parentSource) {
        this.parentSource = parentSource;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setCountry(final String country) {
        this.country = country;
    }

    public void setProvince(final List<String> province) {
        this.province = province;
    }

    public void setMunicipality(final List<String> municipality) {
        this.municipality = municipality;
    }

    public void setPrefecture(final List<String> prefecture) {
        this.prefecture = prefecture;
    }

    public void setTbNicknames(final List<String> tbNicknames) {
        this.tbNicknames = tbNicknames;
    }

    public void setSource(final String source) {
        this.source = source;
    }

    public void setSources(final List<String> sources) {
        this.sources = sources;
    }

    public void setSourceIds(final List<Integer> sourceIds) {
        this.sourceIds = sourceIds;
    }

    /**
     * Stores the caller's Set. Duplicate ids collapse inside a Set, and its order does not matter
     * to equals.
     */
    public void setIds(final Set<String> ids) {
        this.ids = ids;
    }

    /**
     * Replaces the initial 1000 outright. Passing null leaves the field null, with no fallback to
     * the earlier default.
     */
    public void setFacetLimit(final Integer facetLimit) {
        this.facetLimit = facetLimit;
    }

    public void setFacetMincount(final Integer facetMincount) {
        this.facetMincount = facetMincount;
    }

    /**
     * Replaces the initial page 1. No range check is done, so 0 or a negative number is stored as
     * given.
     */
    public void setPageIndex(final Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Replaces the initial size of 20 with the given value, including null or 0, without any
     * limit.
     */
    public void setPageSize(final Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setFacetField(final String facetField) {
        this.facetField = facetField;
    }

    public void setAgainFacetField(final String againFacetField) {
        this.againFacetField = againFacetField;
    }

    public void setFacetFields(final List<String> facetFields) {
        this.facetFields = facetFields;
    }

    public void setClusterFlag(final Integer clusterFlag) {
        this.clusterFlag = clusterFlag;
    }

    public void setClusterId(final List<Long> clusterId) {
        this.clusterId = clusterId;
    }

    public void setSortingMethods(final List<String> sortingMethods) {
        this.sortingMethods = sortingMethods;
    }

    public void setCluster(final String cluster) {
        this.cluster = cluster;
    }

    public void setEmptyField(final List<String> emptyField) {
        this.emptyField = emptyField;
    }

    public void setNonEmptyField(final List<String> nonEmptyField) {
        this.nonEmptyField = nonEmptyField;
    }

    public void setIndexName(final String indexName) {
        this.indexName = indexName;
    }

    /**
     * Takes a primitive, so a null cannot be stored. The field is only ever true or false.
     */
    public void setClusterKeyWord(final boolean clusterKeyWord) {
        this.clusterKeyWord = clusterKeyWord;
    }

    public void setFromWordsNum(final Integer fromWordsNum) {
        this.fromWordsNum = fromWordsNum;
    }

    public void setToWordNum(final Integer toWordNum) {
        this.toWordNum = toWordNum;
    }

    /**
     * Overwrites the "min" default. Setting null makes getExtremum return null from then on.
     */
    public void setExtremum(final String extremum) {
        this.extremum = extremum;
    }

    public void setClassify(final List<String> classify) {
        this.classify = classify;
    }

    public void setIsOriginal(final String isOriginal) {
        this.isOriginal = isOriginal;
    }

    public void setLayoutIndex(final List<Integer> layoutIndex) {
        this.layoutIndex = layoutIndex;
    }

    public void setPids(final List<String> pids) {
        this.pids = pids;
    }

    public void setLevel(final List<String> level) {
        this.level = level;
    }

    /**
     * Sets the single city value, which also serves as the final field checked by equals.
     */
    public void setCity(final String city) {
        this.city = city;
    }

    /**
     * Compares every field in declaration order and returns false at the first mismatch. Two nulls
     * count as equal, and a null never equals a non-null value. Lists and the set are compared
     * through their own equals, and the primitive flag is compared with !=.
     */
    @Override
    public boolean equals(final Object o) {
        // The same reference is always equal to itself, so the field walk is skipped.
        if (o == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here without any further
        // checks.
        if (!(o instanceof EsFeedbackQuery)) {
            return false;
        }
        final EsFeedbackQuery other = (EsFeedbackQuery) o;
        // Asks the other object, not this one, whether it accepts the comparison. A subclass that
        // overrides canEqual to reject plain instances then makes both directions of equals return
        // false together.
        if (!other.canEqual(this)) {
            return false;
        }
        // Each labelled block follows one pattern. break jumps past the block's return false when
        // both values are null or both are equal, and falling through to return false means one
        // side is null or the two differ. Example: null against "all" skips both breaks and
        // returns false.
        final Object this$useKeyWord = this.getUseKeyWord();
        final Object other$useKeyWord = other.getUseKeyWord();
        useKeyWordCheck:
        {
            if (this$useKeyWord == null) {
                if (other$useKeyWord == null) {
                    break useKeyWordCheck;
                }
            } else if (this$useKeyWord.equals(other$useKeyWord)) {
                break useKeyWordCheck;
            }
            return false;
        }
        final Object this$contentShouldContain = this.getContentShouldContain();
        final Object other$contentShouldContain = other.getContentShouldContain();
        contentShouldContainCheck:
        {
            if (this$contentShouldContain == null) {
                if (other$contentShouldContain == null) {
                    break contentShouldContainCheck;
                }
            } else if (this$contentShouldContain.equals(other$contentShouldContain)) {
                break contentShouldContainCheck;
            }
            return false;
        }
        // A List comparison checks size and then each element in order. So ["a", "b"] against
        // ["b", "a"] is unequal, and a null list against an empty list is also unequal, because
        // one side is null.
        final Object this$contentNotContains = this.getContentNotContains();
        final Object other$contentNotContains = other.getContentNotContains();
        contentNotContainsCheck:
        {
            if (this$contentNotContains == null) {
                if (other$contentNotContains == null) {
                    break contentNotContainsCheck;
                }
            } else if (this$contentNotContains.equals(other$contentNotContains)) {
                break contentNotContainsCheck;
            }
            return false;
        }
        final Object this$summaryKeywords = this.getSummaryKeywords();
        final Object other$summaryKeywords = other.getSummaryKeywords();
        summaryKeywordsCheck:
        {
            if (this$summaryKeywords == null) {
                if (other$summaryKeywords == null) {
                    break summaryKeywordsCheck;
                }
            } else if (this$summaryKeywords.equals(other$summaryKeywords)) {
                break summaryKeywordsCheck;
            }
            return false;
        }
        final Object this$subject = this.getSubject();
        final Object other$subject = other.getSubject();
        subjectCheck:
        {
            if (this$subject == null) {
                if (other$subject == null) {
                    break subjectCheck;
                }
            } else if (this$subject.equals(other$subject)) {
                break subjectCheck;
            }
            return false;
        }
        final Object this$noSubject = this.getNoSubject();
        final Object other$noSubject = other.getNoSubject();
        noSubjectCheck:
        {
            if (this$noSubject == null) {
                if (other$noSubject == null) {
                    break noSubjectCheck;
                }
            } else if (this$noSubject.equals(other$noSubject)) {
                break noSubjectCheck;
            }
            return false;
        }
        final Object this$description = this.getDescription();
        final Object other$description = other.getDescription();
        descriptionCheck:
        {
            if (this$description == null) {
                if (other$description == null) {
                    break descriptionCheck;
                }
            } else if (this$description.equals(other$description)) {
                break descriptionCheck;
            }
            return false;
        }
        final Object this$noDescription = this.getNoDescription();
        final Object other$noDescription = other.getNoDescription();
        noDescriptionCheck:
        {
            if (this$noDescription == null) {
                if (other$noDescription == null) {
                    break noDescriptionCheck;
                }
            } else if (this$noDescription.equals(other$noDescription)) {
                break noDescriptionCheck;
            }
            return false;
        }
        final Object this$entityList = this.getEntityList();
        final Object other$entityList = other.getEntityList();
        entityListCheck:
        {
            if (this$entityList == null) {
                if (other$entityList == null) {
                    break entityListCheck;
                }
            } else if (this$entityList.equals(other$entityList)) {
                break entityListCheck;
            }
            return false;
        }
        final Object this$organizationEntity = this.getOrganizationEntity();
        final Object other$organizationEntity = other.getOrganizationEntity();
        organizationEntityCheck:
        {
            if (this$organizationEntity == null) {
                if (other$organizationEntity == null) {
                    break organizationEntityCheck;
                }
            } else if (this$organizationEntity.equals(other$organizationEntity)) {
                break organizationEntityCheck;
            }
            return false;
        }
        final Object this$personEntity = this.getPersonEntity();
        final Object other$personEntity = other.getPersonEntity();
        personEntityCheck:
        {
            if (this$personEntity == null) {
                if (other$personEntity == null) {
                    break personEntityCheck;
                }
            } else if (this$personEntity.equals(other$personEntity)) {
                break personEntityCheck;
            }
            return false;
        }
        final Object this$regionEntity = this.getRegionEntity();
        final Object other$regionEntity = other.getRegionEntity();
        regionEntityCheck:
        {
            if (this$regionEntity == null) {
                if (other$regionEntity == null) {
                    break regionEntityCheck;
                }
            } else if (this$regionEntity.equals(other$regionEntity)) {
                break regionEntityCheck;
            }
            return false;
        }
        final Object this$summaryPhrase = this.getSummaryPhrase();
        final Object other$summaryPhrase = other.getSummaryPhrase();
        summaryPhraseCheck:
        {
            if (this$summaryPhrase == null) {
                if (other$summaryPhrase == null) {
                    break summaryPhraseCheck;
                }
            } else if (this$summaryPhrase.equals(other$summaryPhrase)) {
                break summaryPhraseCheck;
            }
            return false;
        }
        final Object this$titleEntity = this.getTitleEntity();
        final Object other$titleEntity = other.getTitleEntity();
        titleEntityCheck:
        {
            if (this$titleEntity == null) {
                if (other$titleEntity == null) {
                    break titleEntityCheck;
                }
            } else if (this$titleEntity.equals(other$titleEntity)) {
                break titleEntityCheck;
            }
            return false;
        }
        // Time bounds compare as strings, so values that differ only in formatting, such as
        // spacing, make the queries unequal.
        final Object this$pubTimeBegin = this.getPubTimeBegin();
        final Object other$pubTimeBegin = other.getPubTimeBegin();
        pubTimeBeginCheck:
        {
            if (this$pubTimeBegin == null) {
                if (other$pubTimeBegin == null) {
                    break pubTimeBeginCheck;
                }
            } else if (this$pubTimeBegin.equals(other$pubTimeBegin)) {
                break pubTimeBeginCheck;
            }
            return false;
        }
        final Object this$pubTimeEnd = this.getPubTimeEnd();
        final Object other$pubTimeEnd = other.getPubTimeEnd();
        pubTimeEndCheck:
        {
            if (this$pubTimeEnd == null) {
                if (other$pubTimeEnd == null) {
                    break pubTimeEndCheck;
                }
            } else if (this$pubTimeEnd.equals(other$pubTimeEnd)) {
                break pubTimeEndCheck;
            }
            return false;
        }
        final Object this$createdAtBegin = this.getCreatedAtBegin();
        final Object other$createdAtBegin = other.getCreatedAtBegin();
        createdAtBeginCheck:
        {
            if (this$createdAtBegin == null) {
                if (other$createdAtBegin == null) {
                    break createdAtBeginCheck;
                }
            } else if (this$createdAtBegin.equals(other$createdAtBegin)) {
                break createdAtBeginCheck;
            }
            return false;
        }
        final Object this$createdAtEnd = this.getCreatedAtEnd();
        final Object other$createdAtEnd = other.getCreatedAtEnd();
        createdAtEndCheck:
        {
            if (this$createdAtEnd == null) {
                if (other$createdAtEnd == null) {
                    break createdAtEndCheck;
                }
            } else if (this$createdAtEnd.equals(other$createdAtEnd)) {
                break createdAtEndCheck;
            }
            return false;
        }
        // Integer.equals compares numeric value. Two separate Integer objects holding 200 are
        // equal here, even where comparing them with == could say otherwise.
        final Object this$emotionTendency = this.getEmotionTendency();
        final Object other$emotionTendency = other.getEmotionTendency();
        emotionTendencyCheck:
        {
            if (this$emotionTendency == null) {
                if (other$emotionTendency == null) {
                    break emotionTendencyCheck;
                }
            } else if (this$emotionTendency.equals(other$emotionTendency)) {
                break emotionTendencyCheck;
            }
            return false;
        }
        final Object this$emotionScoreUpper = this.getEmotionScoreUpper();
        final Object other$emotionScoreUpper = other.getEmotionScoreUpper();
        emotionScoreUpperCheck:
        {
            if (this$emotionScoreUpper == null) {
                if (other$emotionScoreUpper == null) {
                    break emotionScoreUpperCheck;
                }
            } else if (this$emotionScoreUpper.equals(other$emotionScoreUpper)) {
                break emotionScoreUpperCheck;
            }
            return false;
        }
        final Object this$emotionScoreLower = this.getEmotionScoreLower();
        final Object other$emotionScoreLower = other.getEmotionScoreLower();
        emotionScoreLowerCheck:
        {
            if (this$emotionScoreLower == null) {
                if (other$emotionScoreLower == null) {
                    break emotionScoreLowerCheck;
                }
            } else if (this$emotionScoreLower.equals(other$emotionScoreLower)) {
                break emotionScoreLowerCheck;
            }
            return false;
        }
        final Object this$emotionScore = this.getEmotionScore();
        final Object other$emotionScore = other.getEmotionScore();
        emotionScoreCheck:
        {
            if (this$emotionScore == null) {
                if (other$emotionScore == null) {
                    break emotionScoreCheck;
                }
            } else if (this$emotionScore.equals(other$emotionScore)) {
                break emotionScoreCheck;
            }
            return false;
        }
        final Object this$emotionTendencys = this.getEmotionTendencys();
        final Object other$emotionTendencys = other.getEmotionTendencys();
        emotionTendencysCheck:
        {
            if (this$emotionTendencys == null) {
                if (other$emotionTendencys == null) {
                    break emotionTendencysCheck;
                }
            } else if (this$emotionTendencys.equals(other$emotionTendencys)) {
                break emotionTendencysCheck;
            }
            return false;
        }
        final Object this$refererUrl = this.getRefererUrl();
        final Object other$refererUrl = other.getRefererUrl();
        refererUrlCheck:
        {
            if (this$refererUrl == null) {
                if (other$refererUrl == null) {
                    break refererUrlCheck;
                }
            } else if (this$refererUrl.equals(other$refererUrl)) {
                break refererUrlCheck;
            }
            return false;
        }
        final Object this$parentSource = this.getParentSource();
        final Object other$parentSource = other.getParentSource();
        parentSourceCheck:
        {
            if (this$parentSource == null) {
                if (other$parentSource == null) {
                    break parentSourceCheck;
                }
            } else if (this$parentSource.equals(other$parentSource)) {
                break parentSourceCheck;
            }
            return false;
        }
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        idCheck:
        {
            if (this$id == null) {
                if (other$id == null) {
                    break idCheck;
                }
            } else if (this$id.equals(other$id)) {
                break idCheck;
            }
            return false;
        }
        final Object this$country = this.getCountry();
        final Object other$country = other.getCountry();
        countryCheck:
        {
            if (this$country == null) {
                if (other$country == null) {
                    break countryCheck;
                }
            } else if (this$country.equals(other$country)) {
                break countryCheck;
            }
            return false;
        }
        final Object this$province = this.getProvince();
        final Object other$province = other.getProvince();
        provinceCheck:
        {
            if (this$province == null) {
                if (other$province == null) {
                    break provinceCheck;
                }
            } else if (this$province.equals(other$province)) {
                break provinceCheck;
            }
            return false;
        }
        final Object this$municipality = this.getMunicipality();
        final Object other$municipality = other.getMunicipality();
        municipalityCheck:
        {
            if (this$municipality == null) {
                if (other$municipality == null) {
                    break municipalityCheck;
                }
            } else if (this$municipality.equals(other$municipality)) {
                break municipalityCheck;
            }
            return false;
        }
        final Object this$prefecture = this.getPrefecture();
        final Object other$prefecture = other.getPrefecture();
        prefectureCheck:
        {
            if (this$prefecture == null) {
                if (other$prefecture == null) {
                    break prefectureCheck;
                }
            } else if (this$prefecture.equals(other$prefecture)) {
                break prefectureCheck;
            }
            return false;
        }
        final Object this$tbNicknames = this.getTbNicknames();
        final Object other$tbNicknames = other.getTbNicknames();
        tbNicknamesCheck:
        {
            if (this$tbNicknames == null) {
                if (other$tbNicknames == null) {
                    break tbNicknamesCheck;
                }
            } else if (this$tbNicknames.equals(other$tbNicknames)) {
                break tbNicknamesCheck;
            }
            return false;
        }
        final Object this$source = this.getSource();
        final Object other$source = other.getSource();
        sourceCheck:
        {
            if (this$source == null) {
                if (other$source == null) {
                    break sourceCheck;
                }
            } else if (this$source.equals(other$source)) {
                break sourceCheck;
            }
            return false;
        }
        final Object this$sources = this.getSources();
        final Object other$sources = other.getSources();
        sourcesCheck:
        {
            if (this$sources == null) {
                if (other$sources == null) {
                    break sourcesCheck;
                }
            } else if (this$sources.equals(other$sources)) {
                break sourcesCheck;
            }
            return false;
        }
        final Object this$sourceIds = this.getSourceIds();
        final Object other$sourceIds = other.getSourceIds();
        sourceIdsCheck:
        {
            if (this$sourceIds == null) {
                if (other$sourceIds == null) {
                    break sourceIdsCheck;
                }
            } else if (this$sourceIds.equals(other$sourceIds)) {
                break sourceIdsCheck;
            }
            return false;
        }
        // Set.equals ignores order, so {x, y} and {y, x} pass this check, unlike the list-valued
        // fields.
        final Object this$ids = this.getIds();
        final Object other$ids = other.getIds();
        idsCheck:
        {
            if (this$ids == null) {
                if (other$ids == null) {
                    break idsCheck;
                }
            } else if (this$ids.equals(other$ids)) {
                break idsCheck;
            }
            return false;
        }
        // Two new instances both hold the default 1000 here, so this check passes unless a setter
        // changed one side.
        final Object this$facetLimit = this.getFacetLimit();
        final Object other$facetLimit = other.getFacetLimit();
        facetLimitCheck:
        {
            if (this$facetLimit == null) {
                if (other$facetLimit == null) {
                    break facetLimitCheck;
                }
            } else if (this$facetLimit.equals(other$facetLimit)) {
                break facetLimitCheck;
            }
            return false;
        }
        final Object this$facetMincount = this.getFacetMincount();
        final Object other$facetMincount = other.getFacetMincount();
        facetMincountCheck:
        {
            if (this$facetMincount == null) {
                if (other$facetMincount == null) {
                    break facetMincountCheck;
                }
            } else if (this$facetMincount.equals(other$facetMincount)) {
                break facetMincountCheck;
            }
            return false;
        }
        final Object this$pageIndex = this.getPageIndex();
        final Object other$pageIndex = other.getPageIndex();
        pageIndexCheck:
        {
            if (this$pageIndex == null) {
                if (other$pageIndex == null) {
                    break pageIndexCheck;
                }
            } else if (this$pageIndex.equals(other$pageIndex)) {
                break pageIndexCheck;
            }
            return false;
        }
        final Object this$pageSize = this.getPageSize();
        final Object other$pageSize = other.getPageSize();
        pageSizeCheck:
        {
            if (this$pageSize == null) {
                if (other$pageSize == null) {
                    break pageSizeCheck;
                }
            } else if (this$pageSize.equals(other$pageSize)) {
                break pageSizeCheck;
            }
            return false;
        }
        final Object this$facetField = this.getFacetField();
        final Object other$facetField = other.getFacetField();
        facetFieldCheck:
        {
            if (this$facetField == null) {
                if (other$facetField == null) {
                    break facetFieldCheck;
                }
            } else if (this$facetField.equals(other$facetField)) {
                break facetFieldCheck;
            }
            return false;
        }
        final Object this$againFacetField = this.getAgainFacetField();
        final Object other$againFacetField = other.getAgainFacetField();
        againFacetFieldCheck:
        {
            if (this$againFacetField == null) {
                if (other$againFacetField == null) {
                    break againFacetFieldCheck;
                }
            } else if (this$againFacetField.equals(other$againFacetField)) {
                break againFacetFieldCheck;
            }
            return false;
        }
        final Object this$facetFields = this.getFacetFields();
        final Object other$facetFields = other.getFacetFields();
        facetFieldsCheck:
        {
            if (this$facetFields == null) {
                if (other$facetFields == null) {
                    break facetFieldsCheck;
                }
            } else if (this$facetFields.equals(other$facetFields)) {
                break facetFieldsCheck;
            }
            return false;
        }
        final Object this$clusterFlag = this.getClusterFlag();
        final Object other$clusterFlag = other.getClusterFlag();
        clusterFlagCheck:
        {
            if (this$clusterFlag == null) {
                if (other$clusterFlag == null) {
                    break clusterFlagCheck;
                }
            } else if (this$clusterFlag.equals(other$clusterFlag)) {
                break clusterFlagCheck;
            }
            return false;
        }
        final Object this$clusterId = this.getClusterId();
        final Object other$clusterId = other.getClusterId();
        clusterIdCheck:
        {
            if (this$clusterId == null) {
                if (other$clusterId == null) {
                    break clusterIdCheck;
                }
            } else if (this$clusterId.equals(other$clusterId)) {
                break clusterIdCheck;
            }
            return false;
        }
        final Object this$sortingMethods = this.getSortingMethods();
        final Object other$sortingMethods = other.getSortingMethods();
        sortingMethodsCheck:
        {
            if (this$sortingMethods == null) {
                if (other$sortingMethods == null) {
                    break sortingMethodsCheck;
                }
            } else if (this$sortingMethods.equals(other$sortingMethods)) {
                break sortingMethodsCheck;
            }
            return false;
        }
        final Object this$cluster = this.getCluster();
        final Object other$cluster = other.getCluster();
        clusterCheck:
        {
            if (this$cluster == null) {
                if (other$cluster == null) {
                    break clusterCheck;
                }
            } else if (this$cluster.equals(other$cluster)) {
                break clusterCheck;
            }
            return false;
        }
        final Object this$emptyField = this.getEmptyField();
        final Object other$emptyField = other.getEmptyField();
        emptyFieldCheck:
        {
            if (this$emptyField == null) {
                if (other$emptyField == null) {
                    break emptyFieldCheck;
                }
            } else if (this$emptyField.equals(other$emptyField)) {
                break emptyFieldCheck;
            }
            return false;
        }
        final Object this$nonEmptyField = this.getNonEmptyField();
        final Object other$nonEmptyField = other.getNonEmptyField();
        nonEmptyFieldCheck:
        {
            if (this$nonEmptyField == null) {
                if (other$nonEmptyField == null) {
                    break nonEmptyFieldCheck;
                }
            } else if (this$nonEmptyField.equals(other$nonEmptyField)) {
                break nonEmptyFieldCheck;
            }
            return false;
        }
        final Object this$indexName = this.getIndexName();
        final Object other$indexName = other.getIndexName();
        indexNameCheck:
        {
            if (this$indexName == null) {
                if (other$indexName == null) {
                    break indexNameCheck;
                }
            } else if (this$indexName.equals(other$indexName)) {
                break indexNameCheck;
            }
            return false;
        }
        // The primitive flag has no null case, so a plain inequality test decides it directly.
        if (this.isClusterKeyWord() != other.isClusterKeyWord()) {
            return false;
        }
        final Object this$fromWordsNum = this.getFromWordsNum();
        final Object other$fromWordsNum = other.getFromWordsNum();
        fromWordsNumCheck:
        {
            if (this$fromWordsNum == null) {
                if (other$fromWordsNum == null) {
                    break fromWordsNumCheck;
                }
            } else if (this$fromWordsNum.equals(other$fromWordsNum)) {
                break fromWordsNumCheck;
            }
            return false;
        }
        final Object this$toWordNum = this.getToWordNum();
        final Object other$toWordNum = other.getToWordNum();
        toWordNumCheck:
        {
            if (this$toWordNum == null) {
                if (other$toWordNum == null) {
                    break toWordNumCheck;
                }
            } else if (this$toWordNum.equals(other$toWordNum)) {
                break toWordNumCheck;
            }
            return false;
        }
        // Two new instances both hold "min" and pass. Setting one side to null while the other
        // keeps "min" fails this check.
        final Object this$extremum = this.getExtremum();
        final Object other$extremum = other.getExtremum();
        extremumCheck:
        {
            if (this$extremum == null) {
                if (other$extremum == null) {
                    break extremumCheck;
                }
            } else if (this$extremum.equals(other$extremum)) {
                break extremumCheck;
            }
            return false;
        }
        final Object this$classify = this.getClassify();
        final Object other$classify = other.getClassify();
        classifyCheck:
        {
            if (this$classify == null) {
                if (other$classify == null) {
                    break classifyCheck;
                }
            } else if (this$classify.equals(other$classify)) {
                break classifyCheck;
            }
            return false;
        }
        final Object this$isOriginal = this.getIsOriginal();
        final Object other$isOriginal = other.getIsOriginal();
        isOriginalCheck:
        {
            if (this$isOriginal == null) {
                if (other$isOriginal == null) {
                    break isOriginalCheck;
                }
            } else if (this$isOriginal.equals(other$isOriginal)) {
                break isOriginalCheck;
            }
            return false;
        }
        final Object this$layoutIndex = this.getLayoutIndex();
        final Object other$layoutIndex = other.getLayoutIndex();
        layoutIndexCheck:
        {
            if (this$layoutIndex == null) {
                if (other$layoutIndex == null) {
                    break layoutIndexCheck;
                }
            } else if (this$layoutIndex.equals(other$layoutIndex)) {
                break layoutIndexCheck;
            }
            return false;
        }
        final Object this$pids = this.getPids();
        final Object other$pids = other.getPids();
        pidsCheck:
        {
            if (this$pids == null) {
                if (other$pids == null) {
                    break pidsCheck;
                }
            } else if (this$pids.equals(other$pids)) {
                break pidsCheck;
            }
            return false;
        }
        final Object this$level = this.getLevel();
        final Object other$level = other.getLevel();
        levelCheck:
        {
            if (this$level == null) {
                if (other$level == null) {
                    break levelCheck;
                }
            } else if (this$level.equals(other$level)) {
                break levelCheck;
            }
            return false;
        }
        // city is the last field, so its comparison returns the overall result directly instead of
        // breaking to a later check.
        final Object this$city = this.getCity();
        final Object other$city = other.getCity();
        if (this$city == null) {
            if (other$city == null) {
                return true;
            }
        } else if (this$city.equals(other$city)) {
            return true;
        }
        return false;
    }

    /**
     * Used by equals on the other object. Returning instanceof keeps plain instances mutually
     * comparable, and a subclass can override it to narrow what it accepts.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof EsFeedbackQuery;
    }

    /**
     * Folds every field, in the same order as equals, into result = result * 59 + part. A null
     * field contributes 43 and the flag contributes 79 or 97, so objects that equals treats as
     * equal get the same hash. Any later setter call changes the hash.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        // Starts at 1 so that the first field's part is not lost by multiplying into zero.
        int result = 1;
        final Object $useKeyWord = this.getUseKeyWord();
        // With useKeyWord null, result becomes 1 * 59 + 43 = 102.
        result = result * PRIME + (($useKeyWord == null) ? 43 : $useKeyWord.hashCode());
        final Object $contentShouldContain = this.getContentShouldContain();
        // Continuing the example with contentShouldContain also null: 102 * 59 + 43 = 6018 + 43 =
        // 6061.
        result = result * PRIME + (($contentShouldContain == null) ? 43
                : $contentShouldContain.hashCode());
        final Object $contentNotContains = this.getContentNotContains();
        // List.hashCode depends on element order, which matches the order-sensitive List.equals
        // used for this field.
        result = result * PRIME
                + (($contentNotContains == null) ? 43 : $contentNotContains.hashCode());
        final Object $summaryKeywords = this.getSummaryKeywords();
        result = result * PRIME + (($summaryKeywords == null) ? 43 : $summaryKeywords.hashCode());
        final Object $subject = this.getSubject();
        result = result * PRIME + (($subject == null) ? 43 : $subject.hashCode());
        final Object $noSubject = this.getNoSubject();
        result = result * PRIME + (($noSubject == null) ? 43 : $noSubject.hashCode());
        final Object $description = this.getDescription();
        result = result * PRIME + (($description == null) ? 43 : $description.hashCode());
        final Object $noDescription = this.getNoDescription();
        result = result * PRIME + (($noDescription == null) ? 43 : $noDescription.hashCode());
        final Object $entityList = this.getEntityList();
        result = result * PRIME + (($entityList == null) ? 43 : $entityList.hashCode());
        final Object $organizationEntity = this.getOrganizationEntity();
        result = result * PRIME
                + (($organizationEntity == null) ? 43 : $organizationEntity.hashCode());
        final Object $personEntity = this.getPersonEntity();
        result = result * PRIME + (($personEntity == null) ? 43 : $personEntity.hashCode());
        final Object $regionEntity = this.getRegionEntity();
        result = result * PRIME + (($regionEntity == null) ? 43 : $regionEntity.hashCode());
        final Object $summaryPhrase = this.getSummaryPhrase();
        result = result * PRIME + (($summaryPhrase == null) ? 43 : $summaryPhrase.hashCode());
        final Object $titleEntity = this.getTitleEntity();
        result = result * PRIME + (($titleEntity == null) ? 43 : $titleEntity.hashCode());
        final Object $pubTimeBegin = this.getPubTimeBegin();
        result = result * PRIME + (($pubTimeBegin == null) ? 43 : $pubTimeBegin.hashCode());
        final Object $pubTimeEnd = this.getPubTimeEnd();
        result = result * PRIME + (($pubTimeEnd == null) ? 43 : $pubTimeEnd.hashCode());
        final Object $createdAtBegin = this.getCreatedAtBegin();
        result = result * PRIME + (($createdAtBegin == null) ? 43 : $createdAtBegin.hashCode());
        final Object $createdAtEnd = this.getCreatedAtEnd();
        result = result * PRIME + (($createdAtEnd == null) ? 43 : $createdAtEnd.hashCode());
        final Object $emotionTendency = this.getEmotionTendency();
        result = result * PRIME + (($emotionTendency == null) ? 43 : $emotionTendency.hashCode());
        final Object $emotionScoreUpper = this.getEmotionScoreUpper();
        result = result * PRIME
                + (($emotionScoreUpper == null) ? 43 : $emotionScoreUpper.hashCode());
        final Object $emotionScoreLower = this.getEmotionScoreLower();
        result = result * PRIME
                + (($emotionScoreLower == null) ? 43 : $emotionScoreLower.hashCode());
        final Object $emotionScore = this.getEmotionScore();
        result = result * PRIME + (($emotionScore == null) ? 43 : $emotionScore.hashCode());
        final Object $emotionTendencys = this.getEmotionTendencys();
        result = result * PRIME
                + (($emotionTendencys == null) ? 43 : $emotionTendencys.hashCode());
        final Object $refererUrl = this.getRefererUrl();
        result = result * PRIME + (($refererUrl == null) ? 43 : $refererUrl.hashCode());
        final Object $parentSource = this.getParentSource();
        result = result * PRIME + (($parentSource == null) ? 43 : $parentSource.hashCode());
        final Object $id = this.getId();
        result = result * PRIME + (($id == null) ? 43 : $id.hashCode());
        final Object $country = this.getCountry();
        result = result * PRIME + (($country == null) ? 43 : $country.hashCode());
        final Object $province = this.getProvince();
        result = result * PRIME + (($province == null) ? 43 : $province.hashCode());
        final Object $municipality = this.getMunicipality();
        result = result * PRIME + (($municipality == null) ? 43 : $municipality.hashCode());
        final Object $prefecture = this.getPrefecture();
        result = result * PRIME + (($prefecture == null) ? 43 : $prefecture.hashCode());
        final Object $tbNicknames = this.getTbNicknames();
        result = result * PRIME + (($tbNicknames == null) ? 43 : $tbNicknames.hashCode());
        final Object $source = this.getSource();
        result = result * PRIME + (($source == null) ? 43 : $source.hashCode());
        final Object $sources = this.getSources();
        result = result * PRIME + (($sources == null) ? 43 : $sources.hashCode());
        final Object $sourceIds = this.getSourceIds();
        result = result * PRIME + (($sourceIds == null) ? 43 : $sourceIds.hashCode());
        final Object $ids = this.getIds();
        // Set.hashCode is the sum of the element hashes, so it is order-independent, matching
        // Set.equals for ids.
        result = result * PRIME + (($ids == null) ? 43 : $ids.hashCode());
        final Object $facetLimit = this.getFacetLimit();
        // On a new instance this adds Integer.hashCode(1000), which is 1000, to result * 59.
        result = result * PRIME + (($facetLimit == null) ? 43 : $facetLimit.hashCode());
        final Object $facetMincount = this.getFacetMincount();
        result = result * PRIME + (($facetMincount == null) ? 43 : $facetMincount.hashCode());
        final Object $pageIndex = this.getPageIndex();
        result = result * PRIME + (($pageIndex == null) ? 43 : $pageIndex.hashCode());
        final Object $pageSize = this.getPageSize();
        result = result * PRIME + (($pageSize == null) ? 43 : $pageSize.hashCode());
        final Object $facetField = this.getFacetField();
        result = result * PRIME + (($facetField == null) ? 43 : $facetField.hashCode());
        final Object $againFacetField = this.getAgainFacetField();
        result = result * PRIME + (($againFacetField == null) ? 43 : $againFacetField.hashCode());
        final Object $facetFields = this.getFacetFields();
        result = result * PRIME + (($facetFields == null) ? 43 : $facetFields.hashCode());
        final Object $clusterFlag = this.getClusterFlag();
        result = result * PRIME + (($clusterFlag == null) ? 43 : $clusterFlag.hashCode());
        final Object $clusterId = this.getClusterId();
        result = result * PRIME + (($clusterId == null) ? 43 : $clusterId.hashCode());
        final Object $sortingMethods = this.getSortingMethods();
        result = result * PRIME + (($sortingMethods == null) ? 43 : $sortingMethods.hashCode());
        final Object $cluster = this.getCluster();
        result = result * PRIME + (($cluster == null) ? 43 : $cluster.hashCode());
        final Object $emptyField = this.getEmptyField();
        result = result * PRIME + (($emptyField == null) ? 43 : $emptyField.hashCode());
        final Object $nonEmptyField = this.getNonEmptyField();
        result = result * PRIME + (($nonEmptyField == null) ? 43 : $nonEmptyField.hashCode());
        final Object $indexName = this.getIndexName();
        result = result * PRIME + (($indexName == null) ? 43 : $indexName.hashCode());
        // If result is r before this step, a false flag gives r * 59 + 97 and a true flag gives r
        // * 59 + 79. The two parts are distinct, so the flag alone changes the hash.
        result = result * PRIME + (this.isClusterKeyWord() ? 79 : 97);
        final Object $fromWordsNum = this.getFromWordsNum();
        result = result * PRIME + (($fromWordsNum == null) ? 43 : $fromWordsNum.hashCode());
        final Object $toWordNum = this.getToWordNum();
        result = result * PRIME + (($toWordNum == null) ? 43 : $toWordNum.hashCode());
        final Object $extremum = this.getExtremum();
        result = result * PRIME + (($extremum == null) ? 43 : $extremum.hashCode());
        final Object $classify = this.getClassify();
        result = result * PRIME + (($classify == null) ? 43 : $classify.hashCode());
        final Object $isOriginal = this.getIsOriginal();
        result = result * PRIME + (($isOriginal == null) ? 43 : $isOriginal.hashCode());
        final Object $layoutIndex = this.getLayoutIndex();
        result = result * PRIME + (($layoutIndex == null) ? 43 : $layoutIndex.hashCode());
        final Object $pids = this.getPids();
        result = result * PRIME + (($pids == null) ? 43 : $pids.hashCode());
        final Object $level = this.getLevel();
        result = result * PRIME + (($level == null) ? 43 : $level.hashCode());
        final Object $city = this.getCity();
        result = result * PRIME + (($city == null) ? 43 : $city.hashCode());
        // The repeated multiply-and-add overflows int and wraps silently under Java arithmetic, so
        // the returned hash may be negative.
        return result;
    }

    /**
     * Lists every field as name=value in declaration order inside EsFeedbackQuery( ... ). Null
     * values print as "null", and lists and the set print through their own toString. A new
     * instance begins "EsFeedbackQuery(useKeyWord=null, contentShouldContain=null".
     */
    @Override
    public String toString() {
        // The string includes every keyword, id and entity the query holds, so the output grows
        // with the sizes of those lists.
        return "EsFeedbackQuery(useKeyWord=" + this.getUseKeyWord() + ", contentShouldContain="
                + this.getContentShouldContain() + ", contentNotContains="
                + this.getContentNotContains() + ", summaryKeywords=" + this.getSummaryKeywords()
                + ", subject=" + this.getSubject() + ", noSubject=" + this.getNoSubject()
                + ", description=" + this.getDescription() + ", noDescription="
                + this.getNoDescription() + ", entityList=" + this.getEntityList()
                + ", organizationEntity=" + this.getOrganizationEntity() + ", personEntity="
                + this.getPersonEntity() + ", regionEntity=" + this.getRegionEntity()
                + ", summaryPhrase=" + this.getSummaryPhrase() + ", titleEntity="
                + this.getTitleEntity() + ", pubTimeBegin=" + this.getPubTimeBegin()
                + ", pubTimeEnd=" + this.getPubTimeEnd() + ", createdAtBegin="
                + this.getCreatedAtBegin() + ", createdAtEnd=" + this.getCreatedAtEnd()
                + ", emotionTendency=" + this.getEmotionTendency() + ", emotionScoreUpper="
                + this.getEmotionScoreUpper() + ", emotionScoreLower=" + this.getEmotionScoreLower()
                + ", emotionScore=" + this.getEmotionScore() + ", emotionTendencys="
                + this.getEmotionTendencys() + ", refererUrl=" + this.getRefererUrl()
                + ", parentSource=" + this.getParentSource() + ", id=" + this.getId()
                + ", country=" + this.getCountry() + ", province=" + this.getProvince()
                + ", municipality=" + this.getMunicipality() + ", prefecture="
                + this.getPrefecture() + ", tbNicknames=" + this.getTbNicknames() + ", source="
                + this.getSource() + ", sources=" + this.getSources() + ", sourceIds="
                + this.getSourceIds() + ", ids=" + this.getIds() + ", facetLimit="
                + this.getFacetLimit() + ", facetMincount=" + this.getFacetMincount()
                + ", pageIndex=" + this.getPageIndex() + ", pageSize=" + this.getPageSize()
                + ", facetField=" + this.getFacetField() + ", againFacetField="
                + this.getAgainFacetField() + ", facetFields=" + this.getFacetFields()
                + ", clusterFlag=" + this.getClusterFlag() + ", clusterId=" + this.getClusterId()
                + ", sortingMethods=" + this.getSortingMethods() + ", cluster=" + this.getCluster()
                + ", emptyField=" + this.getEmptyField() + ", nonEmptyField="
                + this.getNonEmptyField() + ", indexName=" + this.getIndexName()
                + ", clusterKeyWord=" + this.isClusterKeyWord() + ", fromWordsNum="
                + this.getFromWordsNum() + ", toWordNum=" + this.getToWordNum() + ", extremum="
                + this.getExtremum() + ", classify=" + this.getClassify() + ", isOriginal="
                + this.getIsOriginal() + ", layoutIndex=" + this.getLayoutIndex() + ", pids="
                + this.getPids() + ", level=" + this.getLevel() + ", city=" + this.getCity() + ")";
    }
}
