/*
 * Fills gaps in a time series. It builds one slot for every interval step from the truncated start
 * to the truncated end, inclusive of both ends, and seeds each slot with a default value. Values
 * from the input trends then overwrite the matching slots, and the result is returned in time
 * order.
 */
package com.torvarex.haihe.es.utils;

import com.torvarex.haihe.common.bean.Trend;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Complement<T> {

    /**
     * 根据时间 补齐ES聚合后 缺少的数据，缺少的时间点使用 def 填充
     */
    public List<Trend<T>> edit(Date startTime, Date endTime, List<Trend<T>> list, String pattern, Interval interval, T def) {
        if (interval == null) {
            return list;
        }
        Map<Long, T> maps = new LinkedHashMap<>(16);
        startTime = interval.truncate(startTime);
        endTime = interval.truncate(endTime);
        // Both ends are inclusive: with DAY, a start on the 1st and an end on the 3rd create three
        // slots.
        while (!startTime.after(endTime)) {
            if (def instanceof Map) {
                // 每个时间点使用默认 map 的独立副本
                maps.put(startTime.getTime(), (T) new HashMap<>((Map) def));
            } else {
                maps.put(startTime.getTime(), def);
            }
            startTime = interval.inc(startTime, 1);
        }
        // When the slot count equals the input size, the input list is returned unchanged, without
        // checking that its times match the slots.
        if (maps.size() == list.size()) {
            return list;
        }
        // A trend replaces a slot only when its time is an existing key whose value is not null;
        // any other trend is left out of the result.
        for (Trend<T> trend : list) {
            T slotValue = maps.get(trend.getTime());
            if (slotValue != null) {
                maps.put(trend.getTime(), trend.getValue());
            }
        }
        List<Trend<T>> result = new ArrayList<>();
        for (Map.Entry<Long, T> entry : maps.entrySet()) {
            result.add(new Trend<>(entry.getKey(), entry.getValue()));
        }
        return result;
    }
}
