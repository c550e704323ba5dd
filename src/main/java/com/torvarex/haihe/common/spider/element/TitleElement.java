/*
 * Picks the element that most likely holds a page's headline, given the chosen content element,
 * the parsed document and a flat element list that contains both. getTitle tries four strategies
 * in turn and returns from the first that yields a candidate. They are headings closely matching
 * the document title, nearby list elements resembling that title, elements whose id or class
 * starts or ends with title or subject, and nearby elements sharing the longest common subsequence
 * with the content text. If all fail it returns the document's title tag, which is null when there
 * is none. getChildren flattens the content subtree for the last strategy.
 */
package com.torvarex.haihe.common.spider.element;

import com.torvarex.haihe.common.spider.utils.ElementUtils;
import com.torvarex.haihe.common.spider.utils.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;
import org.jsoup.select.NodeVisitor;

public class TitleElement {
    public static Element getTitle(Element contentElement, Document doc, List<Element> elementList) throws Exception {
        ArrayList<Element> titleList = new ArrayList<>(16);
        ArrayList<Double> titleSim = new ArrayList<>(16);
        // Counts the matching headings found before the traversal reaches contentElement; it stays
        // 0 if contentElement is never visited.
        AtomicInteger contentIndex = new AtomicInteger();
        String metaTitle = doc.title().trim();
        Element titleEl = doc.getElementsByTag("title").first();
        if (metaTitle.isEmpty() == false) {
            // collect h1-h6 headings that closely match the page title, remembering how many precede the content
            doc.body().traverse(new NodeVisitor() {
                @Override
                public void head (Node node, int depth) {
                    if(node instanceof Element){
                        Element tag = (Element) node;
                        if(tag == contentElement){
                            // Returning here only skips scoring this node; the traversal still
                            // descends into its children, so headings inside the content are
                            // collected too.
                            contentIndex.set(titleList.size());
                            return;
                        }
                        String tagName = tag.tagName();
                        if(Pattern.matches("h[1-6]", tagName)){
                            String title = tag.ownText().trim();
                            if(StringUtils.isNotBlank(title)){
                                double sim = TextUtils.strSim(title, metaTitle);
                                if(sim > 0.9){
                                    titleSim.add(sim);
                                    titleList.add(tag);
                                }
                            }
                        }
                    }
                }

                @Override
                public void tail (Node node, int depth) {
                }
            });
            int index = contentIndex.get();
            int titleSimSize = titleSim.size();
            // Headings up to five past the content position are considered; for example
            // contentIndex 2 with 10 matches gives 7 candidates, and contentIndex 2 with 3 matches
            // gives 3.
            index = Math.min(index + 5, titleSimSize);
            if(index > 0) {
                double maxScore = 0d;
                int maxIndex = -1;
                for (int i = 0; i < index; i++) {
                    // Weighting by position favours later headings, nearer the content:
                    // similarities 0.95 then 0.92 score 0.95 and 1.84, so the second wins.
                    double score = (i + 1) * titleSim.get(i);
                    if (score > maxScore) {
                        maxScore = score;
                        maxIndex = i;
                    }
                }
                if (maxIndex != -1) {
                    return titleList.get(maxIndex);
                }
            }
        }
        int contentIndexOf = elementList.indexOf(contentElement);
        int titleIndexOf = elementList.indexOf(titleEl);
        Integer contentChildren = ElementUtils.getChildNum(contentElement);
        int subtreeStart = contentIndexOf - contentChildren;
        // The first stage's lists are reused here, so they are emptied first.
        titleSim.clear();
        titleList.clear();
        // The window ends just before the content element. If its subtree start lies more than 50
        // positions in, the window starts 50 before that point; otherwise it starts at the title
        // tag's position, or at 0 when that tag is not in the list. elementListValue is a view
        // onto elementList, not a copy.
        List<Element> elementListValue = elementList.subList(subtreeStart > 50 ?  subtreeStart - 50 : Math.max(titleIndexOf, 0), contentIndexOf);
        for(Element element : elementListValue){
            String title = element.ownText().trim();
            if(StringUtils.isBlank(title)){
                continue;
            }
            double sim = TextUtils.strSim(title, metaTitle);
            if (sim > 0.5) {
                titleSim.add(sim);
                titleList.add(element);
            }
        }
        int index = titleList.size();
        if(index > 0){
            // Pairing Collections.max with indexOf returns the first candidate when scores tie.
            Double max = Collections.max(titleSim);
            if(max != null) {
                return titleList.get(titleSim.indexOf(max));
            }
        }
        Elements titles = doc.body().select("*[id^=title],*[id$=title],*[class^=title],*[class$=title],*[id^=subject],*[id$=subject],*[class^=subject],*[class$=subject]");
        if(titles.size() > 0){
            double max = 0d;
            Element titleTarger = null;
            for(Element title : titles){
                Elements titles_c = title.children();
                if(titles_c != null){
                    for (Element element : titles_c){
                        String tagName = element.tagName();
                        if (Pattern.matches("h[1-6]", tagName)) {
                            // A heading child wins at once, before any similarity is measured.
                            return element;
                        }
                        double sim = TextUtils.strSim(element.text(), contentElement.text());
                        if(sim > max){
                            max = sim;
                            titleTarger = element;
                        }
                    }
                }
                // max is shared across candidates, so the first candidate with any child at all
                // similar to the content ends the search.
                if(max > 0d){
                    return titleTarger;
                }
                // Otherwise the candidate itself is accepted when its text is 6 to 39 characters
                // long.
                if(title.text().length() > 5 && title.text().length() < 40) {
                    return title;
                }
            }
        }
        Elements children = getChildren(contentElement.children());
        // Removing through the sublist view also deletes these elements from the caller's
        // elementList. Descendants of the content element are dropped so the content cannot match
        // itself.
        elementListValue.removeIf(item -> item.tagName().equals("a") || item.tagName().equals("li") || item.tagName().equals("ul")|| item.tagName().equals("dt")|| item.tagName().equals("dl") || item.tagName().equals("select") ||item == doc.body() || children.contains(item));
        // fall back to the candidate sharing the longest common subsequence with the content text
        for(Element element : elementListValue){
            String title = element.ownText().trim();
            String content_text = contentElement.text().trim();
            // Adding 0d forces floating-point division, so 12 over max(20, 600) gives 0.02 rather
            // than 0.
            double sim_temp = (TextUtils.lcs(title, content_text) + 0d)/Math.max(title.length(), content_text.length());
            if(sim_temp > 0d){
                titleSim.add(sim_temp);
                titleList.add(element);
            }
        }
        index = titleList.size();
        if(index > 0){
            Double max = Collections.max(titleSim);
            if(max != null){
                return titleList.get(titleSim.indexOf(max));
            }
        }
        // Reached only when every stage found no candidate.
        return titleEl;
    }
    /**
     * Returns every descendant of the given elements in pre-order, each parent before its
     * children, as a new Elements; null or empty input gives an empty result.
     */
    public static Elements getChildren(Elements children){
        if(children == null || children.isEmpty()){
            return new Elements();
        }
        Elements elements = new Elements();
        for(Element child : children){
            Elements children_c = child.children();
            elements.add(child);
            if(children_c != null && !children_c.isEmpty()){
                elements.addAll(getChildren(children_c));
            }
        }
        return elements;
    }

    public static void main(String[] args) {
        String a = "寒假来临，有媒体聚焦各式培训机构抓住时机兜售教育焦虑的现象，针对“学生们提早被家长安排了各种校外培训课程”，呼吁给孩子们留点寒假。 " +
                "比起这样略显无力的呼声，倒不如前两天一则冲上热搜的“四家在线教育机构同一人代言，资深名师只是演员，涉嫌虚假广告”来得有力些。报道提到，猿辅导、作业帮、高途课堂、清北网校等耳熟能详的在线教育机构不同的视频广告里，号称40年教龄的资深教师竟然是同一个人，在一家机构的广告里是“做了40年的英语老师”，换家机构就变成了“教了一辈子小学数学”的“名师”。 " +
                "幸亏还只是广告代言，如若真是这样的“名师”给孩子上课，估计家长们看了后肯定更加五味杂陈。 " +
                "近年来，从线下到线上，各类中小学教育辅导机构遍地开花。对很多家长来说，如果不给孩子报几个培训班，无异于耽误孩子前程。各种培训班抓住了家长们的这种心理，变着花样兜售焦虑，动不动就大谈“您要知道课外班如果没在培养您的孩子，那么就一定在培养您孩子的竞争对手”云云。 " +
                "更有甚者，一些机构压根就没有真正做培训帮助孩子提高的念头。他们从家长的深切焦虑中嗅到了“商机”，玩转“预付卡制”的种种漏洞，圈了一笔钱就“失联”，溜之大吉，如此乱象已屡屡上演。此次曝光的同一演员代言多家机构，无非是给那些急功近利、利用焦虑“掏空”家长的机构作了一个生动的注脚。 " +
                "想想看，一个家长给孩子交的培训费，到头来被培训机构用来请演员制造焦虑，真不知道这样的钱花得值不值。最起码，望子成龙、望女成凤之心再迫切，也该擦亮眼睛，给孩子一点空间。";
        String b = "同一演员代言四家机构，“名师”教育了谁？";
        // Prints the same ratio the last fallback computes, for a sample article body and its
        // headline.
        System.out.println((TextUtils.lcs(a, b) + 0d) / Math.max(a.length(), b.length()));
    }
}
