/*
 * Translates an EsFeedbackQuery into one Elasticsearch bool query. getQuery creates the top-level
 * bool and passes it to setFilterBuilder. setFilterBuilder collects most criteria in a separate
 * inner bool and attaches it as a filter clause only if some clause was added. getQuery then adds
 * the nested entity and summary-keyword clauses to the top level. Each setter reads one or a few
 * getters and leaves the builder unchanged when its input is null (and, for many, when it is
 * empty). Otherwise it appends must, must_not or should clauses to the builder passed in.
 * Description and subject keyword text is split on the literal tokens OR and AND into should
 * groups of must (or must_not) clauses.
 */
package com.torvarex.haihe.es.pojo;

import com.torvarex.haihe.common.utils.DateUtils;
import com.torvarex.haihe.es.config.EsFeedbackQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.search.join.ScoreMode;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.MatchQueryBuilder;
import org.elasticsearch.index.query.Operator;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.index.query.RangeQueryBuilder;

/**
 * Holds only static methods. The builder passed as the first argument is the only state each call
 * changes, so calls can run in any order without changing the combined result.
 */
public class EsBuildQuery {

	/**
	 * Returns the assembled bool. When no criterion is set it has no clauses, which Elasticsearch
	 * treats as matching every document.
	 */
	public static QueryBuilder getQuery(EsFeedbackQuery feedbackQuery){
		// 构建查询条件
		final BoolQueryBuilder query = QueryBuilders.boolQuery();

		setFilterBuilder(query, feedbackQuery);

		setOrganizationEntity(query, feedbackQuery);

		setPersonEntity(query, feedbackQuery);

		setRegionEntity(query, feedbackQuery);

		setTitleEntity(query, feedbackQuery);

		setSummaryKeywordList(query, feedbackQuery);

		return query;
	}

	/**
	 * Most criteria go into a separate bool so that they run in filter context, where they narrow
	 * hits without contributing to the score.
	 */
	protected static void setFilterBuilder(final BoolQueryBuilder query, EsFeedbackQuery feedbackQuery) {

		BoolQueryBuilder filter = QueryBuilders.boolQuery();

		setSubjectAndDescription(filter, feedbackQuery);

		setId(filter, feedbackQuery);

		setSourceId(filter, feedbackQuery);

		setRefererUrl(query, feedbackQuery);

		setSource(filter, feedbackQuery);

		setClusterId(filter, feedbackQuery);

		setCluster(filter, feedbackQuery);

		setPubtime(filter, feedbackQuery);

		setCrawlertime(filter, feedbackQuery);

		setContentShouldContains(filter, feedbackQuery);

		setContentNotContains(filter, feedbackQuery);

		setTbNickname(filter, feedbackQuery);

		setLayoutIndex(filter, feedbackQuery);

		setEmotionTendency(filter, feedbackQuery);

		setEmotionScore(filter, feedbackQuery);

		setEmptyField(filter, feedbackQuery);

		setNonEmptyField(filter, feedbackQuery);

		setEntityList(filter, feedbackQuery);

		setClassify(filter, feedbackQuery);

		setCity(filter, feedbackQuery);

		setLevel(filter, feedbackQuery);

		setPid(filter, feedbackQuery);

		setIsOriginal(filter, feedbackQuery);

		setWordsNum(filter, feedbackQuery);

		setProvince(filter, feedbackQuery);

		setMunicipality(filter, feedbackQuery);

		setPrefecture(filter, feedbackQuery);

		setSummaryPhrase(filter, feedbackQuery);

		// An empty inner bool is not attached, so the outer query carries no filter clause when no
		// filter criterion was given.
		if (filter.hasClauses()) {
			query.filter(filter);
		}
	}

	/**
	 * Each named field becomes its own must_not exists clause, so a document remains only if it
	 * has no value for every listed field. A null list adds nothing.
	 */
	protected static void setEmptyField(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery){
		List<String> emptyField = feedbackQuery.getEmptyField();
		if (emptyField != null){
			for (String field : emptyField) {
				boolQuery.mustNot(QueryBuilders.existsQuery(field));
			}
		}
	}

	protected static void setNonEmptyField(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery){
		List<String> nonEmptyField = feedbackQuery.getNonEmptyField();
		if (nonEmptyField != null){
			for (String field : nonEmptyField) {
				// existsQuery alone would still keep documents whose value is the empty string;
				// the following must_not terms clause on "" drops those as well.
				boolQuery.must(QueryBuilders.existsQuery(field));
				boolQuery.mustNot(QueryBuilders.termsQuery(field, ""));
			}
		}
	}

	/**
	 * A null or empty list adds nothing. Otherwise refererUrl must exactly equal one of the listed
	 * values.
	 */
	protected static void setRefererUrl(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery){
		List<String> refererUrl = feedbackQuery.getRefererUrl();
		if (refererUrl != null && refererUrl.size() > 0){
			boolQuery.must(QueryBuilders.termsQuery("refererUrl", refererUrl));
		}
	}

	protected static void setSubjectAndDescription(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		String useKeyWord = feedbackQuery.getUseKeyWord();
		// When useKeyWord is exactly "all", the include terms may match in either description or
		// subject, and the exclude terms are combined the same way. Any other value, blank or
		// null, requires each side on its own. Example: description "flood" and subject "storm" in
		// all mode keep a document that matches either one.
		if (StringUtils.isNotBlank(useKeyWord) && useKeyWord.equals("all")){
			BoolQueryBuilder descriptionBuilder = getDescriptionBuilder(feedbackQuery);
			BoolQueryBuilder subjectBuilder = getSubjectBuilder(feedbackQuery);
			setSubjectAndDescription(boolQuery, descriptionBuilder, subjectBuilder);

			BoolQueryBuilder noDescriptionBuilder = getNoDescriptionBuilder(feedbackQuery);
			BoolQueryBuilder noSubjectBuilder = getNoSubjectBuilder(feedbackQuery);
			setSubjectAndDescription(boolQuery, noDescriptionBuilder, noSubjectBuilder);
		}else {
			setDescription(boolQuery, feedbackQuery);
			setNoDescription(boolQuery, feedbackQuery);
			setSubject(boolQuery, feedbackQuery);
			setNoSubject(boolQuery, feedbackQuery);
		}

	}

	protected static void setDescription(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		BoolQueryBuilder descriptionBuilder = getDescriptionBuilder(feedbackQuery);
		// getDescriptionBuilder returns null for null or empty text, so in that case no clause is
		// added.
		if (descriptionBuilder != null) {
			boolQuery.must(descriptionBuilder);
		}
	}

	/** 正文包含
	 * 支持"AND","OR" */
	private static BoolQueryBuilder getDescriptionBuilder(EsFeedbackQuery feedbackQuery) {
		String description = feedbackQuery.getDescription();

		BoolQueryBuilder boolQueryBuilder = QueryBuilders.boolQuery();

		// Example: "rain AND wind OR snow" splits into "rain AND wind " and " snow". The first
		// group needs both phrases and the second needs snow. The groups are the only should
		// clauses of their bool, so at least one group must match.
		if (!StringUtils.isEmpty(description)) {
			// 分割关键词
			String[] groups = description.split("OR");

			for (String group : groups) {
				BoolQueryBuilder boolmatch = QueryBuilders.boolQuery();

				String[] keywords = group.split("AND");

				for (String keyword : keywords) {
					// Each trimmed keyword is a phrase match on description, analysed with
					// ik_smart at query time, so its words must appear adjacent and in order.
					boolmatch.must(QueryBuilders.matchPhraseQuery("description", keyword.trim()).analyzer("ik_smart"));
				}

				boolQueryBuilder.should(boolmatch);
			}

			return boolQueryBuilder;
		}

		return null;
	}

	protected static void setNoDescription(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		BoolQueryBuilder noDescriptionBuilder = getNoDescriptionBuilder(feedbackQuery);
		if (noDescriptionBuilder != null) {
			boolQuery.must(noDescriptionBuilder);
		}
	}

	/** 正文不包含 */
	private static BoolQueryBuilder getNoDescriptionBuilder(EsFeedbackQuery feedbackQuery) {
		String noDescription = feedbackQuery.getNoDescription();

		BoolQueryBuilder boolQueryBuilder = QueryBuilders.boolQuery();

		// Each group excludes documents that contain any of its keywords, and the groups are
		// joined by should. Example: "ads AND spam OR promo" keeps a document that has neither ads
		// nor spam, or that lacks promo.
		if (!StringUtils.isEmpty(noDescription)) {
			// 分割关键词
			String[] groups = noDescription.split("OR");

			for (String group : groups) {
				BoolQueryBuilder boolmatch = QueryBuilders.boolQuery();

				String[] keywords = group.split("AND");

				for (String keyword : keywords) {
					// The keyword is wrapped in * on both sides, so it is matched as a substring
					// of an indexed term rather than as an analysed phrase.
					boolmatch.mustNot(QueryBuilders.wildcardQuery("description", "*" + keyword.trim() + "*"));
				}

				boolQueryBuilder.should(boolmatch);
			}

			return boolQueryBuilder;
		}

		return null;
	}

	/** 正文，标题，专题包含
	 * "至少包含其中一个"
	 * 都处理成match_phrase */
	protected static void setContentShouldContains(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		String contentShouldContain = feedbackQuery.getContentShouldContain();

		BoolQueryBuilder boolQueryBuilder = QueryBuilders.boolQuery();

		// Only null skips this step. The three should clauses are alone in their bool, so at least
		// one of description, subject or cluster must contain the phrase.
		if (contentShouldContain != null) {
			boolQueryBuilder.should(QueryBuilders.matchPhraseQuery("description", contentShouldContain));
			boolQueryBuilder.should(QueryBuilders.matchPhraseQuery("subject", contentShouldContain));
			boolQueryBuilder.should(QueryBuilders.matchPhraseQuery("cluster", contentShouldContain));
			boolQuery.must(boolQueryBuilder);
		}
	}

	/** 正文，标题，专题不包含
	 * 每个过滤词都处理成match_phrase，命中任意一个的文档被排除 */
	protected static void setContentNotContains(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		List<String> contentNotContains = feedbackQuery.getContentNotContains();
		if (contentNotContains != null) {
			// A document is dropped if any listed word appears as a phrase in any of the three
			// fields. A null list adds nothing.
			for (String word : contentNotContains) {
				boolQuery.mustNot(QueryBuilders.matchPhraseQuery("description", word));
				boolQuery.mustNot(QueryBuilders.matchPhraseQuery("subject", word));
				boolQuery.mustNot(QueryBuilders.matchPhraseQuery("cluster", word));
			}
		}
	}

	/** 标题包含，支持AND、OR */
	protected static void setSubject(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		BoolQueryBuilder subjectBuilder = getSubjectBuilder(feedbackQuery);
		if (subjectBuilder != null) {
			boolQuery.must(subjectBuilder);
		}
	}

	private static BoolQueryBuilder getSubjectBuilder(EsFeedbackQuery feedbackQuery) {
		String subject = feedbackQuery.getSubject();
		BoolQueryBuilder boolQueryBuilder = QueryBuilders.boolQuery();

		// A null or empty subject adds no condition, as with description.
		if (!StringUtils.isEmpty(subject)) {
			String[] groups = subject.split("OR");

			for (String group : groups) {
				BoolQueryBuilder boolmatch = QueryBuilders.boolQuery();

				String[] keywords = group.split("AND");

				for (String keyword : keywords) {
					// Operator.AND requires every analysed token of the keyword to occur in
					// subject, but not necessarily adjacent, unlike the phrase match used for
					// description.
					MatchQueryBuilder matchQuery = QueryBuilders.matchQuery("subject", keyword.trim());
					matchQuery.operator(Operator.AND);
					boolmatch.must(matchQuery);
				}
				boolQueryBuilder.should(boolmatch);
			}

			return boolQueryBuilder;
		}
		return null;
	}

	/** 标题不包含 */
	protected static void setNoSubject(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		BoolQueryBuilder noSubjectBuilder = getNoSubjectBuilder(feedbackQuery);
		if (noSubjectBuilder != null) {
			boolQuery.must(noSubjectBuilder);
		}
	}

	private static BoolQueryBuilder getNoSubjectBuilder(EsFeedbackQuery feedbackQuery) {
		String noSubject = feedbackQuery.getNoSubject();

		BoolQueryBuilder boolQueryBuilder = QueryBuilders.boolQuery();

		// Only null skips this; an empty string still goes through the splitting. Each group's
		// keywords go into must_not and the groups are joined by should, like
		// getNoDescriptionBuilder but with token matches instead of wildcards.
		if (noSubject != null) {
			String[] groups = noSubject.split("OR");

			for (String group : groups) {
				BoolQueryBuilder boolmatch = QueryBuilders.boolQuery();

				String[] keywords = group.split("AND");

				for (String keyword : keywords) {
					MatchQueryBuilder matchQuery = QueryBuilders.matchQuery("subject", keyword.trim());
					matchQuery.operator(Operator.AND);
					boolmatch.mustNot(matchQuery);
				}
				boolQueryBuilder.should(boolmatch);
			}

			return boolQueryBuilder;
		}
		return null;
	}

	/** 包含给定的id */
	protected static void setId(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		String id = feedbackQuery.getId();
		Set<String> ids = feedbackQuery.getIds();
		// The single id and the ids set are merged, so giving both filters by their union. An id
		// already in the set is not added twice.
		if (ids == null) {
			ids = new HashSet<>();
		}

		if (id != null) {
			ids.add(id);
		}

		if (!ids.isEmpty()) {
			// The set is copied into a List<Object> before the terms query is built on id.
			ArrayList<Object> objects = new ArrayList<>();
			objects.addAll(ids);
			boolQuery.must(QueryBuilders.termsQuery("id", objects));
		}
	}

	/** 包含指定资源类型 */
	protected static void setSource(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		List<String> sources = feedbackQuery.getSources();
		if ((sources != null) && (sources.size() > 0)) {
			// If the first entry is "all", no source clause is added, whatever the other entries
			// are. Otherwise source must equal one of the listed values.
			String source = sources.get(0);
			if (!source.equals("all")){
				boolQuery.must(QueryBuilders.termsQuery("source", sources));
			}
		}
	}

	/** 包含指定数据源 */
	protected static void setSourceId(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		List<Integer> sourceIds = feedbackQuery.getSourceIds();
		if (sourceIds != null && sourceIds.size() > 0) {
			boolQuery.must(QueryBuilders.termsQuery("sourceId", sourceIds));
		}
	}

	/** 包含指定集群id */
	protected static void setClusterId(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		List<Long> clusterId = feedbackQuery.getClusterId();
		if (clusterId != null && clusterId.size() > 0) {
			boolQuery.must(QueryBuilders.termsQuery("clusterId", clusterId));
		}
	}

	/** 包含指定专题 */
	protected static void setCluster(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		String cluster = feedbackQuery.getCluster();
		if (cluster != null) {
			// cluster.keyword is compared as one exact value, unlike the analysed cluster field
			// used by the content methods.
			boolQuery.must(QueryBuilders.termQuery("cluster.keyword", cluster));
		}
	}

	/** 发布时间范围 */
	protected static void setPubtime(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		Date from = DateUtils.string2date(feedbackQuery.getPubTimeBegin());
		Date to = DateUtils.string2date(feedbackQuery.getPubTimeEnd());
		// Both bounds must convert to non-null dates; with only one of them, no time range is
		// applied. The range is expressed in epoch milliseconds.
		if (from != null && to != null) {
			boolQuery.must(QueryBuilders.rangeQuery("pubTime").from(from.getTime()).to(to.getTime()));
		}
	}

	/** 采集时间范围 */
	protected static void setCrawlertime(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		Date from = DateUtils.string2date(feedbackQuery.getCreatedAtBegin());
		Date to = DateUtils.string2date(feedbackQuery.getCreatedAtEnd());
		// Same rule as setPubtime, applied to createdAt: a missing or unconvertible bound means no
		// range at all.
		if (from != null && to != null) {
			boolQuery.must(QueryBuilders.rangeQuery("createdAt").from(from.getTime()).to(to.getTime()));
		}
	}

	/** 包含指定作者，支持多个
	 * 只取前6个，且长度不超过15 */
	protected static void setTbNickname(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		List<String> tbNicknames = feedbackQuery.getTbNicknames();
		if (tbNicknames != null && !tbNicknames.isEmpty()) {
			// Example: with eight nicknames, only indices 0 to 5 are read, and any of those longer
			// than 15 characters is skipped. Every kept nickname is its own must wildcard, so the
			// keyword value must contain all of them as substrings.
			for (int i = 0; i < tbNicknames.size(); i++) {
				if (i > 5) {
					break;
				}
				String tbNickname = tbNicknames.get(i);
				if (tbNickname.length() <= 15){
					boolQuery.must(QueryBuilders.wildcardQuery("tbNickname.keyword", "*" + tbNickname + "*"));
				}
			}
		}
	}

	/** 包含指定版面 */
	protected static void setLayoutIndex(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		List<Integer> layoutIndex = feedbackQuery.getLayoutIndex();
		if (layoutIndex != null && !layoutIndex.isEmpty()) {
			boolQuery.must(QueryBuilders.termsQuery("layoutIndex", layoutIndex));
		}
	}

	/** 情感 */
	protected static void setEmotionTendency(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		Integer emotionTendency = feedbackQuery.getEmotionTendency();
		if (emotionTendency != null) {
			boolQuery.must(QueryBuilders.termQuery("emotionTendency", emotionTendency));
		}
	}

	/** 情感指数 */
	protected static void setEmotionScore(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		Integer emotionScoreUpper = feedbackQuery.getEmotionScoreUpper();
		Integer emotionScoreLower = feedbackQuery.getEmotionScoreLower();
		// When both bounds are null, no emotionScore clause is added.
		if (emotionScoreUpper == null && emotionScoreLower == null) {
			// 未指定情感指数范围
		} else {
			if (emotionScoreUpper != null && emotionScoreLower != null) {
				// When upper is at least lower, a single range [lower, upper] is added as a should
				// clause.
				if (emotionScoreUpper >= emotionScoreLower) {
					RangeQueryBuilder rangeQuery = QueryBuilders.rangeQuery("emotionScore");
					rangeQuery.lte(emotionScoreUpper);
					rangeQuery.gte(emotionScoreLower);
					boolQuery.should(rangeQuery);
				} else {
					// When upper is below lower, two should ranges are added instead of one.
					// Example: upper -20 and lower 30 produce [-100, -20] and [30, 100].
					RangeQueryBuilder rangeQuery_upper = QueryBuilders.rangeQuery("emotionScore");
					rangeQuery_upper.lte(emotionScoreUpper);
					rangeQuery_upper.gte(-100);
					boolQuery.should(rangeQuery_upper);

					RangeQueryBuilder rangeQuery_lower = QueryBuilders.rangeQuery("emotionScore");
					rangeQuery_lower.lte(100);
					rangeQuery_lower.gte(emotionScoreLower);
					boolQuery.should(rangeQuery_lower);
				}
			} else {
				// With only one bound given, the open side is closed at -100 or 100. Example:
				// lower 40 alone gives [40, 100].
				if (emotionScoreUpper != null) {
					RangeQueryBuilder rangeQuery_upper = QueryBuilders.rangeQuery("emotionScore");
					rangeQuery_upper.lte(emotionScoreUpper);
					rangeQuery_upper.gte(-100);
					boolQuery.should(rangeQuery_upper);
				}
				if (emotionScoreLower != null) {
					RangeQueryBuilder rangeQuery_lower = QueryBuilders.rangeQuery("emotionScore");
					rangeQuery_lower.lte(100);
					rangeQuery_lower.gte(emotionScoreLower);
					boolQuery.should(rangeQuery_lower);
				}
			}
		}
	}

	/** 实体 */
	protected static void setEntityList(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		List<String> entityList = feedbackQuery.getEntityList();
		if (entityList != null) {
			// Each entity is a separate must term, so entityList.keyword must hold every listed
			// entity. A null list adds nothing.
			for (String entity : entityList) {
				boolQuery.must(QueryBuilders.termQuery("entityList.keyword", entity));
			}
		}
	}

	/** 分类 */
	protected static void setClassify(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		List<String> classifyList = feedbackQuery.getClassify();
		if (classifyList != null) {
			// An indexName of "1" queries the classify field directly; any other index name uses
			// classify.keyword.
			if (feedbackQuery.getIndexName().equals("1")){
				boolQuery.must(QueryBuilders.termsQuery("classify", classifyList));
			}else {
				boolQuery.must(QueryBuilders.termsQuery("classify.keyword", classifyList));
			}
		}
	}

	/** 城市 */
	protected static void setCity(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		String city = feedbackQuery.getCity();
		if (StringUtils.isNotBlank(city)) {
			// The city is trimmed before the exact terms match. A blank or null city adds nothing.
			boolQuery.must(QueryBuilders.termsQuery("city", city.trim()));
		}
	}

	/** 网站层级 */
	protected static void setLevel(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		List<String> level = feedbackQuery.getLevel();
		if (level != null && !level.isEmpty()) {
			boolQuery.must(QueryBuilders.termsQuery("level", level));
		}
	}

	/** 网站栏目 */
	protected static void setPid(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		List<String> pids = feedbackQuery.getPids();
		if (pids != null && !pids.isEmpty()) {
			boolQuery.must(QueryBuilders.termsQuery("pids", pids));
		}
	}

	/** 是否原创 */
	protected static void setIsOriginal(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		String isOriginal = feedbackQuery.getIsOriginal();
		if (StringUtils.isNotBlank(isOriginal)) {
			boolQuery.must(QueryBuilders.termsQuery("isOriginal", isOriginal));
		}
	}

	/** 字数限制，字数字段是description_length */
	protected static void setWordsNum(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		Integer fromWordsNum = feedbackQuery.getFromWordsNum();
		Integer toWordNum = feedbackQuery.getToWordNum();
		if (fromWordsNum != null && toWordNum != null) {
			// Both bounds are required; with only one of them, no length range is applied to
			// description_length.
			boolQuery.must(QueryBuilders.rangeQuery("description_length").from(fromWordsNum).to(toWordNum));
		}
	}

	/** 省份 */
	private static void setProvince(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		List<String> provinceList = feedbackQuery.getProvince();
		// Each province becomes a should clause in its own bool, so a document must match at least
		// one. An empty list yields a bool with no clauses, which matches every document.
		if (provinceList != null) {
			BoolQueryBuilder boolQueryBuilder = QueryBuilders.boolQuery();

			for (String province : provinceList) {
				boolQueryBuilder.should(QueryBuilders.termsQuery("province", province));
			}
			boolQuery.must(boolQueryBuilder);
		}
	}

	/** 直辖市，对应city字段 */
	private static void setMunicipality(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		List<String> municipalityList = feedbackQuery.getMunicipality();
		if (municipalityList != null) {
			BoolQueryBuilder boolQueryBuilder = QueryBuilders.boolQuery();

			for (String municipality : municipalityList) {
				// Values are matched against city, the same field setCity uses, so both conditions
				// must hold when both are given.
				boolQueryBuilder.should(QueryBuilders.termsQuery("city", municipality));
			}
			boolQuery.must(boolQueryBuilder);
		}
	}

	/** 地级市，对应area字段 */
	private static void setPrefecture(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		List<String> prefectureList = feedbackQuery.getPrefecture();
		if (prefectureList != null) {
			BoolQueryBuilder boolQueryBuilder = QueryBuilders.boolQuery();

			for (String prefecture : prefectureList) {
				// Each prefecture is matched against the area field, and at least one listed value
				// must match.
				boolQueryBuilder.should(QueryBuilders.termsQuery("area", prefecture));
			}
			boolQuery.must(boolQueryBuilder);
		}
	}

	/**
	 * The terms query runs inside a nested query on organizationEntity, so a single nested entry's
	 * entityName.keyword must equal one of the listed names. ScoreMode.None means the nested match
	 * adds no score.
	 */
	private static void setOrganizationEntity(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		List<String> organizationEntity = feedbackQuery.getOrganizationEntity();
		if (organizationEntity != null && !organizationEntity.isEmpty()) {
			BoolQueryBuilder nestedBoolQueryBuilder = QueryBuilders.boolQuery();
			nestedBoolQueryBuilder.must(QueryBuilders.termsQuery("organizationEntity.entityName.keyword", organizationEntity));
			boolQuery.must(QueryBuilders.nestedQuery("organizationEntity", nestedBoolQueryBuilder, ScoreMode.None));
		}
	}

	/**
	 * Works like setOrganizationEntity on the personEntity nested path; a null or empty list adds
	 * nothing.
	 */
	private static void setPersonEntity(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		List<String> personEntity = feedbackQuery.getPersonEntity();
		if (personEntity != null && !personEntity.isEmpty()) {
			BoolQueryBuilder nestedBoolQueryBuilder = QueryBuilders.boolQuery();
			nestedBoolQueryBuilder.must(QueryBuilders.termsQuery("personEntity.entityName.keyword", personEntity));
			boolQuery.must(QueryBuilders.nestedQuery("personEntity", nestedBoolQueryBuilder, ScoreMode.None));
		}
	}

	/**
	 * Works like setOrganizationEntity on the regionEntity nested path; a null or empty list adds
	 * nothing.
	 */
	private static void setRegionEntity(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		List<String> regionEntity = feedbackQuery.getRegionEntity();
		if (regionEntity != null && !regionEntity.isEmpty()) {
			BoolQueryBuilder nestedBoolQueryBuilder = QueryBuilders.boolQuery();
			nestedBoolQueryBuilder.must(QueryBuilders.termsQuery("regionEntity.entityName.keyword", regionEntity));
			boolQuery.must(QueryBuilders.nestedQuery("regionEntity", nestedBoolQueryBuilder, ScoreMode.None));
		}
	}

	private static void setSummaryPhrase(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		List<String> summaryPhrase = feedbackQuery.getSummaryPhrase();
		// A non-null list requires summaryPhrase to equal one of its values. Unlike the entity
		// methods, an empty list is not skipped here.
		if (summaryPhrase != null) {
			boolQuery.must(QueryBuilders.termsQuery("summaryPhrase", summaryPhrase));
		}
	}

	/**
	 * Works like setOrganizationEntity on the titleEntity nested path, and is added to the
	 * top-level bool by getQuery.
	 */
	private static void setTitleEntity(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		List<String> titleEntity = feedbackQuery.getTitleEntity();
		if (titleEntity != null && !titleEntity.isEmpty()) {
			BoolQueryBuilder nestedBoolQueryBuilder = QueryBuilders.boolQuery();
			nestedBoolQueryBuilder.must(QueryBuilders.termsQuery("titleEntity.entityName.keyword", titleEntity));
			boolQuery.must(QueryBuilders.nestedQuery("titleEntity", nestedBoolQueryBuilder, ScoreMode.None));
		}
	}

	private static void setSummaryKeywordList(BoolQueryBuilder boolQuery, EsFeedbackQuery feedbackQuery) {
		List<String> summaryKeywords = feedbackQuery.getSummaryKeywords();
		// Added at the top level rather than in the filter. A non-null list requires
		// summaryKeywordList to hold one of its values, and an empty list is not skipped.
		if (summaryKeywords != null) {
			boolQuery.must(QueryBuilders.termsQuery("summaryKeywordList", summaryKeywords));
		}
	}

	private static void setSubjectAndDescription(BoolQueryBuilder boolQuery, BoolQueryBuilder descriptionBuilder,
										  BoolQueryBuilder subjectBuilder) {
		// When both builders are present, they are wrapped as should clauses in one must, so
		// either may match. When only one is present, it is required on its own. When neither is
		// present, nothing is added.
		if (descriptionBuilder != null && subjectBuilder != null) {
			BoolQueryBuilder boolQueryBuilder = QueryBuilders.boolQuery();
			boolQueryBuilder.should(descriptionBuilder);
			boolQueryBuilder.should(subjectBuilder);
			boolQuery.must(boolQueryBuilder);
		}else if(descriptionBuilder != null){
			boolQuery.must(descriptionBuilder);
		}else if (subjectBuilder != null){
			boolQuery.must(subjectBuilder);
		}
	}

}
