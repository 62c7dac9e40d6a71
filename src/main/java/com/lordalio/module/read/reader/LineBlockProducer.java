package com.lordalio.module.read.reader;

import com.lordalio.module.read.view.ReaderView;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Responsible for producing blocks in the chapter content.
 * 
 * 
 */
public abstract class LineBlockProducer {
	
	/**
	 * Vector methods are synchronized, so single adds and reads need no extra lock.
	 */
	protected Vector<BlockTag> blockTags = new Vector<BlockTag>();

	/** 子类必须实现处理多种类型的行的工厂模式.
	 */
	public abstract void createBlocks(ReaderView readerView, Chapter chapter,
			ArrayList<LineBlock> lineBlocks, int mTextWidth);

}
