/*
 * Turns one inline image into a single line block whose width is capped by the text width, or by
 * the constructor's reading width when the text width is not positive, and whose height keeps the
 * original aspect ratio.
 */
package com.lordalio.module.read.reader;

import com.lordalio.module.read.view.ReaderView;

import java.util.ArrayList;

/**
 * 正文插图：按原图比例缩放到不超过阅读宽度
 */
public class ImageBlockProducer extends LineBlockProducer {

	private String imageUrl;
	private int imageWidth;
	private int imageHeight;
	private String imageName;
	private String alt;
	private int readWidth;

	public ImageBlockProducer(String imageUrl, int imageWidth, int imageHeight, String imageName,
			String alt, int readWidth) {
		this.imageUrl = imageUrl;
		// Non-positive sizes fall back to 160x240, which also keeps imageWidth non-zero for the
		// division in createBlocks.
		this.imageWidth = imageWidth > 0 ? imageWidth : 160;
		this.imageHeight = imageHeight > 0 ? imageHeight : 240;
		this.imageName = imageName;
		this.alt = alt;
		this.readWidth = readWidth;
	}

	@Override
	public void createBlocks(ReaderView readerView, Chapter chapter,
			ArrayList<LineBlock> lineBlocks, int mTextWidth) {
		int maxWidth = mTextWidth > 0 ? mTextWidth : readWidth;
		int width = Math.min(imageWidth, maxWidth);
		// 例如 800x600 的图放进 400 宽：400x300
		int height = (int) ((long) imageHeight * width / imageWidth);
		LineBlock block = new LineBlock(readerView, chapter, 1, this);
		block.setWidth(width);
		block.setHeight(height);
		// The image URL is carried as the block's text.
		block.setText(imageUrl);
		lineBlocks.add(block);
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getImageName() {
		return imageName;
	}

	public String getAlt() {
		return alt;
	}
}
