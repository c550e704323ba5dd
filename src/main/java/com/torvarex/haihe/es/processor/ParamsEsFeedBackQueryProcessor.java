/*
 * Copies the fields of a HotParams request onto an EsFeedbackQuery, translating and checking them
 * on the way. process stores the target query and then runs the setter chain in setParams, so
 * every setter writes into the query given to the latest process call. Each setter reads one group
 * of params and skips values that are null, empty or blank, with the exact test differing from
 * setter to setter. It maps request names to index field names through the static tables and
 * returns this so the chain can continue. Most malformed input raises an exception carrying the
 * localized "params_error" message; that stops the chain and leaves the query partly filled.
 */
package com.torvarex.haihe.es.processor;

import com.torvarex.haihe.common.Const;
import com.torvarex.haihe.common.i18n.MessageSource;
import com.torvarex.haihe.common.pojo.HotParams;
import com.torvarex.haihe.common.utils.DateUtils;
import com.torvarex.haihe.es.config.EsFeedbackQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;

public class ParamsEsFeedBackQueryProcessor implements IEsFeedbackQueryProcessor {

    /**
     * Unchecked exception that carries only a message, so methods that throw it need not declare
     * it.
     */
    public static class ConfigMappingNoDataException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public ConfigMappingNoDataException(String msg) {
            super(msg);
        }
    }

    /**
     * Identity mapping that acts as the list of allowed sort fields: setSortFields rejects any
     * field name that is not a key here and passes the mapped value on.
     */
    private static final Map<String, String> sortFieldsMapping = new HashMap<>(4);

    static {
        sortFieldsMapping.put("pubTime", "pubTime");
        sortFieldsMapping.put("pointsCount", "pointsCount");
        sortFieldsMapping.put("emotionScore", "emotionScore");
        sortFieldsMapping.put("createdAt", "createdAt");
        sortFieldsMapping.put("doc_count", "doc_count");
    }

    /**
     * Facet names used when the index is "1".
     */
    private static final Map<String, String> facetFieldMapping;

    static {
        // Request facet names mapped to index field names. Some keys exist only in this table
        // (summary_phrase, level, layout_index, province, cluster_id), and classify maps to the
        // plain field rather than its keyword subfield.
        facetFieldMapping = new HashMap<String, String>(15);
        facetFieldMapping.put("monitor_topic_id", "monitorTopicId");
        facetFieldMapping.put("crawler_keywords", "crawlerKeywords");
        facetFieldMapping.put("emotion_tendency", "emotionTendency");
        facetFieldMapping.put("parent_source", "parentSource");
        facetFieldMapping.put("tb_nickname", "tbNickname.keyword");
        facetFieldMapping.put("source_id", "sourceId");
        facetFieldMapping.put("summary_keywords", "summaryKeywordList");
        facetFieldMapping.put("summary_phrase", "summaryPhrase");
        facetFieldMapping.put("spider_topicId", "spiderTopicId");
        facetFieldMapping.put("source", "source");
        facetFieldMapping.put("parentSource", "parentSource");
        facetFieldMapping.put("level", "level");
        facetFieldMapping.put("layout_index", "layoutIndex");
        facetFieldMapping.put("province", "province");
        facetFieldMapping.put("cluster_id", "clusterId");
        facetFieldMapping.put("cluster", "cluster.keyword");
        facetFieldMapping.put("classify", "classify");
        facetFieldMapping.put("emotion_score", "emotionScore");


    }

    /**
     * Facet mapping for every index other than "1". It differs from facetFieldMapping: "classify"
     * resolves to "classify.keyword" and "tb_nickname" to "tbNickname", and it also accepts the
     * camel-case keys "tbNickname" and "emotionScore".
     */
    private static final Map<String, String> facetFieldMapping_ord;

    static {
        facetFieldMapping_ord = new HashMap<String, String>(15);
        facetFieldMapping_ord.put("monitor_topic_id", "monitorTopicId");
        facetFieldMapping_ord.put("crawler_keywords", "crawlerKeywords");
        facetFieldMapping_ord.put("emotion_tendency", "emotionTendency");
        facetFieldMapping_ord.put("parent_source", "parentSource");
        facetFieldMapping_ord.put("tbNickname", "tbNickname");
        facetFieldMapping_ord.put("tb_nickname", "tbNickname");
        facetFieldMapping_ord.put("source_id", "sourceId");
        facetFieldMapping_ord.put("summary_keywords", "summaryKeywordList");
        facetFieldMapping_ord.put("spider_topicId", "spiderTopicId");
        facetFieldMapping_ord.put("source", "source");
        facetFieldMapping_ord.put("cluster", "cluster.keyword");
        facetFieldMapping_ord.put("parentSource", "parentSource");
        facetFieldMapping_ord.put("emotionScore", "emotionScore");
        facetFieldMapping_ord.put("emotion_score", "emotionScore");
        facetFieldMapping_ord.put("classify", "classify.keyword");

    }

    /**
     * Media source codes from Const mapped to their source names; setSource uses it to turn catId
     * and newsType codes into names and drops any code missing here.
     */
    private static final Map<String, String> sourceMapping;

    static {
        sourceMapping = new HashMap<>(6);
        sourceMapping.put(Const.MEDIA_SOURCE.WEB, Const.MEDIA_SOURCE_NAME.WEB);
        sourceMapping.put(Const.MEDIA_SOURCE.WEIXIN, Const.MEDIA_SOURCE_NAME.WEIXIN);
        sourceMapping.put(Const.MEDIA_SOURCE.WEIBO, Const.MEDIA_SOURCE_NAME.WEIBO);
        sourceMapping.put(Const.MEDIA_SOURCE.DIANZIBAO, Const.MEDIA_SOURCE_NAME.DIANZIBAO);
        sourceMapping.put(Const.MEDIA_SOURCE.KEHUDUAN, Const.MEDIA_SOURCE_NAME.KEHUDUAN);
        sourceMapping.put(Const.MEDIA_SOURCE.SHIPIN, Const.MEDIA_SOURCE_NAME.SHIPIN);
    }

    /**
     * Request field names mapped to index field names for setEmptyField and setNonEmptyField; both
     * "title" and "subject" map to "subject.keyword", so naming both yields that field twice.
     */
    private static final Map<String, String> fieldMapping;

    static {
        fieldMapping = new HashMap<>(12);
        fieldMapping.put("title", "subject.keyword");
        fieldMapping.put("url", "refererUrl");
        fieldMapping.put("reprint", "reprint");
        fieldMapping.put("description", "description");
        fieldMapping.put("subject", "subject.keyword");
        fieldMapping.put("htmlDescription", "htmlDescription");
        fieldMapping.put("summaryKeywordList", "summaryKeywordList");
        fieldMapping.put("parentSource", "parentSource");
        fieldMapping.put("siteName", "siteName");
        fieldMapping.put("picture", "pics");
        fieldMapping.put("video", "videos");
        fieldMapping.put("city", "city");
        fieldMapping.put("province", "province");
        fieldMapping.put("area", "area");
        fieldMapping.put("entityList", "entityList");
    }

    /**
     * Request being translated; fixed at construction, while feedbackQuery is replaced on each
     * process call.
     */
    private final HotParams params;
    /**
     * Target of every setter; it stays null until process assigns it, so no setter may run before
     * process.
     */
    private EsFeedbackQuery feedbackQuery;

    public ParamsEsFeedBackQueryProcessor(HotParams params) {
        this.params = params;
    }

    /**
     * Runs all setters in a fixed order against feedbackQuery; a throw in any one skips every
     * setter after it in the chain.
     */
    protected void setParams() {
        setUseKeyWord().setDt().setCrawlerDt().setPageIndex().setPageSize().setSortFields().setFacetFields()
                .setEmotionTendency().setSummaryKeyWords().setClusterId().setDescription().setNoDescription()
                .setSourceIds().setCluster().setDocId().setTbNickName().setFacetLimit().setFacetMincount().setSource()
                .setSubject().setNoSubject().setEmotionUpper().setEmotionLower().setEmptyField().setRefererUrl()
                .setNonEmptyField().setIndexName().setEntityList().setLayoutIndex().setCity().setLevel().setClassify()
                .setPIdS().setWordsNum().setIsOriginal().setAgainFacetField().setProvince().setMunicipality()
                .setPrefecture().setOrganizationEntity().setPersonEntity().setRegionEntity().setSummaryPhrase()
                .setTitleEntity().setExtremum().setClusterFlag();
    }

    /**
     * Passed through only when it has non-whitespace text; otherwise the query keeps its current
     * value.
     */
    protected ParamsEsFeedBackQueryProcessor setUseKeyWord() {
        String useKeyWord = params.getUseKeyWord();
        if (StringUtils.isNotBlank(useKeyWord)) {
            feedbackQuery.setUseKeyWord(useKeyWord);
        }
        return this;
    }

    /**
     * Pub-time range: explicit fromDt and toDt take priority. Only when both are null does the
     * "day" string supply a range from DateUtils.computeDatesBackward, read as from at index 0 and
     * to at index 1.
     */
    protected ParamsEsFeedBackQueryProcessor setDt() {
        Date fromDt = params.getFromDt();
        Date toDt = params.getToDt();
        if (fromDt == null && toDt == null) {
            String day = params.getDay();
            if (!StringUtils.isEmpty(day)) {
                Date[] dts = null;
                try {
                    // A non-numeric day such as "7d" fails parseInt and is rethrown as the
                    // localized params_error.
                    dts = DateUtils.computeDatesBackward(Integer.parseInt(day), false);
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException(MessageSource.getMsg("params_error"));
                }
                fromDt = dts[0];
                toDt = dts[1];
            }
        }
        // Bounds reach the query as text in this 24-hour pattern, not as Date objects.
        FastDateFormat fastDateFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");
        // The range check runs whether or not the bounds are present; any pair that
        // DateUtils.isDateAfter rejects fails the whole request.
        if (!DateUtils.isDateAfter(fromDt, toDt)) {
            throw new IllegalArgumentException(MessageSource.getMsg("params_error"));
        }
        // Each bound is set on its own, so a one-sided range leaves the other end unset in the
        // query.
        if (fromDt != null) {
            feedbackQuery.setPubTimeBegin(fastDateFormat.format(fromDt));
        }
        if (toDt != null) {
            feedbackQuery.setPubTimeEnd(fastDateFormat.format(toDt));
        }
        return this;
    }

    /**
     * Crawl-time range, written to the createdAt bounds. It is applied only when both ends are
     * given, so a single bound is ignored, and unlike setDt there is no day fallback.
     */
    protected ParamsEsFeedBackQueryProcessor setCrawlerDt() {
        Date fromDt = params.getFromCrawlerDt();
        Date toDt = params.getToCrawlerDt();

        FastDateFormat fastDateFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");
        if (fromDt != null && toDt != null) {
            if (!DateUtils.isDateAfter(fromDt, toDt)) {
                throw new IllegalArgumentException(MessageSource.getMsg("params_error"));
            }
            feedbackQuery.setCreatedAtBegin(fastDateFormat.format(fromDt));
            feedbackQuery.setCreatedAtEnd(fastDateFormat.format(toDt));
        }
        return this;
    }

    /**
     * Page number is copied as given, with no range check here.
     */
    protected ParamsEsFeedBackQueryProcessor setPageIndex() {
        feedbackQuery.setPageIndex(params.getPage());
        return this;
    }

    /**
     * Turns a comma list of request field names into index field names via fieldMapping. For
     * example, "title,foo,url" becomes ["subject.keyword", "refererUrl"]. Unknown names are
     * dropped, and if every name is unknown an empty list is still set.
     */
    protected ParamsEsFeedBackQueryProcessor setEmptyField() {
        String emptyField = params.getEmptyField();
        if (StringUtils.isNotBlank(emptyField)) {
            List<String> fieldNames = Arrays.asList(emptyField.split(","));
            List<String> fieldList = new ArrayList<>(fieldNames.size());
            for (String field : fieldNames) {
                String indexField = fieldMapping.get(field);
                if (StringUtils.isNotBlank(indexField)) {
                    fieldList.add(indexField);
                }
            }
            feedbackQuery.setEmptyField(fieldList);
        }
        return this;
    }

    /**
     * Same translation as setEmptyField, written to the non-empty-field filter instead.
     */
    protected ParamsEsFeedBackQueryProcessor setNonEmptyField() {
        String nonEmptyField = params.getNonEmptyField();
        if (StringUtils.isNotBlank(nonEmptyField)) {
            List<String> fieldNames = Arrays.asList(nonEmptyField.split(","));
            List<String> fieldList = new ArrayList<>(fieldNames.size());
            for (String field : fieldNames) {
                String indexField = fieldMapping.get(field);
                if (StringUtils.isNotBlank(indexField)) {
                    fieldList.add(indexField);
                }
            }
            feedbackQuery.setNonEmptyField(fieldList);
        }
        return this;
    }

    protected ParamsEsFeedBackQueryProcessor setRefererUrl() {
        List<String> refererUrl = params.getRefererUrl();
        if (refererUrl != null && !refererUrl.isEmpty()) {
            feedbackQuery.setRefererUrl(refererUrl);
        }
        return this;
    }

    protected ParamsEsFeedBackQueryProcessor setPageSize() {
        // Caps the page size at 500, so a request for 800 becomes 500; a size of 0 or below leaves
        // the query's page size untouched.
        int size = Math.min(500, params.getSize().intValue());
        if (size > 0) {
            feedbackQuery.setPageSize(size);
        }
        return this;
    }

    /**
     * Each entry is "field [asc|desc]". The field must be a key of sortFieldsMapping and the
     * direction is lower-cased, so "pointsCount DESC" becomes "pointsCount desc" and "pubTime"
     * stays bare. Tokens after the second are ignored.
     */
    protected ParamsEsFeedBackQueryProcessor setSortFields() {
        List<String> sortFields = params.getSortFields();
        List<String> sortMethod = new ArrayList<>(16);
        if (sortFields != null && sortFields.size() > 0) {
            for (String s : sortFields) {
                String[] splitFields = s.split(" ");
                String fieldName = "";
                String sortType = "";
                if (splitFields.length > 0) {
                    fieldName = sortFieldsMapping.get(splitFields[0].trim());
                    if (fieldName == null) {
                        // An unknown sort field, such as "title desc", rejects the whole request
                        // rather than being skipped.
                        throw new IllegalArgumentException(MessageSource.getMsg("params_error"));
                    }
                }
                if (splitFields.length > 1) {
                    sortType = splitFields[1].trim().toLowerCase();
                    if (!"desc".equals(sortType) && !"asc".equals(sortType)) {
                        throw new IllegalArgumentException(MessageSource.getMsg("params_error"));
                    }
                }

                if (sortType.length() > 0) {
                    sortMethod.add(fieldName + " " + sortType);
                } else {
                    sortMethod.add(fieldName);
                }
            }
        } else {
            // With no sort fields requested, results default to newest pubTime first.
            sortMethod.add("pubTime desc");
        }
        feedbackQuery.setSortingMethods(sortMethod);
        return this;
    }

    // setEmotionTendency
    protected ParamsEsFeedBackQueryProcessor setEmotionTendency() {
        String emotionTendency = params.getEmotionTendency();
        // Uses isEmpty rather than isBlank. Integer.valueOf throws a plain NumberFormatException
        // for non-numeric text, without the params_error message.
        if (!StringUtils.isEmpty(emotionTendency)) {
            feedbackQuery.setEmotionTendency(Integer.valueOf(emotionTendency));
        }
        return this;
    }

    // setSummaryKeyWords
    protected ParamsEsFeedBackQueryProcessor setSummaryKeyWords() {
        List<String> summaryKeyWords = params.getSummaryKeywordList();
        if (summaryKeyWords != null && !summaryKeyWords.isEmpty()) {
            feedbackQuery.setSummaryKeywords(summaryKeyWords);
        }
        return this;
    }

    /**
     * 设置参数
     */
    protected ParamsEsFeedBackQueryProcessor setOrganizationEntity() {
        // Like the other list setters, a null or empty list leaves the query field untouched
        // rather than clearing it.
        List<String> organizationEntity = params.getOrganizationEntity();
        if (organizationEntity != null && !organizationEntity.isEmpty()) {
            feedbackQuery.setOrganizationEntity(organizationEntity);
        }
        return this;
    }

    protected ParamsEsFeedBackQueryProcessor setPersonEntity() {
        List<String> personEntity = params.getPersonEntity();
        if (personEntity != null && !personEntity.isEmpty()) {
            feedbackQuery.setPersonEntity(personEntity);
        }
        return this;
    }

    protected ParamsEsFeedBackQueryProcessor setRegionEntity() {
        List<String> regionEntity = params.getRegionEntity();
        if (regionEntity != null && !regionEntity.isEmpty()) {
            feedbackQuery.setRegionEntity(regionEntity);
        }
        return this;
    }

    protected ParamsEsFeedBackQueryProcessor setSummaryPhrase() {
        List<String> summaryPhrase = params.getSummaryPhrase();
        if (summaryPhrase != null && !summaryPhrase.isEmpty()) {
            feedbackQuery.setSummaryPhrase(summaryPhrase);
        }
        return this;
    }

    protected ParamsEsFeedBackQueryProcessor setTitleEntity() {
        List<String> titleEntity = params.getTitleEntity();
        if (titleEntity != null && !titleEntity.isEmpty()) {
            feedbackQuery.setTitleEntity(titleEntity);
        }
        return this;
    }

    // setClusterId
    protected ParamsEsFeedBackQueryProcessor setClusterId() {
        List<Long> clusterId = params.getClusterId();
        if (clusterId != null && clusterId.size() > 0) {
            // Any exception from the query's setter is converted to the localized params_error.
            try {
                feedbackQuery.setClusterId(clusterId);
            } catch (Exception e) {
                throw new IllegalArgumentException(MessageSource.getMsg("params_error"));
            }
        }
        return this;
    }

    // setDescription
    protected ParamsEsFeedBackQueryProcessor setDescription() {
        String description = params.getDescription();
        // Uses isEmpty, so a whitespace-only description is still passed on, unlike
        // setNoDescription, which requires visible text.
        if (!StringUtils.isEmpty(description)) {
            feedbackQuery.setDescription(description);
        }
        return this;
    }

    // setNoDescription
    protected ParamsEsFeedBackQueryProcessor setNoDescription() {
        String noDescription = params.getNoDescription();
        if (StringUtils.isNotBlank(noDescription)) {
            feedbackQuery.setNoDescription(noDescription);
        }
        return this;
    }

    // setSubject
    protected ParamsEsFeedBackQueryProcessor setSubject() {
        String subject = params.getSubject();
        // Only a null check is made, so an empty or blank subject is still set on the query,
        // unlike setNoSubject.
        if (subject != null) {
            feedbackQuery.setSubject(subject);
        }
        return this;
    }

    // setNoSubject
    protected ParamsEsFeedBackQueryProcessor setNoSubject() {
        String noSubject = params.getNoSubject();
        if (StringUtils.isNotBlank(noSubject)) {
            feedbackQuery.setNoSubject(noSubject);
        }
        return this;
    }

    // setCluster
    protected ParamsEsFeedBackQueryProcessor setCluster() {
        String cluster = params.getCluster();
        if (StringUtils.isNotBlank(cluster))
            feedbackQuery.setCluster(params.getCluster());
        return this;
    }

    // setClusterFlag
    protected ParamsEsFeedBackQueryProcessor setClusterFlag() {
        Integer clusterFlag = params.getClusterFlag();
        if (clusterFlag != null) {
            feedbackQuery.setClusterFlag(clusterFlag);
        }
        return this;
    }

    protected ParamsEsFeedBackQueryProcessor setFacetFields() {
        // Chooses the facet table by index: "1" uses facetFieldMapping and any other index uses
        // facetFieldMapping_ord, so "classify" resolves to "classify" or "classify.keyword". A
        // facet name absent from the chosen table puts null in both facetField and the
        // single-entry facetFields list. params.getIndex() must be non-null whenever a facet field
        // is given, since equals is called on it.
        if (!StringUtils.isEmpty(params.getFacetField())) {
            List<String> fields = new ArrayList<>();
            fields.add((params.getIndex().equals("1") ? facetFieldMapping : facetFieldMapping_ord).get(params.getFacetField()));
            if (params.getIndex().equals("1")) {
                feedbackQuery.setFacetField(facetFieldMapping.get(params.getFacetField()));
            } else {
                feedbackQuery.setFacetField(facetFieldMapping_ord.get(params.getFacetField()));
            }
            feedbackQuery.setFacetFields(fields);
        }
        return this;
    }

    // setSourceIds
    protected ParamsEsFeedBackQueryProcessor setSourceIds() {
        List<String> sourceIds = params.getSourceIds();
        // Only null is skipped, so an empty list is still set. Any id that is not an integer, such
        // as "abc", turns the whole request into params_error.
        if (sourceIds != null) {
            try {
                feedbackQuery.setSourceIds(sourceIds.stream().map(Integer::valueOf).collect(Collectors.toList()));
            } catch (Exception e) {
                throw new IllegalArgumentException(MessageSource.getMsg("params_error"));
            }
        }
        return this;
    }

    // setDocId
    protected ParamsEsFeedBackQueryProcessor setDocId() {
        // The single docId and the set of docIds are independent; both can be set on the same
        // query.
        String docId = params.getDocId();
        if (docId != null) {
            feedbackQuery.setId(docId);
        }
        Set<String> docIds = params.getDocIds();
        if (docIds != null) {
            feedbackQuery.setIds(docIds);
        }
        return this;
    }

    // setTbNickName
    protected ParamsEsFeedBackQueryProcessor setTbNickName() {
        List<String> tbNicknames = params.getTbNickNames();
        if (tbNicknames != null && tbNicknames.size() > 0) {
            feedbackQuery.setTbNicknames(tbNicknames);
        }
        return this;
    }

    // setFacetLimit
    protected ParamsEsFeedBackQueryProcessor setFacetLimit() {
        // Facet limit and minimum count pass through unchanged when present, with no range check.
        Integer facetLimit = params.getFacetLimit();
        if (facetLimit != null) {
            feedbackQuery.setFacetLimit(facetLimit);
        }
        return this;
    }

    // setFacetMincount
    protected ParamsEsFeedBackQueryProcessor setFacetMincount() {
        Integer facetMincount = params.getFacetMincount();
        if (facetMincount != null) {
            feedbackQuery.setFacetMincount(facetMincount);
        }
        return this;
    }

    // setSource
    protected ParamsEsFeedBackQueryProcessor setSource() {
        // The HashSet merges catId and newsType codes that map to the same name, so the resulting
        // list has no duplicates but no fixed order.
        final Set<String> sources = new HashSet<>();
        String catId = params.getCatId();
        if (StringUtils.isNotBlank(catId)) {
            if (sourceMapping.get(catId) != null) {
                sources.add(sourceMapping.get(catId));
            }
        }
        List<String> newsType = params.getNewsType();
        if (newsType != null) {
            for (String type : newsType) {
                if (sourceMapping.get(type) != null) {
                    sources.add(sourceMapping.get(type));
                }
            }
        }
        if (!sources.isEmpty()) {
            // The set is copied into a new ArrayList subclass filled in its instance initializer.
            // The list is set only when at least one code was recognised.
            feedbackQuery.setSources(new ArrayList<String>() {
                private static final long serialVersionUID = -3818013033628829625L;
                {
                    addAll(sources);
                }
            });
        }
        return this;
    }

    // setEmotionUpper
    protected ParamsEsFeedBackQueryProcessor setEmotionUpper() {
        // The upper and lower emotion bounds are set independently; nothing here checks that lower
        // is below upper.
        Integer upper = params.getEmotionUpper();
        if (upper != null) {
            feedbackQuery.setEmotionScoreUpper(upper);
        }
        return this;
    }

    // setEmotionLower
    protected ParamsEsFeedBackQueryProcessor setEmotionLower() {
        Integer lower = params.getEmotionLower();
        if (lower != null) {
            feedbackQuery.setEmotionScoreLower(lower);
        }
        return this;
    }

    // setIndexName
    protected ParamsEsFeedBackQueryProcessor setIndexName() {
        // Passed as given; setFacetFields reads the same value to choose between the two facet
        // tables.
        String index = params.getIndex();
        if (StringUtils.isNotBlank(index)) {
            feedbackQuery.setIndexName(index);
        }
        return this;
    }

    // setEntityList
    protected ParamsEsFeedBackQueryProcessor setEntityList() {
        List<String> entityList = params.getEntityList();
        if (entityList != null && entityList.size() > 0) {
            feedbackQuery.setEntityList(entityList);
        }
        return this;
    }

    // setLayoutIndex
    protected ParamsEsFeedBackQueryProcessor setLayoutIndex() {
        List<Integer> layoutIndex = params.getLayoutIndex();
        // Only the first layout index is kept, so [3, 5] becomes [3]; a null first element skips
        // the filter entirely.
        if (layoutIndex != null && !layoutIndex.isEmpty() && layoutIndex.get(0) != null) {
            feedbackQuery.setLayoutIndex(new ArrayList<Integer>() {
                private static final long serialVersionUID = 7038742812374290389L;
                {
                    add(layoutIndex.get(0));
                }
            });
        }
        return this;
    }

    // setCity
    protected ParamsEsFeedBackQueryProcessor setCity() {
        String city = params.getCity();
        if (StringUtils.isNotBlank(city)) {
            feedbackQuery.setCity(city);
        }
        return this;
    }

    // setLevel
    protected ParamsEsFeedBackQueryProcessor setLevel() {
        List<String> level = params.getLevel();
        if (level != null && !level.isEmpty()) {
            feedbackQuery.setLevel(level);
        }
        return this;
    }

    // setClasify
    protected ParamsEsFeedBackQueryProcessor setClassify() {
        List<String> classify = params.getClassify();
        if (classify != null && !classify.isEmpty()) {
            feedbackQuery.setClassify(classify);
        }
        return this;
    }

    // setPIdS
    protected ParamsEsFeedBackQueryProcessor setPIdS() {
        List<String> pids = params.getPids();
        if (pids != null && !pids.isEmpty()) {
            feedbackQuery.setPids(pids);
        }
        return this;
    }

    // setWordsNum
    protected ParamsEsFeedBackQueryProcessor setWordsNum() {
        Integer fromWordsNum = params.getFromWordsNum();
        Integer toWordsNum = params.getToWordNum();
        // The word-count range is applied only when both ends are present; a single bound is
        // ignored.
        if (fromWordsNum != null && toWordsNum != null) {
            feedbackQuery.setFromWordsNum(fromWordsNum);
            feedbackQuery.setToWordNum(toWordsNum);
        }
        return this;
    }

    // setExtremum
    protected ParamsEsFeedBackQueryProcessor setExtremum() {
        String extremum = params.getExtremum();
        if (StringUtils.isNotBlank(extremum)) {
            feedbackQuery.setExtremum(extremum);
        }
        return this;
    }

    // setIsOriginal
    protected ParamsEsFeedBackQueryProcessor setIsOriginal() {
        // The value must parse as an int. Negative values are clamped to "0", so "-2" becomes "0",
        // while values like "1" pass unchanged as text. Non-numeric input throws
        // NumberFormatException with params_error.
        String isOriginal = params.getIsOriginal();
        if (StringUtils.isNotBlank(isOriginal)) {
            try {
                int isOriginalValue = Integer.parseInt(isOriginal);
                if (isOriginalValue < 0) isOriginal = "0";
            } catch (Exception e) {
                throw new NumberFormatException(MessageSource.getMsg("params_error"));
            }
            feedbackQuery.setIsOriginal(isOriginal);
        }
        return this;
    }

    protected ParamsEsFeedBackQueryProcessor setAgainFacetField() {
        String againFacetField = params.getAgainFacetField();
        if (StringUtils.isNotBlank(againFacetField)) {
            feedbackQuery.setAgainFacetField(againFacetField);
        }
        return this;
    }

    // 省
    protected ParamsEsFeedBackQueryProcessor setProvince() {
        List<String> province = params.getProvince();
        if (province != null && !province.isEmpty()) {
            feedbackQuery.setProvince(province);
        }
        return this;
    }

    // 直辖市
    protected ParamsEsFeedBackQueryProcessor setMunicipality() {
        List<String> municipality = params.getMunicipality();
        if (municipality != null && !municipality.isEmpty()) {
            feedbackQuery.setMunicipality(municipality);
        }
        return this;
    }

    // 地级市
    protected ParamsEsFeedBackQueryProcessor setPrefecture() {
        List<String> prefecture = params.getPrefecture();
        if (prefecture != null && !prefecture.isEmpty()) {
            feedbackQuery.setPrefecture(prefecture);
        }
        return this;
    }

    @Override
    public void process(EsFeedbackQuery esFeedbackQuery) throws Exception {
        // The query must be stored before setParams, because every setter writes through
        // feedbackQuery.
        this.feedbackQuery = esFeedbackQuery;
        setParams();
    }
}
