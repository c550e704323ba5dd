package com.torvarex.haihe.common.spider.pojo;

import com.google.gson.annotations.SerializedName;
import lombok.Getter;

import java.util.List;

/**
 * The reply of the WeChat-article pull (read by Gson): ResultCode 1 on success, the cursor for the
 * next pull and the articles.
 */
@Getter
public class XiguaQueryArticleResult {

    private int ResultCode;
    private String LastSubscriptionID;
    @SerializedName("List")
    private List<XiguaArticle> list;
}
