/*
 * Holds the fields of one news record as a mutable, serializable bean. Lombok generates the
 * getters, setters and toString, and the class has no logic of its own. Publication and creation
 * times are kept as strings.
 */
package com.torvarex.haihe.common.pojo;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.List;

@Getter
@Setter
@ToString
public class SimpleNews implements Serializable {

    /**
     * Serialized instances stay compatible only while this value is unchanged.
     */
    private static final long serialVersionUID = -4528129797448865487L;

    private String docId;
    private String title;
    private String url;
    private String source;
    private Integer sourceId;
    private String reprint;
    private String siteName;
    private String pubTime;
    private String createdAtStr;
    private String cover;
    private Long clusterId;
    private Integer emotionScore;
    private Integer emotionTendency;
    private String parentSource;
    private String pic_url;
    private List<String> pics;
    private List<String> videos;
    private String digest;
    private Integer isOriginal;
    private String classify;
    private String tags;
    private Integer readNumber;
    private Integer likeNumber;
    private Integer forwardNumber;
    private Integer commentNumber;
    private Double hot;
    private String cluster;
}
