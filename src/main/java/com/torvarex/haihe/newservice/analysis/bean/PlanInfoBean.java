/*
 * Holds one plan's settings and its alarm entries on top of an inherited user token. Lombok
 * supplies the accessors, and fastjson annotations decide which fields reach JSON output.
 */
package com.torvarex.haihe.newservice.analysis.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.torvarex.haihe.common.bean.UserTokenBean;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Fastjson leaves the inherited userToken out of its output. Because callSuper is false, Lombok's
 * equals and hashCode compare only the fields declared here, so two plans that differ only by
 * token are equal.
 */
@JSONType(ignores = {"userToken"})
@Data
@EqualsAndHashCode(callSuper = false)
public class PlanInfoBean extends UserTokenBean implements Serializable {

    private static final long serialVersionUID = -1813018834982551143L;

    /**
     * 方案设置id
     */
    private Integer planId;

    /**
     * 方案名称
     */
    private String name;

    /**
     * 舆情类别
     */
    private String classify;

    /**
     * 关键词/话题
     */
    private String keyWords;

    /**
     * 地区
     */
    private String location;

    /**
     * 启用状态
     */
    @JSONField(serialize = false)
    private Integer status;

    /**
     * 过滤词
     */
    private String noKeywords = "";

    // Like status, the two crawler times and the two hour differences are skipped when fastjson
    // serializes this bean. The long fields read 0 until they are set.
    @JSONField(serialize = false)
    private Date weixin_crawler_time;

    @JSONField(serialize = false)
    private Date weibo_crawler_time;

    @JSONField(serialize = false)
    private long weixin_diff_hours;

    @JSONField(serialize = false)
    private long weibo_diff_hours;

    private List<AlarmInfoBean> alarmInfoBeans;

    public PlanInfoBean() {
    }

    public PlanInfoBean(Integer planId) {
        this.planId = planId;
    }

    // Stores the token in the inherited userToken field. noKeywords keeps its empty default and
    // alarmInfoBeans stays null.
    public PlanInfoBean(String user_token, Integer planId, String name, String classify,
                        String keyWords, Integer status) {
        this.userToken = user_token;
        this.planId = planId;
        this.name = name;
        this.classify = classify;
        this.keyWords = keyWords;
        this.status = status;
    }
}
