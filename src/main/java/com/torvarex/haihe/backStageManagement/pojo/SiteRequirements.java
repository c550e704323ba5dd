package com.torvarex.haihe.backStageManagement.pojo;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * A user's request for a site the catalogue does not have yet; status 1 while open, 0 once handled.
 */
@Data
public class SiteRequirements implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userToken;
    private String siteName;
    private String url;
    private Integer pid;
    private String pids;
    private Integer siteId;
    private Date createTime;
    private Byte status;
    private Byte type;
}
