/*
 * Turns a list of facet buckets into maps with a display "key" and a string "count", cut to an
 * optional size. The facet field chosen at construction decides how a bucket name becomes its key.
 * Emotion, source and level codes are looked up in fixed Chinese label tables. Two fields also
 * copy each bucket's child buckets, and any other field keeps the raw name. Buckets whose key ends
 * up null are dropped, so the output can be shorter than the limit.
 */
package com.torvarex.haihe.common.afterprocessor;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.Const;
import com.torvarex.haihe.common.bean.FacetResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 过滤文章重复次数数据
 *
 */
public class RepetitionAfterProcessor implements IAfterProcessor<List<FacetResult>, CodeResult> {
    private static final long serialVersionUID = 1467274155652565108L;
    /**
     * 返回的条数，默认直接返回所有结果。
     */
    private Integer size;
    /**
     * Selects the mapping branch in process; when it is null or blank, every bucket keeps its raw
     * name as the key.
     */
    private String facetField;

    public RepetitionAfterProcessor() {

    }

    public RepetitionAfterProcessor(Integer size) {
        this.size = size;
    }

    public RepetitionAfterProcessor(String facetField) {
        this.facetField = facetField;
    }

    public RepetitionAfterProcessor(Integer size, String facetField) {
        this.size = size;
        this.facetField = facetField;
    }

    /**
     * Lookup tables from stored codes to display labels; a code missing from the table yields a
     * null key, and that bucket is then dropped.
     */
    private static final Map<String, String> emotionTendencyMap = new HashMap<>(3);
    private static final Map<String, String> levelMap;
    private static final Map<String, String> sourceMap;

    static {
        emotionTendencyMap.put(Const.EMOTION_TYPE.EMOTION_P, "正面");
        emotionTendencyMap.put(Const.EMOTION_TYPE.EMOTION_O, "中立");
        emotionTendencyMap.put(Const.EMOTION_TYPE.EMOTION_N, "负面");
        levelMap = new HashMap<>(9);
        levelMap.put("0", "网络");
        levelMap.put("1", "中央");
        levelMap.put("2", "省级");
        levelMap.put("3", "市级");
        levelMap.put("4", "区县");
        levelMap.put("5", "政府类");
        levelMap.put("6", "企业类");
        levelMap.put("7", "专业类");
        levelMap.put("8", "自媒体类");
        sourceMap = new HashMap<>(6);
        sourceMap.put("News", "网站");
        sourceMap.put("WeiXin", "微信");
        sourceMap.put("Weibo", "微博");
        sourceMap.put("EPAPER", "电子报");
        sourceMap.put("App", "App");
        sourceMap.put("ShiPin", "视频");
    }

    @Override
    public CodeResult process(List<FacetResult> facetResults) {
        if (facetResults != null) {
            // A null or non-positive size keeps every bucket; otherwise the smaller of size and
            // list length wins, e.g. size 5 with 3 buckets gives a limit of 3.
            int limit = size == null || size <= 0 ? facetResults.size() : Math.min(size, facetResults.size());

            List<Map<String, Object>> mapList = new ArrayList<>(limit);
            for (int i = 0; i < limit; i++) {
                FacetResult facetResult = facetResults.get(i);
                Map<String, Object> map = new HashMap<>(2);
                if (StringUtils.isNotBlank(facetField)) {
                    switch (facetField) {
                        case "emotion_tendency":
                            map.put("key", emotionTendencyMap.get(facetResult.getName()));
                            break;
                        case "source":
                            map.put("key", sourceMap.get(facetResult.getName()));
                            break;
                        case "level":
                            map.put("key", levelMap.get(facetResult.getName()));
                            break;
                        case "parentSource":
                        case "tb_nickname":
                            map.put("key", facetResult.getName());
                            // Child buckets are written under "logUrl" as key/count string maps; a
                            // bucket with null children still gets an empty list there.
                            List<FacetResult> children = facetResult.getFacetResults();
                            List<Map<String, String>> childMaps = new ArrayList<>(16);
                            if (children != null) {
                                for (FacetResult result : children) {
                                    Map<String, String> childMap = new HashMap<>(16);
                                    childMap.put("key", result.getName());
                                    childMap.put("count", result.getValue() + "");
                                    childMaps.add(childMap);
                                }
                            }
                            map.put("logUrl", childMaps);
                            break;
                        default:
                            map.put("key", facetResult.getName());
                            break;
                    }
                } else {
                    map.put("key", facetResult.getName());
                }
                // The count is the bucket value turned into a string, e.g. 12 becomes "12".
                map.put("count", facetResult.getValue() + "");
                // Skips buckets with an unmapped code, such as level "9", and buckets whose name
                // is null.
                if (map.get("key") != null) {
                    mapList.add(map);
                }
            }
            return new CodeResult<>(CodeResult.Code.Success, mapList);
        } else {
            // A null input still yields a success result, carrying an empty list.
            return new CodeResult<>(CodeResult.Code.Success, Collections.EMPTY_LIST);
        }

    }
}
