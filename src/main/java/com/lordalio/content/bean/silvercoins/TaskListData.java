/*
 * Task list response that extends BaseBean. Its data field holds the silver-coin tasks, whose
 * public fields are filled by deserialization.
 */
package com.lordalio.content.bean.silvercoins;

import com.ixneren.gluepudding.bean.BaseBean;

import java.util.List;

/**
 * 银币任务列表
 */
public class TaskListData extends BaseBean {
	public List<Task> data;

	/** 一个任务：status 0未完成 1可领取 2已领取；未完成时target为去完成的链接 */
	public static class Task {
		public String active_tag;
		public String task_id;
		public String title;
		public String description;
		/**
		 * Number of silver coins the task awards.
		 */
		public int silvers;
		public int status;
		public String target;
	}
}
