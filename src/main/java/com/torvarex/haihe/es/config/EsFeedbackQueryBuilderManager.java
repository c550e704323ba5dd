/*
 * Runs feedback-query processors in sequence against one EsFeedbackQuery, each changing that same
 * instance. The global variants first apply every processor in the static map, which holds one
 * EsContentFilterProcessor, and then the caller's processors.
 */
package com.torvarex.haihe.es.config;

import com.torvarex.haihe.es.processor.EsContentFilterProcessor;
import com.torvarex.haihe.es.processor.IEsFeedbackQueryProcessor;

import java.util.HashMap;
import java.util.Map;

public class EsFeedbackQueryBuilderManager {
    /**
     * Keyed by class so each processor type is registered at most once; HashMap defines no
     * iteration order among its entries.
     */
    private static final Map<Class<?>, IEsFeedbackQueryProcessor> globalProcessor = new HashMap<>();

    static {
        globalProcessor.put(EsContentFilterProcessor.class, new EsContentFilterProcessor());
    }

    /**
     * With no arguments this returns an untouched new query.
     */
    public static EsFeedbackQuery process(IEsFeedbackQueryProcessor... processors) throws Exception {
        EsFeedbackQuery feedbackQuery = new EsFeedbackQuery();
        process(feedbackQuery, processors);
        return feedbackQuery;
    }

    public static void process(EsFeedbackQuery feedbackQuery, IEsFeedbackQueryProcessor... processors) throws Exception {
        // Processors run in argument order, and the first exception stops the rest, leaving the
        // query partly processed.
        for (IEsFeedbackQueryProcessor processor : processors) {
            processor.process(feedbackQuery);
        }
    }

    public static void processWithGlobalProcessor(EsFeedbackQuery feedbackQuery, IEsFeedbackQueryProcessor... processors) throws Exception {
        for (IEsFeedbackQueryProcessor processor : globalProcessor.values()) {
            processor.process(feedbackQuery);
        }
        process(feedbackQuery, processors);
    }

    public static EsFeedbackQuery processWithGlobalProcessor(IEsFeedbackQueryProcessor... processors) throws Exception {
        EsFeedbackQuery feedbackQuery = new EsFeedbackQuery();
        processWithGlobalProcessor(feedbackQuery, processors);
        return feedbackQuery;
    }
}
