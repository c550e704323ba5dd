package com.torvarex.haihe.backStageManagement.pojo;

import lombok.Data;

/**
 * A page of site requirements, optionally of one type and status.
 */
@Data
public class SiteRequirementsParam {

    private Integer pageNum;
    private Integer pageSize;
    private Byte type;
    private Byte status;
}
