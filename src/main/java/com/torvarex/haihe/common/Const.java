/*
 * Collects shared constants in nested interfaces: result and message code strings, option values
 * for scope, emotion, region level, keyword use, time granularity, day spans and media sources,
 * cache lifetimes in seconds, and two lookup maps keyed by field name. Nested interfaces and
 * interface fields are implicitly public and static, and every field is final, so members are read
 * as Const.X.Y with no instance.
 */
package com.torvarex.haihe.common;

import java.util.HashMap;
import java.util.Map;

public interface Const {
    /**
     * Maps a field name to the kind of aggregation taken over it: an average for emotion_score, a
     * distinct-value count for the id, nickname, parent source and URL hash fields, and a term
     * breakdown for source. The reference is final but the HashMap stays modifiable, so a put
     * anywhere changes it for every reader.
     */
    Map<String, String> TrendMap = new HashMap<String, String>() {
        // The double-brace initializer makes this an anonymous HashMap subclass, and HashMap is
        // Serializable, hence the explicit serial version id.
        private static final long serialVersionUID = 4876832362902119696L;

        {
            put("emotion_score", "avg");
            put("cluster_id", "cardinality");
            put("tb_nickname", "cardinality");
            put("parent_source", "cardinality");
            put("url_MD5", "cardinality");
            put("source", "terms");
        }
    };

    /**
     * Maps the camel-case name collectionTime to the snake_case form collection_time; it holds
     * only this one entry.
     */
    Map<String,String> CollectArticleMap = new HashMap<String, String>(){
        private static final long serialVersionUID = 4876832362902119696L;
        {
            put("collectionTime","collection_time");
        }
    };

    interface LOCATION {
        String TITLE = "title";
        String ALL = "all";
    }


    /**
     * Polarity codes are the signed number strings -1, 1 and 0, so they compare as text, not as
     * integers.
     */
    interface EMOTION_TYPE {
        // 负面
        String EMOTION_N = "-1";
        // 正面
        String EMOTION_P = "1";
        // 中性
        String EMOTION_O = "0";
    }

    /**
     * DATA_EMPTY is grouped with the success keys, so an empty result counts as a success outcome.
     */
    interface SUCCESS {
        String SUCCESS = "success";
        String DELETE_SUCCESS = "delete_success";
        String UPDATE_SUCCESS = "update_success";
        String COPY_SUCCESS="copy_success";
        String DERIVED_SUCCESS = "derived_success";
        String DATA_EMPTY = "data_empty";
    }

    /**
     * Each value is its field name in lower case.
     */
    interface FAILED {
        String FAILED = "failed";
        String QUERY_EXCEPTION = "query_exception";
        String URLMD5_ERROR = "urlmd5_error";
        String URL_ERROR = "url_error";
        String ID_ERROR = "id_error";
        String DELETE_FAILED = "delete_failed";
        String ADD_FAILED = "add_failed";
        String UPDATE_FAILED = "update_failed";
        String COPY_FAILED="copy_failed";
        String DERIVED_FAILED = "derived_failed";
        String DATABASE_ERROR="database_error";
    }

    interface APPPROCESSOR {
        String fixed = "0";
        String dynamic = "1";
        String prefix = "2";
    }

    interface MSG_CODE {
        String params_error = "params_error";
        String get_data_failed = "get_data_failed";
        String server_error = "server_error";
        String login_time_out = "login_time_out";
        String login_error = "login_error";
        String data_repetition = "data_repetition";
        String submit_again = "submit_again";
        String the_plan_found_empty = "the_plan_found_empty";
        String alarm_info_empty = "alarm_info_empty";
        String plan_name_is_exists = "plan_name_is_exists";
        String PHONE_ERROR="phone_error";
        String EMAIL_ERROR="email_error";
        String RECEIVE_NAME_ERROR="receive_name_error";
        String site_name_empty="site_name_empty";
        String site_name_length_error="site_name_length_error";
        String site_level_empty="site_level_empty";
        String site_type_empty="site_type_empty";
        String site_pid_empty="site_pid_empty";
        String site_pids_empty="site_pids_empty";
        String site_url_empty="site_url_empty";
        String site_pagetype_empty="site_pagetype_empty";
        String site_classify_empty="site_classify_empty";
        String site_can_not_active="site_can_not_active";
        String site_run_cannot_be_deleted="site_run_cannot_be_deleted";
        String site_template_cannot_be_empty="site_template_cannot_be_empty";
        String site_id_empty="site_id_empty";
        String site_repeat="site_repeat";
        String site_url_repeat="site_url_repeat";
        String site_contains_subset="site_contains_subset";
        String site_bizid_empty="site_bizid_empty";
        String site_weixihao_empty="site_weixihao_empty";
        String site_weibooid_empty="site_weibooid_empty";
        String site_pagetype_not_empty="site_pagetype_not_empty";
        String site_pagetype_not_update="site_pagetype_not_update";
        String site_not_exist="site_not_exist";
        String site_address_error="site_address_error";
        String pSite_empty="pSite_empty";
        String pSite_error="pSite_error";
        String site_add_failed="site_add_failed";
        String listUrls_empty="listUrls_empty";
        String layoutUrls_empty="layoutUrls_empty";
        String get_layout_url_exception="get_layout_url_exception";
        String listUrls_xPath_empty="listUrls_xPath_empty";
        String htmlDescription_xPath_empty="htmlDescription_xPath_empty";
        String news_links_empty="news_links_empty";
        String news_links_exception="news_links_exception";
        String url_empty="url_empty";
        /**
         * Unlike most keys here, this value differs from its field name by the added word be, so a
         * search for the code sent must use the value.
         */
        String cannot_modified_during_processing="cannot_be_modified_during_processing";
        String failed_to_get_HTML="failed_to_get_HTML";
        String config_exists_overwrite_data="config_exists_overwrite_data";
        String config_name_exists="config_name_exists";
        String config_not_exists="config_not_exists";
        String config_cannot_modified="config_cannot_modified";
    }

    interface REGIONTYPE{
        String CITY="city";
        String PROVINCE="province";
        String AREA="area";
    }

    /**
     * ALL holds the same string as LOCATION.ALL, so the two are equal as strings.
     */
    interface USEKEYWORD{
        String DESCRIPTION="description";
        String SUBJECT="subject";
        String ALL = "all";
    }

    /**
     * Runs from hour down to seconds, then from day up to year, all in lower case.
     */
    interface TIMETYPE{
        String HOUR="hour";
        String MINUTE="minute";
        String SECONDS="seconds";

        String DAY="day";
        String WEEK="week";
        String MONTH="month";
        String QUARTER="quarter";
        String YEAR="year";
    }

    /**
     * Each value is the day count as a decimal string.
     */
    interface DAY{
        String DAY_1="1";
        String DAY_3="3";
        String DAY_7="7";
        String DAY_30="30";
    }

    /**
     * Pairs by field name with the codes in MEDIA_SOURCE: WEB goes with News and 1, SHIPIN with
     * ShiPin and 6.
     */
    interface MEDIA_SOURCE_NAME {
        String SHIPIN = "ShiPin";
        String KEHUDUAN = "App";
        String DIANZIBAO = "EPAPER";
        String WEIBO = "Weibo";
        String WEIXIN = "WeiXin";
        String WEB = "News";//网站
    }

    /**
     * Codes run from 6 down to 1 in declaration order, WEB being 1.
     */
    interface MEDIA_SOURCE {
        String SHIPIN = "6";
        String KEHUDUAN = "5";
        String DIANZIBAO = "4";
        String WEIBO = "3";
        String WEIXIN = "2";
        String WEB = "1";
    }

    interface MEDIA {
        String MEDIACAT_WEB = "WEB";
        String MEDIACAT_SOCIAL = "SOCIAL";
        String MEDIACAT_ALL = "ALL";
    }

    /**
     * ONE_DAY is 24 × 3600 = 86400, and SEVEN_ONE_DAY is 7 × 86400 = 604800, one week.
     */
    interface CACHE_TIME {
        long SEVEN_ONE_DAY = 604800;
        long ONE_DAY = 86400;
        long TWO_HOUR =7200;
        long ONE_HOUR = 3600;
        long TEN_MINUTE = 600;
        long FIVE_MINUTE = 300;
        long ONE_MINUTE = 60;
        long FIVE_SECOND = 5;
    }



}
