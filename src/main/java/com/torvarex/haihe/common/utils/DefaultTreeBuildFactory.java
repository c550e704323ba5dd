package com.torvarex.haihe.common.utils;

import com.torvarex.haihe.common.pojo.Tree;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds trees from flat nodes linked by nodeId and nodeParentId.
 */
public class DefaultTreeBuildFactory<T extends Tree> {

    /**
     * Parent id of the nodes returned as roots.
     */
    private String rootParentId = "0";

    public void setRootParentId(String rootParentId) {
        this.rootParentId = rootParentId;
    }

    /**
     * Gives every node its children (an empty list for a leaf) and their count, in input order,
     * and returns the nodes whose parent id is the root parent id.
     */
    public List<T> doTreeBuild(List<T> nodes) {
        Map<String, List<T>> children = new LinkedHashMap<>();
        for (T node : nodes) {
            children.computeIfAbsent(node.getNodeParentId(), k -> new ArrayList<>()).add(node);
        }
        for (T node : nodes) {
            List<T> own = children.getOrDefault(node.getNodeId(), new ArrayList<>());
            node.setChildrenNodes(own);
            node.setChildrenNum(own.size());
        }
        return children.getOrDefault(rootParentId, new ArrayList<>());
    }
}
