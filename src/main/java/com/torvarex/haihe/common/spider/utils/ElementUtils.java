package com.torvarex.haihe.common.spider.utils;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ElementUtils {

    /**
     * Counts all descendants, not only direct children. For example, a div with two p elements
     * that each hold one span gives 4.
     */
    public static Integer getChildNum(Element element){
        Integer count = 0;
        Elements children = element.children();
        if (children != null){
            count =  count + children.size();
            for (Element child : children) {
                count = count + ElementUtils.getChildNum(child);
            }
        }

        return count;
    }

    /**
     * Follows only the first child whose text is over 0.9 similar to its parent's text. It stops
     * at the element that no child dominates.
     */
    public static Element getMinElement(Element element) {
        Elements children = element.children();

        if (children != null) {
            for (Element child : children) {
                // 存在一个子标签的文字跟父标签的文字相似度超过0.9,则移动到子标签判断
                double similarity = TextUtils.strSim(child.text(), element.text());
                if (similarity > 0.9) {
                    return ElementUtils.getMinElement(child);
                }
            }
        }
        return element;
    }

    /**
     * Prefers a document-wide id, then a class unique in the document. Otherwise it recurses to
     * the parent and appends the tag plus a sibling predicate; the document itself adds nothing,
     * so a path without id or unique class reads like /html/body/div[2]. A title element yields
     * null.
     */
    public static String getXpath(Element element, Document doc) {
        String tagName = element.tagName();
        if (tagName.equals("title")){
            return null;
        }
        String id = element.id();
        if (StringUtils.isNotBlank(id)){
            return "//"+tagName+"[@id=\""+id+"\"]";
        }

        String className = element.className();
        Elements elementsByClass = null;
        if (StringUtils.isNotBlank(className)){
            elementsByClass = doc.getElementsByClass(className);
        }

        Element parent = element.parent();

        if (elementsByClass != null && elementsByClass.size() <= 1){
            return "//"+tagName + "[@class=\""+className+"\"]";
        }
        if (parent == null){
            return "";
        }
        String xpathIndex = ElementUtils.getXpathIndex(parent, element);
        String xPath = ElementUtils.getXpath(parent,doc) + "/" + tagName;
        return xPath+xpathIndex;
    }

    public static String getXpathIndex(Element parent, Element target) {
        Elements elements = parent.children();
        String tagName = target.tagName();
        String className = target.className();
        String id = target.id();
        if (StringUtils.isNotBlank(id)){
            return "[@id='"+ id +"']";
        }
        int num = 0;
        int sameTagCount = 0;
        int sameClassCount = 0;
        for (int i = 0, size = elements.size(); i < size; i++) {
            Element element = elements.get(i);

            String tag_name = element.tagName();
            if (StringUtils.isNotBlank(tag_name) && tagName.equals(tag_name)){
                sameTagCount++;
            }
            String class_name = element.className();
            if (StringUtils.isNotBlank(class_name) && StringUtils.isNotBlank(className) && className.equals(class_name)){
                sameClassCount++;
            }

            if (element.equals(target)){
                num = sameTagCount;
            }
        }

        // The target is among the siblings, so sameClassCount is 1 when no other sibling shares its class,
        // and the class predicate then wins.
        if (sameClassCount == 1){
            return "[@class='"+className+"']";
        }

        // num is the 1-based position among the same-tag siblings only. For children div, p, p
        // with the second p as target, this gives "[2]".
        if (sameTagCount > 1){
            return "["+num+"]";
        }

        return "";
    }
}
