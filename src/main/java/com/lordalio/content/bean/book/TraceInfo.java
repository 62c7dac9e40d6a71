/*
 * A serializable type for trace data attached to recommended books; it declares no fields of its
 * own.
 */
package com.lordalio.content.bean.book;

import java.io.Serializable;

/**
 * 推荐书籍带的统计追踪信息
 */
public class TraceInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
