/*
 * Builds graph data for each original article from its similar articles. Nodes are media names,
 * and links join a reprinting medium to its parent source; the "media" and "books" counts give
 * distinct media and articles. The input map carries originals under "Original" and candidates
 * under "similar". Candidates are first grouped by cluster id, and each original then reads only
 * its own group. An original with no cluster id gets a small graph built from its own parent
 * source and reprint fields. Each result map holds the original under "data", together with
 * "nodes", "links", "media" and "books".
 */
package com.torvarex.haihe.common.afterprocessor;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.pojo.SimpleNews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;

/**
 * 相关文章处理后置处理器
 *
 */
public class SimilarArticlesAfterProcessor implements IAfterProcessor<Map<String, List<SimpleNews>>, CodeResult<List<Map<String, Object>>>> {
    private static final long serialVersionUID = -2565795564079367679L;

    @Override
    public CodeResult<List<Map<String, Object>>> process(Map<String, List<SimpleNews>> listMap) {
        List<SimpleNews> records = listMap.get("Original");
        List<SimpleNews> simpleNewsList = listMap.get("similar");
        // Groups are keyed by the string form of the cluster id; candidates with a null cluster id
        // go into no group.
        Map<String, List<SimpleNews>> similarMap = new HashMap<>(16);
        // 分簇
        simpleNewsList.forEach(news -> {
            if (news.getClusterId() != null) {
                List<SimpleNews> newsList = similarMap.get(news.getClusterId().toString());
                if (newsList != null) {
                    newsList.add(news);
                } else {
                    similarMap.put(news.getClusterId().toString(), new ArrayList<SimpleNews>() {
                        private static final long serialVersionUID = 4157198326755284152L;

                        {
                            add(news);
                        }
                    });
                }
            }
        });
        List<Map<String, Object>> resultList = new ArrayList<>(16);
        for (SimpleNews record : records) {
            Map<String, Object> map = new HashMap<>(5);
            map.put("data", record);
            // 没有聚类的文章
            if (record.getClusterId() == null) {
                // A set of name/time/title maps; if the reprint equals the parent source, the two
                // maps are equal and the set keeps a single node.
                map.put("nodes", new HashSet<Object>() {
                    private static final long serialVersionUID = -3523865256196373711L;

                    {
                        add(new HashMap<String, String>() {
                            private static final long serialVersionUID = -3796077169741068237L;

                            {
                                put("name", record.getParentSource());
                                put("time", record.getPubTime());
                                put("title", record.getTitle());
                            }
                        });
                        if (StringUtils.isNotBlank(record.getReprint())) {
                            add(new HashMap<String, String>() {
                                private static final long serialVersionUID = 9191566928857329472L;

                                {
                                    put("name", record.getReprint());
                                    put("time", record.getPubTime());
                                    put("title", record.getTitle());
                                }
                            });
                        }
                    }
                });
                map.put("links", new ArrayList<Object>() {
                    private static final long serialVersionUID = -4933485455329694159L;

                    {
                        // A link is made only when the parent source is non-blank and differs from
                        // the reprint.
                        if (StringUtils.isNotBlank(record.getParentSource()) && !record.getParentSource().equals(record.getReprint())) {
                            add(new HashMap<String, String>() {
                                private static final long serialVersionUID = 7758871058872109163L;

                                {
                                    put("source", record.getParentSource());
                                    put("target", record.getReprint());
                                }
                            });
                        }
                    }
                });
                // Both counts are fixed at 1 here, however many nodes were added above.
                map.put("media", 1);
                map.put("books", 1);
            } else {
                // Keyed by media name, so a medium seen in several articles becomes one node
                // holding the last article seen for it.
                Map<String, SimpleNews> nodes = new HashMap<>(16);
                List<String> links = new ArrayList<>(16);
                // 簇内文章的数量
                AtomicReference<Integer> books = new AtomicReference<>(0);
                // 同一簇内的数据才会被分析
                List<SimpleNews> clusterNews = similarMap.get(record.getClusterId().toString());
                if (clusterNews != null) {
                    for (SimpleNews news : clusterNews) {
                        // Groups are keyed by the id's string form, so this compares the id
                        // objects themselves before counting.
                        if (news.getClusterId().equals(record.getClusterId())) {
                            // Every article in the cluster adds to books, even one that names no
                            // medium.
                            books.getAndSet(books.get() + 1);
                            if (news.getParentSource() != null) {
                                nodes.put(news.getParentSource(), news);
                            }
                            if (news.getReprint() != null) {
                                nodes.put(news.getReprint(), news);
                            }
                            if (news.getParentSource() != null && news.getReprint() != null && !news.getReprint().equals(news.getParentSource())) {
                                // Stored as "reprint->parentSource" and split back below, e.g.
                                // reprint A and parent B give a link map with target A and source
                                // B.
                                links.add(news.getReprint() + "->" + news.getParentSource());
                            }
                        }
                    }
                }
                List<Map<String, String>> linkMaps = new ArrayList<>();
                links.forEach(link -> {
                    linkMaps.add(new HashMap<String, String>() {
                        private static final long serialVersionUID = 4194870752728207151L;

                        {
                            put("target", link.split("->")[0]);
                            put("source", link.split("->")[1]);
                        }
                    });
                });

                // Each node takes its time and title from the article stored under its name.
                List<Map<String, String>> nodeMaps = new ArrayList<>(nodes.size());
                for (Map.Entry<String, SimpleNews> entry : nodes.entrySet()) {
                    nodeMaps.add(new HashMap<String, String>() {
                        private static final long serialVersionUID = -2820017867724152054L;

                        {
                            put("name", entry.getKey());
                            put("time", entry.getValue().getPubTime());
                            put("title", entry.getValue().getTitle());
                        }
                    });
                }
                map.put("nodes", nodeMaps);
                map.put("links", linkMaps);
                // Media counts distinct names, e.g. three articles that name only X and Y give
                // media 2 and books 3.
                map.put("media", nodes.size());
                map.put("books", books.get());
            }
            resultList.add(map);
        }
        return new CodeResult<>(CodeResult.Code.Success, resultList);
    }
}
