/*
 * Immutable single flag fixed at construction; false tells receivers the local unread count need
 * not be rechecked.
 */
package com.lordalio.message.read;

/**
 * 收藏的书有章节更新，needCheckData 为true时需查本地的未读数
 */
public class FavoriteBookChaptersUpdateMessage {

	private final boolean needCheckData;

	public FavoriteBookChaptersUpdateMessage(boolean needCheckData) {
		this.needCheckData = needCheckData;
	}

	public boolean isNeedCheckData() {
		return needCheckData;
	}
}
