/*
 * Supplies the resource IDs for a free editor skin, with one EditorSkin getter for each piece of
 * editor chrome. The constructor sets vipOnly to false and tags the skin with code "03". Colours
 * come from the skin03_ set, while icons, selectors and the author-say background are the generic
 * ones that the other free skins use too. This skin has neither a corner badge nor an editor
 * background image, so those two getters return 0.
 */
package com.lordalio.module.write.skins;

import com.col.shenqi.R;

/**
 * 新绿皮肤
 *
 */
public class FreshGreenSkin extends EditorSkin {

	/**
	 * These inherited fields are the only per-instance state, and they are set once here.
	 */
	public FreshGreenSkin() {
		this.vipOnly = false;
		this.skinCode = "03";
	}
	
	@Override
	public String getMembershipNotice() {
		return "所有用户可用";
	}

	@Override
	public String getSkinName() {
		return "新绿";
	}

	@Override
	public int getPreviewImage() {
		return R.drawable.img_editor_background_preview_03;
	}

	@Override
	public int getThumbnailImage() {
		// This is a colour resource, not a drawable, so the thumbnail shows the skin's top-bar
		// colour as a flat swatch.
		return R.color.skin03_top_bar_bg;
	}

	
	@Override
	public int getCornerIcon() {
		//普通皮肤不需要此图标
		return 0;
	}
	
	@Override
	public int getBottomBarBackground() {
		return R.color.skin03_bottom_bar_bg;
	}

	@Override
	public int getDateTimeColor() {
		return R.color.skin03_datetime_color;
	}

	@Override
	public int getAuthorSayBackground() {
		return R.drawable.bg_author_say;
	}

	@Override
	public int getEditorBackgroundColor() {
		return R.color.skin03_editor_bg;
	}
	
	@Override
	public int getEditorBackgroundImage(){
		// 0 is never a valid Android resource ID, so it stands for no background image.
		return 0;
	}

	@Override
	public int getBackButtonIcon() {
		return R.drawable.btn_back_white;
	}

	@Override
	public int getCatalogIcon() {
		return R.drawable.catalog_in_edit;
	}

	@Override
	public int getNightModeIcon() {
		return R.drawable.night;
	}

	@Override
	public int getPreviewIcon() {
		return R.drawable.preview_in_edit;
	}

	@Override
	public int getRetreatLeftSelector() {
		return R.drawable.selector_retreat_left;
	}

	@Override
	public int getRetreatRightSelector() {
		return R.drawable.selector_retreat_right;
	}

	@Override
	public int getSearchIcon() {
		return R.drawable.search_in_edit;
	}
	
	@Override
	public int getEditorTextColor() {
		return R.color.skin03_editor_text_color;
	}

	@Override
	public int getTopBarTextColor() {
		return R.color.skin03_top_bar_text_color;
	}

	@Override
	public int getOnKeyIcon() {
		return R.drawable.icon_write_editor_onkey;
	}

	@Override
	public int getPicIcon() {
		return R.drawable.icon_write_editor_pic;
	}

	@Override
	public int getSettingIcon() {
		return R.drawable.icon_write_editor_setting;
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
	 * Same colour as getThumbnailImage; change both together so the header and top bar match.
	 */
	@Override
	public int getTopBarBackground() {
		return R.color.skin03_top_bar_bg;
	}
}
