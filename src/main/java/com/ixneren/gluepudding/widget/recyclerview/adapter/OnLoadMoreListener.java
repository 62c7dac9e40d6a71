/*
 * Callback that RecyclerArrayAdapter posts when its load-more footer is bound.
 */
package com.ixneren.gluepudding.widget.recyclerview.adapter;
public interface OnLoadMoreListener { void onLoadMore(); }
