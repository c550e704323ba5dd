package com.torvarex.haihe.newservice.collect.bean;

import com.torvarex.haihe.common.bean.UserTokenBean;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * Paging, sorting and selection of a user's collected articles. A null collectClassify selects
 * every category.
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class UserCollectArticlePageParam extends UserTokenBean {

    private Integer pageNum = 1;
    private Integer pageSize = 10;
    private String sortField;
    private String sortOrd;
    private List<Integer> ids;
    private Long collectClassify;

    public UserCollectArticlePageParam(String userToken, Long collectClassify) {
        this.userToken = userToken;
        this.collectClassify = collectClassify;
    }
}
