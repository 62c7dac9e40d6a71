package com.lordalio.content.bean.span;

/**
 * 排版后章节中的一行文字
 */
public class TyCharSequence {
}
