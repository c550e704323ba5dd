package com.torvarex.haihe.common.utils;

import com.torvarex.haihe.common.pojo.HotParams;

import java.util.List;

public class HotParamsUtils {

    /**
     * Turns keyWords and noKeywords into the title (subject) or content (description) queries, as
     * useKeyWord says: "subject", "description" or "all" for both; content when it is unset. A
     * missing or empty list leaves its queries as they are.
     */
    public static void setKeyWord(HotParams params) {
        String useKeyWord = params.getUseKeyWord();
        boolean subject = "subject".equals(useKeyWord) || "all".equals(useKeyWord);
        boolean description = !"subject".equals(useKeyWord);
        List<String> keyWords = params.getKeyWords();
        if (keyWords != null && !keyWords.isEmpty()) {
            String query = TopicKeywordUtils.buildQueryByObjecttoStirng(keyWords);
            if (subject) {
                params.setSubject(query);
            }
            if (description) {
                params.setDescription(query);
            }
        }
        List<String> noKeywords = params.getNoKeywords();
        if (noKeywords != null && !noKeywords.isEmpty()) {
            String query = TopicKeywordUtils.buildQueryByObjecttoStirng(noKeywords);
            if (subject) {
                params.setNoSubject(query);
            }
            if (description) {
                params.setNoDescription(query);
            }
        }
    }
}
