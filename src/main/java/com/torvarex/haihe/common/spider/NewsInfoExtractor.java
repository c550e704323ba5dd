package com.torvarex.haihe.common.spider;

import com.torvarex.haihe.common.spider.element.SourceElement;
import com.torvarex.haihe.common.spider.element.TitleElement;
import com.torvarex.haihe.common.spider.pojo.News;
import com.torvarex.haihe.common.spider.utils.ElementUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeVisitor;

/**
 * Finds the title, content, publish time and source of an article page, with their XPaths.
 */
public class NewsInfoExtractor {

    private static final Pattern TIME = Pattern.compile(
            "\\d{4}\\s*[-/年.]\\s*\\d{1,2}\\s*[-/月.]\\s*\\d{1,2}\\s*日?(\\s*\\d{1,2}:\\d{1,2}(:\\d{1,2})?)?");

    /**
     * The content is the element with the most paragraph text directly under it (links not
     * counted); the time is the first date outside the content, after the title if there is one;
     * title and source come from TitleElement and SourceElement. Throws when the page has no text
     * block.
     */
    public static News getNewsByHtml(String html, String url) throws Exception {
        Document doc = Jsoup.parse(html, url);
        // The body's elements, children before their parent, so an element's subtree is the
        // stretch just before it.
        List<Element> elementList = new ArrayList<>();
        doc.body().traverse(new NodeVisitor() {
            @Override
            public void head(Node node, int depth) {
            }

            @Override
            public void tail(Node node, int depth) {
                if (node instanceof Element) {
                    elementList.add((Element) node);
                }
            }
        });
        Element content = getContent(doc);
        if (content == null) {
            throw new Exception("no text block on " + url);
        }
        // TitleElement removes candidates from the list it is given.
        Element title = TitleElement.getTitle(content, doc, new ArrayList<>(elementList));
        Element time = getTime(content, title, elementList);
        Element source = SourceElement.getSource(content, title, time, elementList);

        News news = new News();
        news.setContent(content.text());
        news.setContentXPath(ElementUtils.getXpath(content, doc));
        if (title != null) {
            news.setTitle(title.text());
            news.setTitleXPath(ElementUtils.getXpath(title, doc));
        }
        if (time != null) {
            Matcher matcher = TIME.matcher(time.ownText());
            news.setTime(matcher.find() ? matcher.group() : time.ownText());
            news.setTimeXPath(ElementUtils.getXpath(time, doc));
        }
        if (source != null) {
            String text = SourceElement.exitText(SourceElement.getText(source.text()));
            news.setSource(StringUtils.isNotBlank(text) ? text : SourceElement.exitText(source.text()));
            news.setSourceXPath(ElementUtils.getXpath(source, doc));
        }
        return news;
    }

    private static Element getContent(Document doc) {
        Element best = null;
        int bestScore = 0;
        for (Element element : doc.body().getAllElements()) {
            int score = 0;
            for (Node child : element.childNodes()) {
                if (child instanceof TextNode) {
                    score += ((TextNode) child).text().trim().length();
                } else if (child instanceof Element && "p".equals(((Element) child).tagName())) {
                    Element p = (Element) child;
                    score += p.text().length() - p.select("a").text().length();
                }
            }
            if (score > bestScore) {
                bestScore = score;
                best = element;
            }
        }
        return best;
    }

    private static Element getTime(Element content, Element title, List<Element> elementList) {
        int titleIndex = title == null ? -1 : elementList.indexOf(title);
        Element first = null;
        for (int i = 0; i < elementList.size(); i++) {
            Element element = elementList.get(i);
            if (element == content || element.parents().contains(content)
                    || !TIME.matcher(element.ownText()).find()) {
                continue;
            }
            if (i > titleIndex) {
                return element;
            }
            if (first == null) {
                first = element;
            }
        }
        return first;
    }
}
