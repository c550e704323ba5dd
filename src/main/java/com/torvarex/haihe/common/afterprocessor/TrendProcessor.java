/*
 * Pads trend data so every time bucket lists all known source types, adding a zero count for any
 * that are missing. The type list given at construction says which groups to pad. Only "source" is
 * handled, and the statistic is changed in place and returned.
 */
package com.torvarex.haihe.common.afterprocessor;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.bean.Trend;
import com.torvarex.haihe.es.bean.HotEventStatistic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrendProcessor implements IAfterProcessor<HotEventStatistic, CodeResult<HotEventStatistic>> {
    private static final long serialVersionUID = -4198713251793165619L;
    private List<String> typeList;
    /**
     * The full set of names for each group type; names already present in a bucket keep their
     * existing counts.
     */
    private static final Map<String, List<String>> listMap = new HashMap<>();

    static {
        listMap.put("source", new ArrayList<String>() {
            private static final long serialVersionUID = 8441295518920359540L;

            {
                add("App");
                add("EPAPER");
                add("News");
                add("WeiXin");
                add("Weibo");
            }
        });
    }

    public TrendProcessor() {
    }

    public TrendProcessor(List<String> typeList) {
        this.typeList = typeList;
    }

    @Override
    public CodeResult<HotEventStatistic> process(HotEventStatistic hotEventStatistic) {
        // With no type list or no input there is nothing to pad, and the caller gets null rather
        // than a result.
        if (typeList == null || typeList.isEmpty() || hotEventStatistic == null) {
            return null;
        }

        for (String type : typeList) {
            switch (type) {
                case "source":
                    List<String> list = listMap.get(type);
                    List<Trend<Map<String, Long>>> source_value = hotEventStatistic.getSource_value();
                    if (source_value != null) {
                        for (Trend<Map<String, Long>> mapTrend : source_value) {
                            Map<String, Long> map = mapTrend.getValue();
                            for (String name : list) {
                                // Writes into each trend's own value map, so that map must be
                                // mutable and non-null.
                                map.putIfAbsent(name, 0L);
                            }
                        }
                    }
                    break;
            }
        }

        return new CodeResult<>(CodeResult.Code.Success, hotEventStatistic);
    }
}
