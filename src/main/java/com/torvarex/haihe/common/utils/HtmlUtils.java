package com.torvarex.haihe.common.utils;

import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.PathNotFoundException;
import com.torvarex.haihe.backStageManagement.pojo.AppSpiderModel;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import us.codecraft.webmagic.selector.Html;

/**
 * Extraction from crawled pages: json-path over app feeds, webmagic xpath and regex over HTML.
 * The getData* methods take a field's values from the first expression that finds any; the
 * getDataList* methods collect the matches of every expression.
 */
public class HtmlUtils {

    /**
     * Adds the values at the json-path; scalars as text, a JSON null as null.
     */
    public static void getDataByJson(String json, String jsonPath, List<Object> out) {
        for (Object value : readJson(json, jsonPath)) {
            out.add(value == null || value instanceof Map || value instanceof List ? value : value.toString());
        }
    }

    /**
     * With a model and a placeholder path, each value at the placeholder fills {0} of the model;
     * otherwise the values at the model's path are taken as they are.
     */
    public static void getDataByModel(String json, AppSpiderModel model, List<Object> out) {
        if (StringUtils.isNotBlank(model.getModel()) && StringUtils.isNotBlank(model.getPlaceholder())) {
            for (Object value : readJson(json, model.getPlaceholder())) {
                out.add(MessageFormat.format(model.getModel(), String.valueOf(value)));
            }
        } else {
            getDataByJson(json, model.getPath(), out);
        }
    }

    /**
     * Adds the non-null values at the json-path as text.
     */
    public static void getDataListByJson(String json, String jsonPath, List<String> out) {
        for (Object value : readJson(json, jsonPath)) {
            if (value != null) {
                out.add(value.toString());
            }
        }
    }

    public static void getDataByXPath(Html html, List<String> xPaths, List<String> out) {
        for (String xPath : xPaths) {
            List<String> found = html.xpath(xPath).all();
            if (!found.isEmpty()) {
                out.addAll(found);
                return;
            }
        }
    }

    public static void getDataByRegex(Html html, List<String> regexes, List<String> out) {
        for (String regex : regexes) {
            List<String> found = html.regex(regex).all();
            if (!found.isEmpty()) {
                out.addAll(found);
                return;
            }
        }
    }

    public static void getDataListByXPath(Html html, List<String> xPaths, List<String> out) {
        if (xPaths != null) {
            xPaths.forEach(xPath -> out.addAll(html.xpath(xPath).all()));
        }
    }

    public static void getDataListByRegex(Html html, List<String> regexes, List<String> out) {
        if (regexes != null) {
            regexes.forEach(regex -> out.addAll(html.regex(regex).all()));
        }
    }

    /**
     * The title without its HTML tags (e.g. highlight markup).
     */
    public static String removeLabelFromSubject(String subject) {
        return subject == null ? null : subject.replaceAll("<[^>]*>", "");
    }

    /**
     * The values at the path: the elements of an array, else the single value. Nothing for a blank
     * path or a path the document does not have.
     */
    @SuppressWarnings("unchecked")
    private static List<Object> readJson(String json, String jsonPath) {
        if (StringUtils.isBlank(jsonPath)) {
            return Collections.emptyList();
        }
        Object value;
        try {
            value = JsonPath.read(json, jsonPath);
        } catch (PathNotFoundException e) {
            return Collections.emptyList();
        }
        return value instanceof List ? (List<Object>) value : Collections.singletonList(value);
    }
}
