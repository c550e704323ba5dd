/*
 * Serializable alarm settings record whose getters, setters, equals, hashCode and toString are
 * generated by Lombok @Data. It extends UserTokenBean and holds a list of AlarmReceiveBean
 * receivers.
 */
package com.torvarex.haihe.newservice.analysis.bean;

import com.torvarex.haihe.common.bean.UserTokenBean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class AlarmInfoBean extends UserTokenBean implements Serializable {
    private static final long serialVersionUID = -2927892632057398737L;

    private Long alarmId;

    private Long planId;

    private String location;

    private String keywords;

    private String noKeywords;

    private Integer status;

    private Integer docNum;

    /**
     * emotionUpper and emotionLower are public, so code can set them directly as well as through
     * the generated accessors.
     */
    public Integer emotionUpper;

    public Integer emotionLower;

    private Integer mediaNum;

    private Date updateTime;

    private Date creationTime;

    private Date alarmTime;

    private List<AlarmReceiveBean> alarmReceiveBeans;
}
