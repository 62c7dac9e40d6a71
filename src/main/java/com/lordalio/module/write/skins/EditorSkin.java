package com.lordalio.module.write.skins;

/**
 * 编辑器皮肤：编辑界面各部分的颜色与图标资源。skinCode 对应 EditorSkinsGrade 中的 SKIN+skinCode，
 * vipOnly 的皮肤需达到其会员等级才可使用。
 */
public abstract class EditorSkin {

	public String skinCode;

	public boolean vipOnly;

	/**
	 * True for the skins that lay a picture under the editor (getEditorBackgroundImage is not 0);
	 * the others fill it with getEditorBackgroundColor.
	 */
	public boolean isNightMode;

	protected EditorSkin() {
		isNightMode = getEditorBackgroundImage() != 0;
	}

	/**
	 * The lowest member level that may use this skin (0: everyone).
	 */
	public int getGradeLimit() {
		try {
			return EditorSkinsGrade.valueOf("SKIN" + skinCode).getLevel();
		} catch (Exception e) {
			return 0;
		}
	}

	public abstract String getMembershipNotice();

	public abstract String getSkinName();

	public abstract int getPreviewImage();

	public abstract int getThumbnailImage();

	public abstract int getCornerIcon();

	public abstract int getBottomBarBackground();

	public abstract int getDateTimeColor();

	public abstract int getAuthorSayBackground();

	public abstract int getEditorBackgroundColor();

	public abstract int getEditorBackgroundImage();

	public abstract int getBackButtonIcon();

	public abstract int getCatalogIcon();

	public abstract int getNightModeIcon();

	public abstract int getPreviewIcon();

	public abstract int getRetreatLeftSelector();

	public abstract int getRetreatRightSelector();

	public abstract int getSearchIcon();

	public abstract int getEditorTextColor();

	public abstract int getTopBarTextColor();

	public abstract int getOnKeyIcon();

	public abstract int getPicIcon();

	public abstract int getSettingIcon();

	public abstract int getWhiteColor();

	public abstract int getKeyboardCloseIcon();

	public abstract int getTopBarBackground();
}
