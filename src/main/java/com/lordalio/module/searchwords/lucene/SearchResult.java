/*
 * Plain holder for one search hit, filled by SearchService.match.
 */
package com.lordalio.module.searchwords.lucene;

/**
 * 一条搜索结果：章节（本地id）、标题与命中处的正文片段（关键字已标出）
 */
public class SearchResult {
    public String chapterId;
    public String title;
    public String content;
}
