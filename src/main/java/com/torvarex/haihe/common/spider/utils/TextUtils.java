package com.torvarex.haihe.common.spider.utils;

/**
 * Text similarity for the article extractor.
 */
public class TextUtils {

    /**
     * The longest common subsequence over the longer length: 1 for equal texts, 0 when either is
     * empty. For example "来源：" against "来源" gives 2/3.
     */
    public static double strSim(String a, String b) {
        int max = Math.max(a.length(), b.length());
        if (a.isEmpty() || b.isEmpty()) {
            return 0d;
        }
        return (double) lcs(a, b) / max;
    }

    /**
     * The length of the longest common subsequence of a and b.
     */
    public static int lcs(String a, String b) {
        int[] prev = new int[b.length() + 1];
        int[] cur = new int[b.length() + 1];
        for (int i = 1; i <= a.length(); i++) {
            char c = a.charAt(i - 1);
            for (int j = 1; j <= b.length(); j++) {
                cur[j] = c == b.charAt(j - 1) ? prev[j - 1] + 1 : Math.max(prev[j], cur[j - 1]);
            }
            int[] t = prev;
            prev = cur;
            cur = t;
        }
        return prev[b.length()];
    }
}
