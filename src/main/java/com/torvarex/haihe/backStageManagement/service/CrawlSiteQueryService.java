/*
 * Spring service bean with no fields or methods, so it holds no state.
 */
package com.torvarex.haihe.backStageManagement.service;

import org.springframework.stereotype.Service;

@Service
public class CrawlSiteQueryService {
}
