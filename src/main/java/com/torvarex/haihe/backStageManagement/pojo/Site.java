/*
 * A Site is a site-tree node whose Tree node ids fall back to its own siteId, pid and pids.
 * editSite copies those values into the Tree fields. The getters answer the Tree value when it is
 * set and the derived value otherwise, and fastjson output leaves them out. Children passed to
 * setChildrenNodes are kept in sites.
 */
package com.torvarex.haihe.backStageManagement.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.torvarex.haihe.common.pojo.Tree;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;
import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * A crawled site: a node of the site tree (its node ids are its siteId, pid and pids), with its
 * crawl template.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class Site extends Tree implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer siteId;
    @NotBlank(message = "{site_name_empty}")
    private String siteName;
    @NotNull(message = "{site_pid_empty}")
    private Integer pid;
    @NotBlank(message = "{site_pids_empty}")
    private String pids;
    @NotNull(message = "{site_level_empty}")
    private Integer level;
    @NotNull(message = "{site_type_empty}")
    private Integer type;
    private String classify;
    private String province;
    private String prefecture;
    private String municipality;
    @NotBlank(message = "{site_url_empty}")
    private String url;
    private Integer pagetype;
    private Integer active;
    private String template;
    private SpiderTemplate spiderTemplate;
    private AppSpiderTemplate appSpiderTemplate;
    private List<Site> sites;
    private Integer version;
    private String siteAvatar;
    private String siteDetailsLink;

    /**
     * The value a cache key is built from.
     */
    public static Site edit(Site site) {
        // Returns the same instance unchanged; no field is copied or cleared.
        return site;
    }

    /**
     * Prepares the node for a tree build: its node ids from siteId, pid and pids.
     */
    public void editSite() {
        // The null default in Objects.toString keeps a missing siteId or pid as null rather than
        // the text "null".
        setNodeId(Objects.toString(siteId, null));
        setNodeParentId(Objects.toString(pid, null));
        setNodeParentIds(pids);
    }

    @Override
    @JSONField(serialize = false)
    public String getNodeId() {
        // With no node id set and siteId 42 this answers "42". Once editSite or setNodeId has run,
        // the stored Tree value wins, even if siteId changes later.
        return super.getNodeId() != null ? super.getNodeId() : Objects.toString(siteId, null);
    }

    @Override
    @JSONField(serialize = false)
    public String getNodeParentId() {
        return super.getNodeParentId() != null ? super.getNodeParentId() : Objects.toString(pid, null);
    }

    @Override
    @JSONField(serialize = false)
    public String getNodeParentIds() {
        return super.getNodeParentIds() != null ? super.getNodeParentIds() : pids;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setChildrenNodes(List childrenNodes) {
        // The list is stored as sites without checking that its elements are Site.
        this.sites = childrenNodes;
    }
}
