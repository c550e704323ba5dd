/*
 * Serializable record tying a user token to subscribed site data, with a type byte, update time
 * and head count; Lombok @Data generates accessors, equals, hashCode and toString.
 */
package com.torvarex.haihe.backStageManagement.pojo;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class UserSubscriptionSites implements Serializable {
    private static final long serialVersionUID = 3151538595192132520L;

    private String userToken;
    private Byte type;
    private String siteData;
    private Date updateTime;
    private Integer siteHeadNum;
}
