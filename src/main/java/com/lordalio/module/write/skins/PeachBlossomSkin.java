/*
 * Supplies the resource IDs for a members-only editor skin tagged with code "z1". The constructor
 * sets vipOnly to true, and the membership notice names level 1, which agrees with SKINz1's level
 * in EditorSkinsGrade. Nearly every icon and selector here is a _z1 variant, and the skin adds a
 * corner badge, an editor background image and the zvip author-say background. Only the
 * close-keyboard icon and the white colour are the same resources the free skins return.
 */
package com.lordalio.module.write.skins;

import com.col.shenqi.R;

/**
 * 十里桃花皮肤， VIP编辑器皮肤
 *
 */
public class PeachBlossomSkin extends EditorSkin {

	/**
	 * vipOnly and skinCode are inherited fields, and they are the only per-instance state here.
	 */
	public PeachBlossomSkin(){
		this.vipOnly = true;
		this.skinCode = "z1";
	}
	
	@Override
	public String getMembershipNotice() {
		return "仅限会员等级1\n及以上使用";
	}

	@Override
	public String getSkinName() {
		return "十里桃花";
	}

	@Override
	public int getPreviewImage() {
		return R.drawable.img_editor_background_preview_z1;
	}

	@Override
	public int getThumbnailImage() {
		// A drawable thumbnail, whereas the free skins return a flat colour from this getter.
		return R.drawable.img_editor_background_thumbnail_z1;
	}
	
	@Override
	public int getCornerIcon() {
		// The level-1 badge, which SummerColorsSkin also uses.
		return R.drawable.icon_zvip1_top_left;
	}

	@Override
	public int getBottomBarBackground() {
		return R.color.skinz1_bottom_bar_bg;
	}

	@Override
	public int getDateTimeColor() {
		return R.color.skinz1_datetime_color;
	}

	@Override
	public int getAuthorSayBackground() {
		return R.drawable.bg_author_say_zvip;
	}

	@Override
	public int getEditorBackgroundColor() {
		return R.color.skinz1_editor_bg;
	}

	@Override
	public int getEditorBackgroundImage() {
		// Non-zero here, so this skin supplies an image alongside its editor background colour.
		return R.drawable.bg_editor_background_z1;
	}

	@Override
	public int getBackButtonIcon() {
		return R.drawable.btn_back_z1;
	}

	@Override
	public int getCatalogIcon() {
		return R.drawable.catalog_in_edit_z1;
	}

	@Override
	public int getNightModeIcon() {
		return R.drawable.night_z1;
	}

	@Override
	public int getPreviewIcon() {
		return R.drawable.preview_in_edit_z1;
	}

	@Override
	public int getRetreatLeftSelector() {
		return R.drawable.selector_retreat_left_z1;
	}

	@Override
	public int getRetreatRightSelector() {
		return R.drawable.selector_retreat_right_z1;
	}

	@Override
	public int getSearchIcon() {
		return R.drawable.search_in_edit_z1;
	}

	@Override
	public int getEditorTextColor() {
		return R.color.skinz1_editor_text_color;
	}

	@Override
	public int getTopBarTextColor() {
		return R.color.skinz1_top_bar_text_color;
	}

	@Override
	public int getOnKeyIcon() {
		return R.drawable.icon_write_editor_onkey_z1;
	}

	@Override
	public int getPicIcon() {
		return R.drawable.icon_write_editor_pic_z1;
	}

	@Override
	public int getSettingIcon() {
		return R.drawable.icon_write_editor_setting_z1;
	}

	@Override
	public int getWhiteColor() {
		return R.color.white;
	}

	@Override
	public int getKeyboardCloseIcon() {
		return R.drawable.close_keyboard;
	}

	/**
	 * A plain colour, unlike getThumbnailImage, so the header and top bar use different
	 * resources here.
	 */
	@Override
	public int getTopBarBackground() {
		return R.color.skinz1_top_bar_bg;
	}
	

}
