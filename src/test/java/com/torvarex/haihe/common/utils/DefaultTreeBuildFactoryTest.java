/*
 * Builds a site tree from flat Site rows with DefaultTreeBuildFactory and checks its shape. The
 * site helper sets only the id, parent id and pids path. doTreeBuild must attach each row to its
 * parent, fill sites and childrenNum, and return the rows whose parent is the configured root
 * parent id.
 */
package com.torvarex.haihe.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torvarex.haihe.backStageManagement.pojo.Site;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class DefaultTreeBuildFactoryTest {

    private static Site site(int siteId, int pid, String pids) {
        Site site = new Site();
        site.setSiteId(siteId);
        site.setPid(pid);
        site.setPids(pids);
        return site;
    }

    /** Flat rows as SiteQueryService.CompletionOfTree gets them, rooted at 0 or at a pid. */
    @Test
    void buildsSiteTreeFromFlatRows() {
        // Row 4 comes before its ancestors, so linking must not depend on input order.
        List<Site> rows = List.of(site(4, 2, "[0,1,2]"), site(1, 0, "[0]"), site(2, 1, "[0,1]"), site(3, 1, "[0,1]"));
        DefaultTreeBuildFactory<Site> factory = new DefaultTreeBuildFactory<>();
        factory.setRootParentId("0");
        List<Site> roots = factory.doTreeBuild(rows);

        assertEquals(1, roots.size());
        Site root = roots.get(0);
        assertEquals(List.of(2, 3), root.getSites().stream().map(Site::getSiteId).collect(Collectors.toList()));
        // childrenNum counts direct children only: 2 and 3, not grandchild 4.
        assertEquals(2, root.getChildrenNum());
        assertEquals(4, root.getSites().get(0).getSites().get(0).getSiteId());
        // A leaf gets an empty list rather than null, and a count of 0.
        assertEquals(List.of(), root.getSites().get(1).getSites());
        assertEquals(0, root.getSites().get(1).getChildrenNum());

        // Root parent id 1 makes sites 2 and 3 the returned roots, in their input order.
        factory.setRootParentId("1");
        assertEquals(List.of(2, 3), factory.doTreeBuild(rows).stream().map(Site::getSiteId).collect(Collectors.toList()));
    }
}
