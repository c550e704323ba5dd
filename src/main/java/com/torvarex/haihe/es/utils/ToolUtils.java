/*
 * Computes a heat score from document counts per media type. Two overloads sum the five media
 * counts, with a missing key counting as 0, from either a trend list or a single map. They pass
 * the totals to the core overload. The core overload weights traditional and self media, raises
 * bases of at least about 1.1 to those weighted counts, squashes each power with (p-1)/(p+1), and
 * maps the blend onto the range from cardinal toward 100.
 */
package com.torvarex.haihe.es.utils;

import com.torvarex.haihe.common.bean.Trend;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolUtils {

    /**
     * HeatCalculation 热度计算 返回 cardinal 到 100 之间的值
     *
     * @param mapList  key：检索的媒介类型 value：检索的数量
     * @param cardinal 热度基数
     * @return Double
     */
    public static Double HeatCalculation(List<Trend<Map<String, Long>>> mapList, Integer cardinal) {
        long news = 0L;
        long epaper = 0L;
        long weiXin = 0L;
        long weibo = 0L;
        long app = 0L;
        // A null or empty list leaves every total at 0: each power is then 1, each y is 0, and the
        // score is exactly cardinal.
        if (mapList != null && !mapList.isEmpty()) {
            for (Trend<Map<String, Long>> mapTrend : mapList) {
                Map<String, Long> map = mapTrend.getValue();
                Long news_num = map.get("News");
                Long epaper_num = map.get("EPAPER");
                Long weiXin_num = map.get("WeiXin");
                Long weibo_num = map.get("Weibo");
                Long app_num = map.get("App");
                news += news_num == null ? 0 : news_num;
                epaper += epaper_num == null ? 0 : epaper_num;
                weiXin += weiXin_num == null ? 0 : weiXin_num;
                weibo += weibo_num == null ? 0 : weibo_num;
                app += app_num == null ? 0 : app_num;
            }
        }
        return HeatCalculation(news, epaper, weiXin, weibo, app, cardinal);
    }

    /**
     * HeatCalculation 热度计算 返回 cardinal 到 100 之间的值
     *
     * @param map      key：检索的媒介类型 value：检索的数量
     * @param cardinal 热度基数
     * @return Double
     */
    public static Double HeatCalculation(Map<String, Long> map, Integer cardinal) {
        // map is read directly with get, so a null map throws NullPointerException, not a zero
        // score.
        long news = 0L;
        long epaper = 0L;
        long weiXin = 0L;
        long weibo = 0L;
        long app = 0L;
        Long news_num = map.get("News");
        Long epaper_num = map.get("EPAPER");
        Long weiXin_num = map.get("WeiXin");
        Long weibo_num = map.get("Weibo");
        Long app_num = map.get("App");
        news += news_num == null ? 0 : news_num;
        epaper += epaper_num == null ? 0 : epaper_num;
        weiXin += weiXin_num == null ? 0 : weiXin_num;
        weibo += weibo_num == null ? 0 : weibo_num;
        app += app_num == null ? 0 : app_num;
        return HeatCalculation(news, epaper, weiXin, weibo, app, cardinal);
    }

    public static Double HeatCalculation(Long News, Long EPaper, Long WeiXin, Long Weibo, Long APP, Integer cardinal) {
        // 文档总数
        Long sum = News + EPaper + WeiXin + Weibo + APP;
        // 幂基数下限
        double minBase = 1.1;
        // 传统媒体
        double x1 = News * 0.6 + EPaper * 0.4;
        // 自媒体
        double x2 = WeiXin * 0.4 + Weibo * 0.4 + APP * 0.2;
        // dou grows with total volume: 100 documents give 1.0, and 300 give 3.0.
        double dou = sum / 100D;
        // 修正：超出部分最多增加 1
        if (dou > minBase) {
            // For a sum of 300: excess is 1.9, increase is 0.19 and dou becomes 1.29. The increase
            // reaches its cap of 1 at a sum of 1110, so mx stays within 1.1 to 2.1.
            double excess = dou - minBase;
            double increase = Math.min(1, excess / 10);
            dou = minBase + increase;
        }
        // 幂基数不小于 minBase
        double mx = Math.max(dou, minBase);

        // 传统媒体 和 自媒体的幂基数
        double b1 = 1.005 * mx;
        double b2 = 1.01 * mx;
        // 传统媒体 和 自媒体的权重
        Double g1 = 0.4;
        Double g2 = 0.6;
        // Both bases are above 1, so for non-negative counts each power is at least 1 and each y
        // below falls in [0, 1).
        double pow2 = Math.pow(b2, x2);
        double pow1 = Math.pow(b1, x1);
        // 幂值可能超出 double 上限，此时交换底数与指数
        if (Double.isInfinite(pow1)) {
            pow1 = Math.pow(x1, b1);
        }

        if (Double.isInfinite(pow2)) {
            pow2 = Math.pow(x2, b2);
        }
        // (p-1)/(p+1) rises from 0 at p=1 toward 1. The swap above keeps p finite, so y stays a
        // number and does not become infinity over infinity, which is NaN.
        Double y1 = (pow1 - 1) / (pow1 + 1);
        Double y2 = (pow2 - 1) / (pow2 + 1);
        // The weights 0.4 and 0.6 sum to 1, so the blend stays in [0, 1) and R runs from cardinal
        // up to below 100. With cardinal 75 and a blend of 0.5, R is 87.5.
        Double R = (y1 * g1 + y2 * g2) * (100 - cardinal) + cardinal;
        return R;
    }

    /**
     * Prints the score for 15 documents in each of the five media with cardinal 75. The sum is 75,
     * so dou is 0.75 and mx falls back to 1.1.
     */
    public static void main(String[] args) {
        Map<String, Long> map = new HashMap<>();
        map.put("News", 15L);
        map.put("EPAPER", 15L);
        map.put("WeiXin", 15L);
        map.put("Weibo", 15L);
        map.put("App", 15L);
        System.out.println(HeatCalculation(map, 75));
    }
}
