/*
 * Finds the HTML element that names a page's source by looking for the labels 来源 or 出处. The
 * anchored getSource cuts a window from a flat element list around the time, title or content
 * element. It passes that window to the list-based getSource, which searches depth-first, children
 * before parents. exitText strips the labels so callers can test whether a real value follows
 * them.
 */
package com.torvarex.haihe.common.spider.element;

import com.torvarex.haihe.common.spider.utils.ElementUtils;
import com.torvarex.haihe.common.spider.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SourceElement {

    /**
     * With a time element, the window runs from ten before it to ten after it, exclusive: index 25
     * gives subList(15, 35), and a time element missing from the list gives subList(0, 9).
     */
    public static Element getSource(Element contentElement, Element titleElement, Element timeElement, List<Element> elementList) {
        List<Element> elements = null;
        if (timeElement != null) {
            int index = elementList.indexOf(timeElement);
            elements = elementList.subList((index >= 10 ? (index - 10) : 0), Math.min(elementList.size(), index + 10));
        } else if (contentElement == null) {
            return null;
        } else {
            int contentIndex = elementList.indexOf(contentElement);
            int titleIndex = 0;
            if (titleElement != null) {
                titleIndex = elementList.indexOf(titleElement);
                if (titleIndex == -1) {
                    // A title not in the list is looked up by its parent; if that is also absent,
                    // the index stays -1.
                    titleIndex = elementList.indexOf(titleElement.parent());
                }
            }

            Integer childNum = ElementUtils.getChildNum(contentElement);
            if (titleIndex < contentIndex) {
                // For example, title 3, content 12 and four content children give subList(3, 8).
                elements = elementList.subList(titleIndex, Math.min(elementList.size(), contentIndex - childNum));
            }
            // Without a title before the content there is no window before it.
            Element source = elements == null ? null : getSource(elements);
            if (source != null) {
                return source;
            } else {
                // Nothing was found before the content, so the content element and up to nine
                // after it are scanned.
                elements = elementList.subList(contentIndex, Math.min(contentIndex + 10, elementList.size()));
            }
        }
        return getSource(elements);
    }

    public static void main(String[] args) {

        List<String> list = new ArrayList<>();
        list.add("1");
        list.add("2");
        list.add("3");
        list.add("4");
        list.add("5");
        System.out.println(list.subList(0, list.size()));

    }

    /**
     * Tries 来源 before 出处 and returns the label, one punctuation mark and the text run after it, or
     * an empty string.
     */
    public static String getText(String text) {
        String[] regex = {
                "来源[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？][\u4E00-\u9FA5||1-9||a-z||A-Z]+",
                "出处[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？][\u4E00-\u9FA5||1-9||a-z||A-Z]+",};
        for (String s : regex) {
            Pattern pattern = Pattern.compile(s);
            Matcher matcher = pattern.matcher(text);
            if (matcher.find()) {
                return matcher.group();
            }
        }
        return "";
    }

    /**
     * Blank input, null included, comes back unchanged.
     */
    public static String exitText(String text) {
        if (StringUtils.isBlank(text)) {
            return text;
        }
        text = text.replaceAll("\u00a0", "").replaceAll(" ", "");

        // Punctuated labels go before bare ones so the mark is removed with its label: 来源：新华社
        // becomes 新华社, three characters.
        String[] regex = {
                "来源[`~!@#$%^&*()+=\\-|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？]",
                "出处[`~!@#$%^&*()+=\\-|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？]",
                "来源",
                "出处",};
        for (String s : regex) {
            text = text.replaceAll(s, "");
        }
        return text;
    }

    public static Element getSource(List<Element> elements) {
        //查找包含 来源/出处 的元素
        for (Element element : elements) {
            Elements children = element.children();
            //优先在子元素中查找
            Element source = getSource(children);
            if (source != null && exitText(source.text()).length() > 1) {
                return source;
            }
            if (!element.text().contains("来源") && !element.text().contains("出处")) {
                continue;
            }
            // Text not similar enough to a bare label is taken as label plus value, and is
            // returned once more than one character survives stripping.
            if (!(TextUtils.strSim(element.text(), "来源") > 0.5) && !(TextUtils.strSim(element.text(), "出处") > 0.5)) {
                if (exitText(element.text()).length() > 1) {
                    return element;
                }
                continue;
            }
            // A label-like element without children yields nothing, and the scan moves on.
            if (children.size() != 0) {
                String text = null;
                Element target = null;
                for (Element child : children) {
                    if (StringUtils.isNotBlank(child.ownText().trim())) {
                        String reg = "[`~!@#$%^&*()_\\-+=<>?:\"{}|,.\\/;'\\[\\]·~！@#￥%……&*（）——\\-+={}|《》？：“”【】、；‘’，。、]";
                        Pattern p = Pattern.compile(reg);
                        Matcher matcher = p.matcher(child.ownText().trim());
                        // Only own text that is exactly one punctuation mark is skipped; later
                        // children overwrite earlier ones, so the last qualifying child wins.
                        if (!matcher.matches()){
                            text = child.ownText().trim();
                            target = child;
                        }
                    }
                }
                if (text == null || target == null){
                    text = element.text().trim();
                    target = element;
                }
                return target;
            }
        }
        return null;
    }

}
