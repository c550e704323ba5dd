/*
 * Builds an hourly publishing chart: each day string that DateUtils.getListTime gives for fromDt
 * to toDt is seeded with zero counts under the hour keys from DateUtils.getListTimeByDay. The
 * doc_count trends of the statistic are then written into their day and hour slots, and setResult
 * flattens the nested maps into day entries, each holding a list of hour entries.
 */
package com.torvarex.haihe.common.afterprocessor;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.bean.Trend;
import com.torvarex.haihe.common.utils.DateUtils;
import com.torvarex.haihe.es.bean.HotEventStatistic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 发布趋势图后置处理器
 *
 */
public class PublishingChartProcessor implements IAfterProcessor<HotEventStatistic, CodeResult<List>> {
    private static final long serialVersionUID = -4198713251793165619L;

    private Date fromDt;
    private Date toDt;

    public PublishingChartProcessor() {
    }


    public PublishingChartProcessor(Date fromDt, Date toDt) {
        this.fromDt = fromDt;
        this.toDt = toDt;
    }

    @Override
    public CodeResult<List> process(HotEventStatistic hotEventStatistic) {
        // Local formatters, so concurrent process calls share no formatter state; both use the JVM
        // default time zone, which decides the day and hour a timestamp falls into.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH");
        List<String> listTime = DateUtils.getListTime(fromDt, toDt);

        // -obj2.compareTo(obj1) equals obj1.compareTo(obj2), so keys sort in ascending natural
        // string order, which for yyyy-MM-dd keys is date order.
        Map<String, TreeMap<String, Long>> map = new TreeMap<>((obj1, obj2) -> -obj2.compareTo(obj1));

        for (String s : listTime) {
            map.put(s, getMap(s));
        }

        List<Trend<Long>> doc_count = hotEventStatistic.getDoc_count();
        // 看有没有数据了
        if (doc_count != null && !doc_count.isEmpty()) {

            for (Trend<Long> longTrend : doc_count) {
                // A trend whose day was not seeded gets null here and is dropped. Otherwise format
                // reads the numeric time as epoch milliseconds, and the value replaces the zero
                // seeded for that hour, or adds a new key when getListTimeByDay formats hours
                // differently.
                Map<String, Long> valueMap = map.get(simpleDateFormat.format(new Date(longTrend.getTime())));
                if (valueMap!=null)
                     valueMap.put(format.format(longTrend.getTime()),longTrend.getValue());
            }

        }
        return  new CodeResult<>(CodeResult.Code.Success, setResult(map));
    }

    /**
     * 将map格式化再返回
     */
    private List<Map<String,Object>> setResult(Map<String, TreeMap<String, Long>> map){

        if (map==null||map.isEmpty())
            return new ArrayList<>();

        List<Map<String,Object>> resultList = new ArrayList<>();

        //遍历下这个大map
        for (Map.Entry<String, TreeMap<String, Long>> entry: map.entrySet()) {
            Map<String,Object> dayEntry = new HashMap<>();
            dayEntry.put("time",entry.getKey());

            //处理下里面每个小map
            TreeMap<String, Long> value = entry.getValue();
            // A day with no hour keys, such as one whose date failed to parse in getMap, gets an
            // empty list rather than null.
            if (value!=null&&!value.isEmpty()){
                List<Map<String, Object>> hourList = new ArrayList<>();
                for (Map.Entry<String, Long> longEntry : value.entrySet()) {
                    Map<String, Object> hourEntry=new HashMap<>();
                    hourEntry.put("time",longEntry.getKey());
                    hourEntry.put("value",longEntry.getValue());
                    hourList.add(hourEntry);
                }
                dayEntry.put("value",hourList);
            }else {
                //为空设置为空list
                dayEntry.put("value",new ArrayList<>());
            }
            resultList.add(dayEntry);
        }
        return resultList;
    }


    private  TreeMap<String, Long> getMap(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        TreeMap<String, Long> map = new TreeMap<>((obj1, obj2) -> -obj2.compareTo(obj1));
        try {
            Date day = simpleDateFormat.parse(date);
            List<String> listTimeByDay = DateUtils.getListTimeByDay(day);
            for (String s:listTimeByDay){
                map.put(s,0l);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return map;
    }
}
