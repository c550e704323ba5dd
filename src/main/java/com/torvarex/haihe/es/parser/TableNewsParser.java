/*
 * Flattens a page of search hits into table rows holding title, link, source, site name, publish
 * time, sentiment and cleaned description. Unlike the news parser, it keeps every record,
 * including those with a blank title. It uses the subject as stored and returns only the rows,
 * without paging totals.
 */
package com.torvarex.haihe.es.parser;

import com.torvarex.haihe.common.bean.NewsInfo;
import com.torvarex.haihe.common.pojo.TableNews;
import com.torvarex.haihe.es.result.EsPagedResult;
import com.torvarex.haihe.es.result.EsSearchResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description 用于表格解析
 */
public class TableNewsParser implements BaseParser<List<TableNews>, EsPagedResult<EsSearchResult>> {

    @Override
    public List<TableNews> parseRecords(EsPagedResult<EsSearchResult> esResult) {
        List<TableNews> news = new ArrayList<>(esResult.getResult().getRecords().size());
        // The formatter is local to the call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (NewsInfo apsFeedback : esResult.getResult().getRecords()) {
            TableNews tableNews = new TableNews();
            tableNews.setTitle(apsFeedback.getSubject());
            tableNews.setUrl(apsFeedback.getRefererUrl());
            tableNews.setSource(apsFeedback.getSource());
            // A blank siteName falls back to tbNickname, as in the news parser.
            if (StringUtils.isNotBlank(apsFeedback.getSiteName())) {
                tableNews.setSiteName(apsFeedback.getSiteName());
            } else {
                tableNews.setSiteName(apsFeedback.getTbNickname());
            }
            // pubTime in milliseconds takes priority, formatted in the JVM default time zone, over
            // pubTimeStr, which is already text.
            Long pubTime = apsFeedback.getPubTime();
            if (pubTime == null) {
                if (apsFeedback.getPubTimeStr() != null) {
                    tableNews.setPubTime(apsFeedback.getPubTimeStr());
                }
            } else {
                tableNews.setPubTime(format.format(new Date(pubTime)));
            }
            tableNews.setEmotionTendency(apsFeedback.getEmotionTendency());
            // Same cleanup as the detail view: the markers `n`, [[+_+]] and nbsp; are removed and
            // the text is trimmed; null or blank descriptions are stored as they came.
            String description = apsFeedback.getDescription();
            if (StringUtils.isNotBlank(description)) {
                description = description.replace("`n`", "").replace("[[+_+]]", "").replace("nbsp;", "").trim();
            }
            tableNews.setDescription(description);
            news.add(tableNews);
        }
        return news;
    }

}
