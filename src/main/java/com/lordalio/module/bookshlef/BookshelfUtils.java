/*
 * Computes a book's read-progress label from its stored chapters and last-read chapter id, using
 * sortChapters to order the chapters before counting. The label takes the form "已读 N%", with N
 * clamped to 0–100.
 */
package com.lordalio.module.bookshlef;

import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class BookshelfUtils {
	
	public static String getReadProgressText(ReadBook book) {
		
		// Reads the book's chapters from the database and stores the last-read chapter id on the
		// book before counting; the book id must parse as an int.
		List<ReadChapter> lastread_chapters= DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao().getBookChapters(Integer.parseInt(book.getId()));
		
		book.setLast_read_chapterid(DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getLastReadChapterID(book.getId()));
			
		ArrayList<ReadChapter> chapters = new ArrayList<ReadChapter>();
			
		// A null chapter list is treated as empty, which makes the total fall back to the book's
		// chapter count.
		if (lastread_chapters != null) {
			chapters.addAll(lastread_chapters);
			
			lastread_chapters.clear();
		}
		
		// Order type 1 sorts by order value, and any other value sorts by timestamp.
		int order_type = book.getOrder_type();
		
		sortChapters(chapters, order_type);
		
		double read_chapter_count = 0;
		
		// Counts the chapters up to and including the last-read one; for example, if it is third
		// in order, the count is 3. When no chapter matches, every chapter is counted, giving
		// 100%.
		if (book.getLast_read_chapterid() != null && book.getLast_read_chapterid().length() > 0) {
			for(ReadChapter read : 	chapters) {
				read_chapter_count ++;
				if (read.getChapterId().equals(book.getLast_read_chapterid()))
					break;
			}
		}
					
		double total_chapters = 0;
		
		if(chapters.size() > 0) {
			
			total_chapters = chapters.size();
			
		}
		else {
			
			total_chapters = book.getChaperCount();
			
		}
		
		// With 3 of 12 chapters read this gives 25. When both counts are 0 the result is NaN, the
		// clamps are skipped and the int cast yields 0.
		double percentage = (read_chapter_count / total_chapters) * 100;
		
		if(percentage < 0) {
			percentage = 0;
		}
		else if(percentage > 100){
			percentage = 100;
		}
	
		return "已读 "+((int) percentage)+"%";
		
	}

	/**
	 * Bubble-sorts the given list in place into ascending order and returns that same list. It
	 * swaps only when one value is strictly greater, so equal values keep their relative order.
	 */
	public static ArrayList<ReadChapter> sortChapters(ArrayList<ReadChapter> list, int ordertype) {
		
		 int n = list.size();
		 //冒泡排序
         for (int i = 0; i < n - 1; i++) {
             for (int j = 0; j < n - i - 1; j++) {
            	 
            	 double preOrderValue = 0;
            	 
            	 double nextOrderValue = 0;
            	 
            	 if (ordertype == 1) {
            		 
            		 preOrderValue = list.get(j).getOrderValue();
            		 
            		 nextOrderValue = list.get(j+1).getOrderValue();
            	 }
            	 else {
            		 
            		 preOrderValue = list.get(j).getTimeStamp_value();
            		 
            		 nextOrderValue = list.get(j+1).getTimeStamp_value();
            	 }
            	 
                 if (preOrderValue > nextOrderValue) {//向后移动，升序
                     ReadChapter pre = list.get(j);
                     list.set(j, list.get(j+1));
                     list.set(j+1, pre);
                 }
             }
         }
         return list;
	     
	}

}
