/*
 * Contract for one data source that writes its findings into a shared ScrapeData.
 */
package com.dormevo;

public interface Scraper {
    void scrape(ScrapeData data);
}
