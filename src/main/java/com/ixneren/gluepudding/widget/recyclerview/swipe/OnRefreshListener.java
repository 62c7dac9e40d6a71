/*
 * Callback that EasyRecyclerView invokes when the user pulls to refresh.
 */
package com.ixneren.gluepudding.widget.recyclerview.swipe;
public interface OnRefreshListener { void onRefresh(); }
