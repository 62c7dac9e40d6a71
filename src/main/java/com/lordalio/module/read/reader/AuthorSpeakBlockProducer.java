/*
 * Produces the blocks for a chapter's author note: a title block, then the note's lines from
 * TextBlockProducer.addLines. All of them are type 4 and use the given paint.
 */
package com.lordalio.module.read.reader;

import android.graphics.Paint;

import com.lordalio.module.read.util.ReaderPaints;
import com.lordalio.module.read.view.ReaderView;

import java.util.ArrayList;

/**
 * 章节末尾的“作者有话说”：一行标题加作者的话，都用尾部画笔
 */
public class AuthorSpeakBlockProducer extends LineBlockProducer {

	private Paint paint;
	private String authorSpeak;

	public AuthorSpeakBlockProducer(Paint paint, String authorSpeak) {
		this.paint = paint;
		this.authorSpeak = authorSpeak;
	}

	@Override
	public void createBlocks(ReaderView readerView, Chapter chapter,
			ArrayList<LineBlock> lineBlocks, int mTextWidth) {
		LineBlock title = new LineBlock(readerView, chapter, 4, this);
		title.setText("作者有话说:");
		// The measured text width is rounded up to whole pixels.
		title.setWidth((int) Math.ceil(paint.measureText("作者有话说:")));
		// 与正文之间空出一行
		title.setHeight(2 * ReaderPaints.getInstance().getLineHeight(paint));
		lineBlocks.add(title);
		TextBlockProducer.addLines(readerView, chapter, this, 4, paint, authorSpeak, lineBlocks, mTextWidth);
	}
}
