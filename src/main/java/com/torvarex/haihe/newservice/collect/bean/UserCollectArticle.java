package com.torvarex.haihe.newservice.collect.bean;

import com.torvarex.haihe.common.bean.UserTokenBean;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;
import java.util.List;

/**
 * An article a user collected. keyword holds the tags as comma text; keywords is the same as a
 * list and is not stored. content is only read to compute the digest.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class UserCollectArticle extends UserTokenBean {

    private Integer id;
    private String articleId;
    private String title;
    private String url;
    private String source;
    private Date pubTime;
    private String content;
    private String digest;
    private String keyword;
    private List<String> keywords;
    private Long collectClassify = 0L;
    private Date collectionTime;
}
