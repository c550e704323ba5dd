/*
 * summarise splits the text into sentences, tokenizes each one with words and counts every
 * occurrence over the whole text, then picks sentences word by word from most to least frequent;
 * if the words run out before enough sentences are chosen, the earliest unchosen sentences fill
 * the remaining slots. cToe stands alone and maps punctuation through two index-aligned strings.
 */
package com.torvarex.haihe.common.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Extractive summary: for the most frequent words of the text, in turn, the first sentence that
 * holds the word is taken, until enough sentences are chosen; they are returned in text order.
 * Words are Latin words and digit runs, and the two-character pieces of Chinese text.
 */
public class SimpleSummariserAlgorithm {

    /**
     * Splits after a sentence-ending mark unless a digit follows, so "3.5" stays whole; the
     * lookbehind keeps the mark with its sentence, and line breaks split as well.
     */
    private static final Pattern SENTENCE_END = Pattern.compile("(?<=[.!?;。！？；])(?!\\d)|[\\r\\n]+");
    /**
     * Han runs and runs of other letters or digits are separate tokens, so "abc中文" gives "abc" and
     * "中文".
     */
    private static final Pattern WORD = Pattern.compile("\\p{IsHan}+|[[\\p{L}\\p{N}]&&[^\\p{IsHan}]]+");
    private static final String CHINESE = "，。！？；：“”‘’（）【】、《》";
    private static final String ENGLISH = ",.!?;:\"\"''()[],<>";

    public static String summarise(String text, int numSentences) {
        List<String> sentences = Arrays.stream(SENTENCE_END.split(text)).map(String::trim)
                .filter(s -> !s.isEmpty()).collect(Collectors.toList());
        List<List<String>> sentenceWords = sentences.stream().map(SimpleSummariserAlgorithm::words)
                .collect(Collectors.toList());
        Map<String, Integer> frequency = new LinkedHashMap<>();
        sentenceWords.forEach(list -> list.forEach(w -> frequency.merge(w, 1, Integer::sum)));
        List<String> topWords = new ArrayList<>(frequency.keySet());
        // List.sort is stable, so words with equal counts keep first-appearance order: counts a=2,
        // b=3, c=2 sort to b, a, c.
        topWords.sort((a, b) -> frequency.get(b) - frequency.get(a));

        // Sorted indices give text order, and a sentence picked for several words takes only one
        // slot.
        TreeSet<Integer> chosen = new TreeSet<>();
        for (String word : topWords) {
            // A numSentences of zero or less chooses nothing, giving "".
            if (chosen.size() >= numSentences) {
                break;
            }
            for (int i = 0; i < sentences.size(); i++) {
                if (sentenceWords.get(i).contains(word)) {
                    chosen.add(i);
                    break;
                }
            }
        }
        // With fewer sentences than numSentences, every sentence is returned.
        for (int i = 0; i < sentences.size() && chosen.size() < numSentences; i++) {
            chosen.add(i);
        }
        return chosen.stream().map(sentences::get).collect(Collectors.joining(" "));
    }

    /**
     * Chinese punctuation replaced by its ASCII counterpart.
     */
    public static String cToe(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // The two strings are index-aligned, e.g. "（" at index 10 maps to "(" at index 10.
            int i = CHINESE.indexOf(c);
            sb.append(i >= 0 ? ENGLISH.charAt(i) : c);
        }
        return sb.toString();
    }

    private static List<String> words(String sentence) {
        List<String> words = new ArrayList<>();
        Matcher matcher = WORD.matcher(sentence);
        while (matcher.find()) {
            String token = matcher.group();
            // A Han token gives overlapping pairs, e.g. "数据分析" gives 数据, 据分 and 分析, and a single
            // Han character gives none; other tokens are lower-cased, and one-character tokens
            // such as "a" or "5" are dropped.
            if (Character.UnicodeScript.of(token.codePointAt(0)) == Character.UnicodeScript.HAN) {
                for (int i = 0; i + 2 <= token.length(); i++) {
                    words.add(token.substring(i, i + 2));
                }
            } else if (token.length() > 1) {
                words.add(token.toLowerCase());
            }
        }
        return words;
    }
}
