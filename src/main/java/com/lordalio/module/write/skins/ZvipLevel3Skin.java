/*
 * Defines one members-only editor skin by returning fixed strings and Android color and drawable
 * IDs for each editor surface; every getter is a constant lookup, and the only state is the two
 * fields set in the constructor.
 */
package com.lordalio.module.write.skins;

import com.col.shenqi.R;

public class ZvipLevel3Skin extends EditorSkin {

	/**
	 * Marks the skin as members-only and gives it code z4, the same suffix carried by most of the
	 * resources returned below.
	 */
	public ZvipLevel3Skin() {
		this.vipOnly = true;
		this.skinCode = "z4";
	}
	
	@Override
	public String getMembershipNotice() {
		// The embedded newline splits the level-3 notice into two lines when shown as text.
		return "仅限会员等级3\n及以上使用";
	}

	@Override
	public String getSkinName() {
		return "绿草如茵";
	}

	@Override
	public int getPreviewImage() {
		return R.drawable.img_editor_background_preview_z4;
	}
	
	@Override
	public int getThumbnailImage() {
		return R.drawable.img_editor_background_thumbnail_z4;
	}
	
	@Override
	public int getCornerIcon() {
		return R.drawable.icon_zvip3_top_left;
	}

	@Override
	public int getBottomBarBackground() {
		return R.color.skinz4_bottom_bar_bg;
	}

	@Override
	public int getDateTimeColor() {
		return R.color.skinz4_datetime_color;
	}

	@Override
	public int getAuthorSayBackground() {
		// Uses the shared members author-say background rather than a z4-specific one, so changing
		// that drawable also changes the level 5 skin.
		return R.drawable.bg_author_say_zvip;
	}

	@Override
	public int getEditorBackgroundColor() {
		return R.color.skinz4_editor_bg;
	}

	@Override
	public int getEditorBackgroundImage() {
		return R.drawable.bg_editor_background_z4;
	}

	@Override
	public int getBackButtonIcon() {
		return R.drawable.btn_back_z4;
	}

	@Override
	public int getCatalogIcon() {
		return R.drawable.catalog_in_edit_z4;
	}

	@Override
	public int getNightModeIcon() {
		return R.drawable.night_z4;
	}

	@Override
	public int getPreviewIcon() {
		return R.drawable.preview_in_edit_z4;
	}

	@Override
	public int getRetreatLeftSelector() {
		return R.drawable.selector_retreat_left_z4;
	}

	@Override
	public int getRetreatRightSelector() {
		return R.drawable.selector_retreat_right_z4;
	}

	@Override
	public int getSearchIcon() {
		return R.drawable.search_in_edit_z4;
	}

	@Override
	public int getEditorTextColor() {
		return R.color.skinz4_editor_text_color;
	}

	@Override
	public int getTopBarTextColor() {
		return R.color.skinz4_top_bar_text_color;
	}
	
	@Override
	public int getOnKeyIcon() {
		return R.drawable.icon_write_editor_onkey_z4;
	}
	
	@Override
	public int getPicIcon() {
		return R.drawable.icon_write_editor_pic_z4;
	}
	
	@Override
	public int getSettingIcon() {
		return R.drawable.icon_write_editor_setting_z4;
	}
	
	/**
	 * White and the keyboard-close icon below are common app resources, not part of this skin's
	 * own z4 palette.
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
		return R.color.skinz4_top_bar_bg;
	}
	
}
