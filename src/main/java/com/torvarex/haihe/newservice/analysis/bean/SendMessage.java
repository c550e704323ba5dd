package com.torvarex.haihe.newservice.analysis.bean;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * A message sent for an alarm; data holds the link the message points to.
 */
@Data
public class SendMessage implements Serializable {
    private static final long serialVersionUID = 2690913151764538711L;

    private String messageId;
    private String userToken;
    private Long alarmId;
    private Long planId;
    private String data;
    private Date creationTime;
}
