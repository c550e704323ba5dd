/*
 * Converts a page of search hits into a page of news items, filling only the field groups chosen
 * by a digit string such as 012. Each digit switches on one block per record. 0 gives times and
 * social counts; 1 gives identity, title, source, originality, images and category; 2 gives the
 * cleaned description; 3 gives extracted entities; 4 gives a site record looked up through
 * SiteQueryMapper; 5 gives cluster data. Paging totals are copied from the search result
 * unchanged.
 */
package com.torvarex.haihe.es.parser;

import com.torvarex.haihe.backStageManagement.mapper.SiteQueryMapper;
import com.torvarex.haihe.common.bean.NewsInfo;
import com.torvarex.haihe.common.bean.Page;
import com.torvarex.haihe.common.pojo.DetailNews;
import com.torvarex.haihe.common.pojo.SimpleNews;
import com.torvarex.haihe.common.utils.HtmlUtils;
import com.torvarex.haihe.common.utils.SpringUtils;
import com.torvarex.haihe.es.result.EsPagedResult;
import com.torvarex.haihe.es.result.EsSearchResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import us.codecraft.webmagic.utils.UrlUtils;

public class SimpleNewsParser implements BaseParser<Page<SimpleNews>, EsPagedResult<EsSearchResult>> {
    private SiteQueryMapper siteQueryMapper;
    /**
     * Digit string that selects the field groups; the no-argument constructor keeps 1, so only the
     * identity group is filled and no mapper is fetched.
     */
    private String code = "1";

    /**
     * Preset digit strings; DETAIL 012, for example, fills groups 0, 1 and 2, while ALIKE 015
     * fills groups 0, 1 and 5.
     */
    public enum TYPE {
        /**
         * 基本类型 01
         */
        BASE("01"),
        /**
         * 详情类型 012
         */
        DETAIL("012"),
        /**
         * 实体类型 0123
         */
        ENTITY("0123"),
        /**
         * 站点类型
         */
        SITE("0124"),
        /**
         * 专题类型
         */
        TOPIC("05"),
        ALIKE("015");
        private String code;

        TYPE(String code) {
            this.code = code;
        }

        public String getCodeValue() {
            return this.code;
        }
    }

    public SimpleNewsParser() {
    }

    public SimpleNewsParser(TYPE type) {
        this.code = type.getCodeValue();
        // Both coded constructors fetch siteQueryMapper, which group 4 needs for its site lookup.
        if (this.code.contains("4")) {
            siteQueryMapper = SpringUtils.getBean(SiteQueryMapper.class);
        }

    }

    /**
     * Accepts any string; a character other than 0 to 5 selects nothing, and containing 4 is the
     * only case that fetches the mapper.
     */
    public SimpleNewsParser(String type) {
        this.code = type;
        if (this.code.contains("4")) {
            siteQueryMapper = SpringUtils.getBean(SiteQueryMapper.class);
        }
    }

    @Override
    public Page<SimpleNews> parseRecords(EsPagedResult<EsSearchResult> esResult) {
        List<SimpleNews> news = new ArrayList<>(esResult.getResult().getRecords().size());
        // A new formatter per call keeps SimpleDateFormat, which is not thread-safe, out of shared
        // state.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (NewsInfo apsFeedback : esResult.getResult().getRecords()) {
            DetailNews detailNews = new DetailNews();
            //0
            if (code.contains("0")) {
                // A numeric pubTime in milliseconds is preferred. pubTimeStr, already text, is
                // used as it is only when pubTime is absent.
                Long pubTime = apsFeedback.getPubTime();
                if (pubTime == null) {
                    if (apsFeedback.getPubTimeStr() != null) {
                        detailNews.setPubTime(apsFeedback.getPubTimeStr());
                    }
                } else {
                    detailNews.setPubTime(format.format(new Date(pubTime)));
                }
                //createdAt填充
                Long createdAt = apsFeedback.getCreatedAt();
                // createdAt is epoch milliseconds formatted like pubTime; when it is absent the
                // field stays unset.
                if (createdAt != null) {
                    //数据爬取时间
                    detailNews.setCreatedAtStr(format.format(new Date(createdAt)));
                }
                //社交属性
                detailNews.setEmotionScore(apsFeedback.getEmotionScore());
                detailNews.setReadNumber(apsFeedback.getReadNumber());
                detailNews.setLikeNumber(apsFeedback.getLikeNumber());
                detailNews.setForwardNumber(apsFeedback.getForwardNumber());
                detailNews.setCommentNumber(apsFeedback.getCommentNumber());
                //热度
                detailNews.setHot(apsFeedback.getHot());
            }
            //1
            if (code.contains("1")) {
                detailNews.setDocId(apsFeedback.getId() + "");
                //加工标题
                String subject = apsFeedback.getSubject();
                // Tags are stripped from the subject first; if nothing readable is left, the
                // record is skipped entirely, though the page totals still count it. This skip
                // happens only when group 1 is selected.
                subject = HtmlUtils.removeLabelFromSubject(subject);
                //舍弃这个json
                if (!StringUtils.isNotBlank(subject)) {
                    continue;
                }
                //设置标题
                detailNews.setTitle(subject);
                //设置url
                detailNews.setUrl(apsFeedback.getRefererUrl());
                detailNews.setSource(apsFeedback.getSource());
                detailNews.setSourceId(apsFeedback.getSourceId());
                detailNews.setReprint(apsFeedback.getReprint());
                // The site name falls back to tbNickname when siteName is blank.
                if (StringUtils.isNotBlank(apsFeedback.getSiteName())) {
                    detailNews.setSiteName(apsFeedback.getSiteName());
                } else {
                    detailNews.setSiteName(apsFeedback.getTbNickname());
                }
                detailNews.setClusterId(apsFeedback.getClusterId());
                detailNews.setParentSource(apsFeedback.getParentSource());

                //获取自定义的   是否转载
                if (apsFeedback.getIsOriginal() == null) {
                    try {
                        //获取简单版本的 自定义的   是否转载
                        if (StringUtils.isBlank(apsFeedback.getReprint())) {//为空 原创
                            //是原创 1
                            detailNews.setIsOriginal(1);
                        } else {
                            if (StringUtils.isNotBlank(apsFeedback.getReprint()) && (apsFeedback.getReprint().contains(apsFeedback.getParentSource()) || apsFeedback.getParentSource().contains(apsFeedback.getReprint()))) {
                                //是原创 1
                                detailNews.setIsOriginal(1);
                            } else {
                                //不是原创 -1
                                detailNews.setIsOriginal(-1);
                            }
                        }
                    } catch (Exception ex) {
                        //未知也算转载 -1
                        detailNews.setIsOriginal(-1);
                    }
                } else {
                    //不是原创 -1
                    if (apsFeedback.getIsOriginal() <= 0) {
                        // An explicit flag maps to 1 when positive and to -1 when zero or
                        // negative.
                        detailNews.setIsOriginal(-1);
                    }
                    //是原创 1
                    if (apsFeedback.getIsOriginal() > 0) {
                        detailNews.setIsOriginal(1);
                    }
                }
                //设置文档摘要
                detailNews.setDigest(apsFeedback.getDigest());
                detailNews.setEmotionTendency(apsFeedback.getEmotionTendency());
                //解析图片
                List<String> pics = apsFeedback.getPics();
                if (null != pics) {
                    // Paths without http are resolved against the page URL, and the first picture
                    // after resolving becomes the cover. The HashSet drops duplicates but does not
                    // keep their order in the final list.
                    Set<String> editPic = new HashSet<>(pics.size());
                    for (int i = 0; i < pics.size(); i++) {
                        String pic = pics.get(i);
                        if (!pic.contains("http")) {
                            //转换图片地址
                            pic = UrlUtils.canonicalizeUrl(pic, apsFeedback.getRefererUrl());
                        }
                        //设置封面
                        if (i == 0) {
                            detailNews.setPic_url(pic);
                        }
                        editPic.add(pic);
                    }
                    //设置图片
                    detailNews.setPics(new ArrayList<>(editPic));
                }
                // 视频资源
                List<String> videos = apsFeedback.getVideos();
                // An empty videos list is left unset, the same as a null one.
                if (videos != null && !videos.isEmpty()) {
                    detailNews.setVideos(videos);
                }
                //设置分类
                String classify = apsFeedback.getClassify();
                if (StringUtils.isNotBlank(classify)) {
                    detailNews.setClassify(classify);
                } else {
                    // A blank category falls back to the fixed label 其他.
                    detailNews.setClassify("其他");
                }
                detailNews.setCover(apsFeedback.getCover());
            }
            //2
            if (code.contains("2")) {
                String description = apsFeedback.getDescription();
                if (StringUtils.isNotBlank(description)) {
                    // Removes the literal markers `n`, [[+_+]] and nbsp;, then trims; a null or
                    // blank description passes through unchanged.
                    description = description.replace("`n`", "").replace("[[+_+]]", "").replace("nbsp;", "").trim();
                }
                //纯文本的描述
                detailNews.setDescription(description);
                String htmlDescription = apsFeedback.getHtmlDescription();
                //HTML格式的文本
                if (StringUtils.isEmpty(htmlDescription)) {
                    // With no HTML version, the cleaned plain description fills the HTML field
                    // too.
                    detailNews.setHtmlDescription(description);
                } else {
                    detailNews.setHtmlDescription(htmlDescription);
                }
            }
            //3
            if (code.contains("3")) {
                //设置实体
                detailNews.setOrganizationEntity(apsFeedback.getOrganizationEntity());
                detailNews.setOtherEntity(apsFeedback.getOtherEntity());
                detailNews.setPersonEntity(apsFeedback.getPersonEntity());
                detailNews.setRegionEntity(apsFeedback.getRegionEntity());
                detailNews.setTimeEntity(apsFeedback.getTimeEntity());
                detailNews.setTitleEntity(apsFeedback.getTitleEntity());
                detailNews.setSummaryKeywordList(apsFeedback.getSummaryKeywordList());
            }
            //4
            if (code.contains("4")) {
                // Runs one mapper query per record, keyed by sourceId; siteQueryMapper is set only
                // when the code contains 4.
                detailNews.setSite(siteQueryMapper.getSiteById(apsFeedback.getSourceId()));
            }
            if (code.contains("5")) {
                // clusterId is also set in group 1 from the same getter, so setting it here covers
                // codes without 1.
                detailNews.setCluster(apsFeedback.getCluster());
                detailNews.setClusterId(apsFeedback.getClusterId());
            }
            news.add(detailNews);
        }
        Page<SimpleNews> pager = new Page<>(news);
        pager.setTotalCount(esResult.getTotalCount());
        pager.setPageSize(esResult.getPageSize());
        pager.setTotalPages(esResult.getTotalPages());
        return pager;
    }

}
