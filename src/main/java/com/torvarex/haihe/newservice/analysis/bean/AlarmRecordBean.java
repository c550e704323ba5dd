/*
 * Holds one stored record of an alarm: its document, media and emotion counts, the matching
 * document ids in one string, and the time window they cover.
 */
package com.torvarex.haihe.newservice.analysis.bean;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.Date;

/**
 * 事件记录
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class AlarmRecordBean implements Serializable {

    private static final long serialVersionUID = 316374415444314461L;

    private Integer recordId;
    private Long alarmId;
    private Integer docNum;
    private Integer mediaNum;
    private Integer emotionNum;
    private String docIds;
    private Date beginTime;
    private Date endTime;
    private Date creationTime;

    /**
     * Sets only the id; every other field stays null.
     */
    public AlarmRecordBean(Integer recordId) {
        this.recordId = recordId;
    }
}
