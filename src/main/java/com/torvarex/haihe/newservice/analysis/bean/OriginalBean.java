/*
 * Carries a user token with a plan id, alarm id, URL and send time.
 */
package com.torvarex.haihe.newservice.analysis.bean;

import com.torvarex.haihe.common.bean.UserTokenBean;
import lombok.Data;

import java.io.Serializable;
import java.sql.Date;

@Data
public class OriginalBean extends UserTokenBean implements Serializable {
    private static final long serialVersionUID = -5004601604725309327L;
    private Long planId;
    private Long alarmId;
    private String url;
    /**
     * Uses java.sql.Date, unlike the java.util.Date fields in the other beans.
     */
    private Date sendTime;
}
