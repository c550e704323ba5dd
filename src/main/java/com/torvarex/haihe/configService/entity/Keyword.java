package com.torvarex.haihe.configService.entity;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Date;

/**
 * A keyword of the keyword table. autoDelete 0 marks a keyword the daily job may retire after 30
 * days; the job sets it to 2.
 */
@Data
@NoArgsConstructor
public class Keyword {

    private Long id;
    private String comment;
    private Date lastCrawlTime;
    private Long intervalTime;
    private Long previousIntervalTime;
    private Date updateTime;
    private Integer type;
    private Integer autoDelete;
    private Date createTime;

    public Keyword(Long id, String comment, Date lastCrawlTime, Long intervalTime, Long previousIntervalTime,
                   Date updateTime, Integer type, Integer autoDelete) {
        this.id = id;
        this.comment = comment;
        this.lastCrawlTime = lastCrawlTime;
        this.intervalTime = intervalTime;
        this.previousIntervalTime = previousIntervalTime;
        this.updateTime = updateTime;
        this.type = type;
        this.autoDelete = autoDelete;
    }
}
