/*
 * A positioned piece of a reader page, chosen by an integer type, that draws itself onto a Canvas:
 * an image, a text line, a title line, a tail line, or an ad slot. Each instance registers with
 * the default EventBus when built and unregisters in finalize. It receives ad exposure messages
 * and posts refresh, red-packet and remove-ad messages. drawBlock maps positions relative to a
 * scrolling parentTop, while drawBlockSync draws at the block's own top and is synchronized on the
 * block. Ad blocks take an ADProxy from the reader view's queue on their first draw and keep it;
 * its status picks an ad view, an ad image, or a book-cover fallback.
 */
package com.lordalio.module.read.reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.messages.AdExposuredMessage;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.message.read.BookUserWantToRemoveAdMessage;
import com.lordalio.message.reader.ReaderRedPacketMessage;
import com.lordalio.message.reader.RefreshReaderViewMessage;
import com.lordalio.module.read.BaseReadActivity;
import com.lordalio.module.read.ChapterOptionsDialog;
import com.col.shenqi.R;
import com.lordalio.module.read.util.AdStatisticsTracker;
import com.lordalio.module.read.util.BitmapCache;
import com.lordalio.module.read.util.ReaderPaints;
import com.lordalio.module.read.view.ReaderView;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Block是一个组成行的部分，可以是文字，图片，广告等。
 * 
 *
 */
public class LineBlock implements Serializable {
	
	private static final long serialVersionUID = 3335167099080488817L;
	/**
	 * Codes drawn here: 1 is an image whose text is its URL, 2 is body text, 3 uses the title
	 * paint, 4 uses the tail paint, and 5 is an ad slot.
	 */
	private int type = 2; //不同的类型代表不同的内容
	private int left;
	private int top;
	private int width;
	private int height;
	private String text = null;
	private LineBlockProducer producer;
	private Chapter chapter;
	private boolean selected = false;
	private ReaderView readerView;
	/**
	 * Interleaved x,y pairs in the form drawPosText expects; the y entries at odd indices are
	 * overwritten with the baseline on every draw, so only the x values matter when set.
	 */
	private float[] charPositions;
	/**
	 * Polled from the reader view's ad queue on the first type-5 draw and kept for the life of the
	 * block.
	 */
	private ADProxy adProxy;
	public String adKey;
	/**
	 * The click area just below a drawn ad, written only by drawBlock's non-AFP path. Until then
	 * it is an empty Rect, which contains no point, so ad clicks fail.
	 */
	private Rect adRect = new Rect();
	
	/**
	 * 构造方法，使用EventBus
	 * @param chapter 所在章节
	 * @param type 类型值
	 * @param producer 文字块产生器
	 */
	public LineBlock(ReaderView readerView, Chapter chapter, int type, LineBlockProducer producer) {
		this.readerView = readerView;
		this.chapter = chapter;
		this.type = type;
		this.producer = producer;
		if(!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	
	/**
	 * Same as the other constructor, but also stores the key that ad statistics are recorded
	 * under.
	 */
	public LineBlock(ReaderView readerView, Chapter chapter, int type, LineBlockProducer producer,String adKey) {
		this.readerView = readerView;
		this.chapter = chapter;
		this.type = type;
		this.producer = producer;
		this.adKey = adKey;
		if(!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	public void setText(String text) {
		this.text = text;
		// For an image block, a network load starts only when the cache reports the URL still
		// needs loading and network image loading is allowed. On completion the bitmap is cached
		// under that URL, and a refresh message for this chapter is posted so the page redraws.
		if(type == 1 && BitmapCache.needsLoad(text) && ImageLoadUtil.isLoadImageFromNet()) {
			ImageLoadUtil.loadImage(text, false, true, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					BitmapCache.put(text, loadedImage);
					EventBus.getDefault().post(new RefreshReaderViewMessage(chapter.getChapterId()));
				} 
			});
		}
	}
	
	public void setLeft(int left) {
		this.left = left;
	}

	public void setTop(int top) {
		this.top = top;
	}
	
	public int getTop(){
		return top;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
	
	public int getHeight() {
		return height;
	}

	public void setCharPositions(float[] charPositions) {
		this.charPositions = charPositions;
	}

	public int getType() {
		return type;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Only body-text blocks can be blank: null or whitespace-only text such as "  " returns true,
	 * and every other type returns false.
	 */
	public boolean isBlank() {
		
		if (type == 2) {
			
			if (text == null) {
				return true;
			}
			
			if (TextUtils.isEmpty(text.trim())) {
				return true;
			}
			
			return false;
		}
		 
		return false;
	}

	public boolean isSelected() {
		return selected;
	}


	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	protected void finalize() throws Throwable {
		EventBus.getDefault().unregister(this);
		super.finalize();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAdExposured(AdExposuredMessage message) {
		// Runs on the main thread for each exposure message; blocks with no ad proxy, parameters
		// or parent view ignore it.
		if(adProxy != null && adProxy.getParamers() != null && adProxy.getParamers().parent != null)
			adProxy.onExposured(adProxy.getParamers().parent);
	}

	/**
	 * 画出Canvas上对应的一行
	 * 
	 * @param canvas 在此block
	 * @param parentTop 父容器的top，或则说是canvas的top
	 * @param titleExtraSpace 因为标题要做特殊处理，所以有一个偏移的值
	 */
	public void drawBlock(Canvas canvas, int parentTop,
			int titleExtraSpace, int viewBottom,boolean bVipPacket) {
		// Skips blocks fully outside the window. For example, with parentTop 1000, top 900, height
		// 50 and titleExtraSpace 0, the bottom is at 950, which is below 1000, so nothing is
		// drawn.
		if (this.top + this.height + titleExtraSpace < parentTop
				|| this.top > (parentTop + viewBottom - titleExtraSpace)) {
			return;
		}
		
		// A red packet is allowed unless the chapter is guarded and the user is not a guard, or
		// subscript is 1 and the user's subscript is 0; when allowed, each visible draw posts one
		// message.
		boolean isCanRedPacket = !(chapter.isGuard_flag() && !chapter.isUser_guard_flag());
		isCanRedPacket = isCanRedPacket && !((chapter.getSubscript_flag() == 1) && chapter.getUser_subscript_flag() == 0);

		if(bVipPacket && isCanRedPacket){
			EventBus.getDefault().post(new ReaderRedPacketMessage(chapter.getChapterId(),chapter.getWordCount(),0));
		}
		
		if (type == 1) {
			// 在这里去填充图片的内容
			// 如果图片上面已经超出了视线，则继续绘画没有任何意义
			if (this.top + titleExtraSpace < parentTop) {
				return;
			}
			// The shared bitmap paint is copied so the gray color set below does not leak into
			// other users of it.
			Paint bmpPaint = new Paint(ReaderPaints.getInstance().getBitmapPaint());
			Bitmap bitmap = BitmapCache.get(this.text);

			bmpPaint.setColor(Color.LTGRAY);
			canvas.save();
			// Subtracting parentTop and adding titleExtraSpace maps content coordinates to canvas
			// coordinates; a gray placeholder is filled first, and the clip keeps the bitmap
			// within the block.
			canvas.drawRect(left, top - parentTop + titleExtraSpace, left + width, top + height - parentTop + titleExtraSpace, bmpPaint);
			canvas.clipRect(left, top - parentTop + titleExtraSpace, left + width, top + height - parentTop + titleExtraSpace);
			if(ImageLoadUtil.getShowImage()) {
				try {
					if(bitmap != null && !bitmap.isRecycled()) {
						Matrix mx = new Matrix();
						// The scale stretches the bitmap to the exact block size without keeping
						// its aspect ratio; for example, a 400×300 bitmap in an 800×450 block gets
						// sx 2.0 and sy 1.5.
						mx.setScale(width * 1.0f / bitmap.getWidth(), height * 1.0f / bitmap.getHeight());
						mx.postTranslate(left, top - parentTop + titleExtraSpace);
						canvas.drawBitmap(bitmap, mx, bmpPaint);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			canvas.restore();
		} else if (type == 2) {
			if (charPositions == null) {
				canvas.drawText(text, left,
						top + height - parentTop + titleExtraSpace,
						ReaderPaints.getInstance().getTextPaint());
			} else {
				float topBaseLine = top + height - parentTop
						+ titleExtraSpace;
				Paint paint = ReaderPaints.getInstance().getTextPaint();

				int length = charPositions.length;
				// For each i where i+1 is even (indices 1, 3, 5…), the y slot is reset to the
				// current baseline, since it shifts with parentTop; the array is changed in place.
				for (int i = 0; i < length; i++) {
					if ((i + 1) % 2 == 0) {
						charPositions[i] = topBaseLine;
					}
				}
				
				canvas.drawPosText(text, charPositions, paint);
			}
		} else if (type == 3) {
			canvas.drawText(text, left, top + height - parentTop
					+ titleExtraSpace, ReaderPaints.getInstance().getTitlePaint());
		} else if (type == 4) {
			canvas.drawText(text, left, top + height - parentTop
					+ titleExtraSpace, ReaderPaints.getInstance().getTailPaint());
		} else if (type == 5) {
			// 在这里去填充广告的内容
			// 如果图片上面已经超出了视线，则继续绘画没有任何意义
			if (this.top + titleExtraSpace < parentTop) {
				return;
			}
			
			// If the poll yields null, the status read below throws into the outer catch, nothing
			// is drawn this pass, and the next draw polls again.
			if (this.adProxy == null) {
				adProxy = readerView.getAdQue().poll();
			}
			
			try {
			    // isAdEnabled always returns true, so only status 3 shows the ad; every other
			    // status falls through to the cover fallback.
			    if (this.adProxy.status == 3 && isAdEnabled()) { 
			    	
			    	// AFP-channel ads are drawn as an image by the reader view; other ads are
			    	// bound to the activity's real ad container, which is overlaid at the matching
			    	// spot.
			    	if(adProxy.getParamers().channel.equals("CHANNEL_AFP")) {
			    		readerView.drawAdImage(canvas, this.adProxy.getAD().getImage());
			    	} else {
					     ViewGroup adRead = ((BaseReadActivity)readerView.getActivity()).getAdContainer();
					     adProxy.bindADView(adRead);
					     adProxy.onExposured(adRead);
					     // This shifts the ad up by a quarter of the block height minus 30dp; for
					     // example, a height of 800 at 3× density gives 200 − 90 = 110 px.
					     int borotherSpace = (height >> 2) -  DisplayUtil.dip2px(readerView.getActivity(),30);
					     ViewGroup view = readerView.drawAdView(canvas,width, height, left,top  + titleExtraSpace - parentTop - borotherSpace,adProxy);
					     View layout_ad_icon = view.findViewById(R.id.layout_ad_icon);
				         // The icon's y offset inside the drawn view aligns the overlay
				         // container's top with the icon on the canvas.
				         int beforeMagin = (int)layout_ad_icon.getY();
					     RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adRead.getLayoutParams();
					     params.topMargin = top + titleExtraSpace - parentTop + beforeMagin - borotherSpace ;
					     // The overlay is sized to cover the icon, title and block sections, and
					     // starts at the icon's left edge.
					     params.height =  layout_ad_icon.getMeasuredHeight() 
										+ view.findViewById(R.id.layout_ad_title).getHeight()
										+ view.findViewById(R.id.layout_ad_block).getHeight();
						 params.width = layout_ad_icon.getMeasuredWidth();
						 params.leftMargin = left + layout_ad_icon.getLeft();
					     adRead.setLayoutParams(params);
					     adRead.setVisibility(View.VISIBLE);
					     int advheight =  DisplayUtil.dip2px(readerView.getContext(), 24);
					     // The click strip is 24dp tall, just below the overlay, and as wide as
					     // the ad view. parentTop is added back and titleExtraSpace removed so it
					     // is in the same content coordinates as top.
					     adRect = new Rect(view.getLeft(), params.topMargin + params.height + parentTop - titleExtraSpace ,view.getLeft()+view.getWidth(),params.topMargin + params.height + parentTop - titleExtraSpace + advheight);
					     Paint p = ReaderPaints.getInstance().getAdTipPaint();
					     // Both tip lines are centered as left + (width − textWidth)/2; for
					     // example, width 900 and text width 300 give left + 300. The second line
					     // sits 30dp above viewBottom.
					     canvas.drawText(
								"滑动继续阅读",
								left
										+((int) (width - p.measureText("滑动继续阅读")) >> 1),
								this.top + height - parentTop + titleExtraSpace, p);
						 Paint noticePaint = ReaderPaints.getInstance().getAdNoticePaint();
						 canvas.drawText(
								"插入广告是为了更好的提供服务",
								left
										+ ((int) (width - noticePaint.measureText("插入广告是为了更好的提供服务")) >> 1),
								viewBottom - DisplayUtil.dip2px(readerView.getContext(),30) , noticePaint);
			    	}
			    } else {
			    	// The fallback uses the cover of this chapter's book, but only if the bitmap
			    	// is already cached; no load is started here.
			    	String coverPath = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(chapter.getBookId()).getCoverUrl();
			    	Bitmap btmp =  BitmapCache.get(coverPath);
			    	try {
			    	 int borotherSpace = (height >> 2) -  DisplayUtil.dip2px(readerView.getActivity(),30);
			          if(btmp != null && !btmp.isRecycled()) {
							Paint bmpPaint = new Paint(ReaderPaints.getInstance().getBitmapPaint());
							bmpPaint.setColor(Color.LTGRAY);
							canvas.save();
							// The cover is drawn at its natural size, centered in the block, and
							// raised by the same quarter-height shift as the ad.
							canvas.clipRect(left +((width - btmp.getWidth()) >> 1), top + titleExtraSpace - parentTop + ((height - btmp.getHeight()) >> 1) - borotherSpace ,left +((width - btmp.getWidth()) >> 1) + btmp.getWidth(),top + titleExtraSpace - parentTop+ ((height - btmp.getHeight()) >> 1) - borotherSpace +btmp.getHeight());
							Matrix m = new Matrix();
							m.postTranslate(left +((width - btmp.getWidth()) >> 1), top + titleExtraSpace - parentTop + ((height - btmp.getHeight()) >> 1) - borotherSpace);
							canvas.drawBitmap(btmp, m, bmpPaint);
							canvas.restore();
			          }
			    	} catch (Exception e) {
			    		e.printStackTrace();
			    	}
			          // The tip lines are drawn even when no cover bitmap is available.
			          Paint p = ReaderPaints.getInstance().getAdTipPaint();
			          canvas.drawText(
								"滑动继续阅读",
								left
										+((int) (width - p.measureText("滑动继续阅读")) >> 1),
								this.top + height - parentTop + titleExtraSpace, p);
						  Paint noticePaint = ReaderPaints.getInstance().getAdNoticePaint();
						 canvas.drawText(
								"插入广告是为了更好的提供服务",
								left
										+ ((int) (width - noticePaint.measureText("插入广告是为了更好的提供服务")) >> 1),viewBottom
								- DisplayUtil.dip2px(readerView.getContext(),30) , noticePaint);
			    }
    	
			} catch (Exception e) {
				e.printStackTrace();
			}
				
			// Statistics are recorded after every draw that gets past the visibility checks,
			// whether or not an ad was shown.
			AdStatisticsTracker.getInstance().record(this.adProxy, adKey);
	    }
	}

	/**
	 * 画出Canvas上对应的一行
	 * 
	 * @param canvas
	 *            在此block
	 * @param parentTop
	 *            父容器的top，或则说是canvas的top
	 * @param titleExtraSpace
	 *            因为标题要做特殊处理，所以有一个偏移的值
	 */
	public synchronized void drawBlockSync(Canvas canvas, int parentTop,
			int titleExtraSpace, int viewBottom,boolean bVipPacket) {
		if (this.top + this.height + titleExtraSpace < parentTop
				|| this.top > (parentTop + viewBottom - titleExtraSpace)) {
			return;
		}

		boolean isCanRedPacket = !(chapter.isGuard_flag() && !chapter.isUser_guard_flag());
		isCanRedPacket = isCanRedPacket && !((chapter.getSubscript_flag() == 1) && chapter.getUser_subscript_flag() == 0);

		if(bVipPacket && isCanRedPacket){
			EventBus.getDefault().post(new ReaderRedPacketMessage(chapter.getChapterId(),chapter.getWordCount(),0));
		}

		// Unlike drawBlock, an image is drawn even when its top has scrolled above parentTop.
		if (type == 1) {
			// 在这里去填充图片的内容
			Paint bmpPaint = new Paint(ReaderPaints.getInstance().getBitmapPaint());
			Bitmap bitmap = BitmapCache.get(this.text);

			bmpPaint.setColor(Color.LTGRAY);
			canvas.save();
			canvas.drawRect(left, top + titleExtraSpace, left + width,
					top + height + titleExtraSpace, bmpPaint);
			canvas.clipRect(left, top + titleExtraSpace, left + width, top + height
					+ titleExtraSpace);
			if (ImageLoadUtil.getShowImage()) {
				try {
					if(bitmap != null && !bitmap.isRecycled()) {
						Matrix mx = new Matrix();
						mx.setScale(width * 1.0f / bitmap.getWidth(), height * 1.0f / bitmap.getHeight());
						mx.postTranslate(left, top + titleExtraSpace);
						canvas.drawBitmap(bitmap, mx, bmpPaint);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			canvas.restore();
		} else if (type == 2) {
			if (charPositions == null) {
				canvas.drawText(text, left, top + height + titleExtraSpace,
						ReaderPaints.getInstance().getTextPaint());
			} else {
				float topBaseLine = top + height + titleExtraSpace;
				int length = charPositions.length;
				for (int i = 0; i < length; i++) {
					if ((i + 1) % 2 == 0) {
						charPositions[i] = topBaseLine;
					}
				}

				canvas.drawPosText(text, charPositions,
						ReaderPaints.getInstance().getTextPaint());
			}
		} else if (type == 3) {
			canvas.drawText(text, left, top + height + titleExtraSpace,
					ReaderPaints.getInstance().getTitlePaint());
		} else if (type == 4) {
			canvas.drawText(text, left, top + height + titleExtraSpace,
					ReaderPaints.getInstance().getTailPaint());
		} else if (type == 5) {
			// 在这里去填充广告的内容
			// 如果广告下面已经超出了视线，则继续绘画没有任何意义
			if ( (this.top + titleExtraSpace + height) < parentTop) {
				return;
			}
			if (this.adProxy == null) {
				adProxy = readerView.getAdQue().poll();
			}
			 // Statuses 1 and 2 draw nothing, 4 draws a faded cover, and 3 draws the ad; any other
			 // value draws nothing.
			 switch (this.adProxy.status) {
			 case 1:
			 case 2:
			 break;
			 case 4:
				// A selected block in status 4 returns here, so no statistics are recorded for
				// that pass.
				if(isSelected()) {
					return;
				}
				Bitmap btmp =  BitmapCache.get(DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(chapter.getBookId()).getCoverUrl());
				if(btmp != null  && !btmp.isRecycled()) {
					try {
						Paint bmpPaint = new Paint(ReaderPaints.getInstance().getBitmapPaint());
						bmpPaint.setColor(Color.LTGRAY);
						// An alpha of 75 out of 255 leaves the cover about 29% opaque.
						bmpPaint.setAlpha(75);
						canvas.save();
						canvas.clipRect(left +((width - btmp.getWidth()) >> 1), top + titleExtraSpace + ((height - btmp.getHeight()) >> 1),left +((width - btmp.getWidth()) >> 1) + btmp.getWidth(),top + titleExtraSpace + ((height - btmp.getHeight()) >> 1) +btmp.getHeight());
						Matrix m = new Matrix();
						m.postTranslate(left +((width - btmp.getWidth()) >> 1), top + titleExtraSpace + ((height - btmp.getHeight()) >> 1));
						canvas.drawBitmap(btmp, m, bmpPaint);
						canvas.restore();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			break;
			 case 3:
				if (isAdEnabled()) {
					if(adProxy.getParamers().channel.equals("CHANNEL_AFP")) {
						// Exposure is reported before drawing for both channels, whereas drawBlock
						// reports it only for non-AFP ads.
						adProxy.onExposured(adProxy.getParamers().parent);
			    		readerView.drawAdImage(canvas, this.adProxy.getAD().getImage());
			    	} else {
			    		adProxy.onExposured(adProxy.getParamers().parent);
					     ViewGroup adRead = ((BaseReadActivity)readerView.getActivity()).getAdContainer();
					     adProxy.bindADView(adRead);
					     // The ad is drawn at the absolute top with no upward shift, and adRect is
					     // not updated here, so clicks still use the strip set by drawBlock.
					     ViewGroup view = readerView.drawAdView(canvas,width, height, left,top  + titleExtraSpace,adProxy);
					     View layout_ad_icon = view.findViewById(R.id.layout_ad_icon);
				           int beforeMagin = (int)layout_ad_icon.getY();
					     RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adRead.getLayoutParams();
					     params.topMargin = top + titleExtraSpace - parentTop + beforeMagin ;
					     params.height =  layout_ad_icon.getMeasuredHeight() 
										+ view.findViewById(R.id.layout_ad_title).getHeight()
										+ view.findViewById(R.id.layout_ad_block).getHeight();
						 params.width = layout_ad_icon.getMeasuredWidth();
						 params.leftMargin = left + layout_ad_icon.getLeft();
					     adRead.setLayoutParams(params);
					     adRead.setVisibility(View.VISIBLE);
			    	}
				}
			break;
			 }
			 AdStatisticsTracker.getInstance().record(this.adProxy, adKey);
		}
    }
	
	/** 用于判断当前广告功能是否可用.
	 */
	private boolean isAdEnabled() {
		return true;
	}

	@Override
	public String toString() {
		// Prints a type label and the [top, top+height] range, plus the URL for images; for
		// example, text at top 100 with height 40 gives "文字：[100, 140]", and an unknown type gives
		// "".
		StringBuffer sb = new StringBuffer();
		if (type == 1) {
			sb.append("图片：");
			sb.append("[");
			sb.append(top);
			sb.append(", ");
			sb.append(top + height);
			sb.append("]: ");			
			sb.append(text);
		} else if (type == 2) {
			sb.append("文字：");
			sb.append("[");
			sb.append(top);
			sb.append(", ");
			sb.append(top + height);
			sb.append("]");		
		} else if (type == 3) {
			sb.append("标题：");
			sb.append("[");
			sb.append(top);
			sb.append(", ");
			sb.append(top + height);
			sb.append("]");		
		} else if (type == 4) {
			sb.append("尾部：");
			sb.append("[");
			sb.append(top);
			sb.append(", ");
			sb.append(top + height);
			sb.append("]");		
		} else if (type == 5) {
			sb.append("广告：");
			sb.append("[");
			sb.append(top);
			sb.append(", ");
			sb.append(top + height);
			sb.append("]");		
		}
		
		return sb.toString();
	}
	
	/**
	 * Touch points are compared in the same content coordinates as top, and clicks are ignored
	 * while the menu is showing. An image hit opens the chapter options dialog, which requires the
	 * producer to be an ImageBlockProducer. An ad hit counts only when a proxy is attached and the
	 * point is in adRect.
	 */
	public boolean handleClick(int cX, int cY){
		if(type==1 && !readerView.isMenuShowing()){
			Rect rect = new Rect(left, top, left + width, top + height);
			if(rect.contains(cX, cY)){
				String bookId = chapter.getBookId();
				String chapterId = chapter.getChapterId();
				ChapterOptionsDialog dialog = new ChapterOptionsDialog(readerView.getContext());
				dialog.show(bookId, chapterId, (ImageBlockProducer)producer);
				return true;
			}
		}else if(type == 5  && !readerView.isMenuShowing()) {
			if(adProxy == null || !adRect.contains(cX, cY))
				return false;
			EventBus.getDefault().post(new BookUserWantToRemoveAdMessage());
			return true;
		}
		return false;
	}
}
