/*
 * Supplies a second members-only editor theme as constant display strings plus Android color and
 * drawable IDs, with the same getters as the level 3 skin but pointing at z5 resources.
 */
package com.lordalio.module.write.skins;

import com.col.shenqi.R;

public class ZvipLevel5Skin extends EditorSkin {

	/**
	 * Marks the theme as members-only and sets code z5, matching the suffix of its skin-specific
	 * colors and drawables.
	 */
	public ZvipLevel5Skin() {
		this.vipOnly = true;
		this.skinCode = "z5";
	}
	
	@Override
	public String getMembershipNotice() {
		// Notice for membership level 5 and above; the newline puts the qualifier on a second
		// line.
		return "仅限会员等级5\n及以上使用";
	}

	@Override
	public String getSkinName() {
		return "梦幻之森";
	}

	@Override
	public int getPreviewImage() {
		return R.drawable.img_editor_background_preview_z5;
	}
	
	@Override
	public int getThumbnailImage() {
		return R.drawable.img_editor_background_thumbnail_z5;
	}
	
	@Override
	public int getCornerIcon() {
		return R.drawable.icon_zvip5_top_left;
	}

	@Override
	public int getBottomBarBackground() {
		return R.color.skinz5_bottom_bar_bg;
	}

	@Override
	public int getDateTimeColor() {
		return R.color.skinz5_datetime_color;
	}

	@Override
	public int getAuthorSayBackground() {
		// Returns the same drawable as the level 3 skin, so edits to it affect both themes.
		return R.drawable.bg_author_say_zvip;
	}

	@Override
	public int getEditorBackgroundColor() {
		return R.color.skinz5_editor_bg;
	}

	@Override
	public int getEditorBackgroundImage() {
		return R.drawable.bg_editor_background_z5;
	}

	@Override
	public int getBackButtonIcon() {
		return R.drawable.btn_back_z5;
	}

	@Override
	public int getCatalogIcon() {
		return R.drawable.catalog_in_edit_z5;
	}

	@Override
	public int getNightModeIcon() {
		return R.drawable.night_z5;
	}

	@Override
	public int getPreviewIcon() {
		return R.drawable.preview_in_edit_z5;
	}

	@Override
	public int getRetreatLeftSelector() {
		return R.drawable.selector_retreat_left_z5;
	}

	@Override
	public int getRetreatRightSelector() {
		return R.drawable.selector_retreat_right_z5;
	}

	@Override
	public int getSearchIcon() {
		return R.drawable.search_in_edit_z5;
	}

	@Override
	public int getEditorTextColor() {
		return R.color.skinz5_editor_text_color;
	}

	@Override
	public int getTopBarTextColor() {
		return R.color.skinz5_top_bar_text_color;
	}
	
	@Override
	public int getOnKeyIcon() {
		return R.drawable.icon_write_editor_onkey_z5;
	}
	
	@Override
	public int getPicIcon() {
		return R.drawable.icon_write_editor_pic_z5;
	}
	
	@Override
	public int getSettingIcon() {
		return R.drawable.icon_write_editor_setting_z5;
	}
	
	/**
	 * White and the keyboard-close icon are shared app resources, identical in both skins.
	 */
	@Override
	public int getWhiteColor() {
		return R.color.white;
	}
	
	@Override
	public int getKeyboardCloseIcon() {
		return R.drawable.close_keyboard;
	}

	@Override
	public int getTopBarBackground() {
		return R.color.skinz5_top_bar_bg;
	}
	
}
