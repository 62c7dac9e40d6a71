/*
 * Lets an author pick tags for a book and hands them back to the calling screen: at most one
 * official tag, and up to three other tags whose offered set depends on the chosen official tag.
 * onCreate reads the local book id and the comma-separated tags from the intent, then starts
 * LoadTagsTask. That task loads tag data from the server, or from cached JSON when offline, and
 * then builds two paged tag pickers and a grid of current choices. Every selection change edits
 * the two selected lists; refreshSelectedTags then redraws the grid and refreshOtherTags rebuilds
 * the other-tag pages. The Done button applies a cooldown to official tag changes before returning
 * the tags as intent extras.
 */
package com.lordalio.module.write.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.google.gson.Gson;
import com.lordalio.content.bean.WriteBookOtherTags;
import com.lordalio.content.bean.WriteBookTags;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteQueue;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.BookApiClient;
import com.lordalio.content.network.NetworkManager;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.module.write.adapter.BookTagAdapter;
import com.lordalio.module.write.adapter.WriteBookTagCollectionViewPagerAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;
import com.lordalio.widget.ViewPagerPointIndicator;
import com.lordalio.widget.WrapContentHeightViewPager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类的描述信息：   作品设置标签
 */
public class WriteBookTagSettingActivity extends AnalyticsSupportActivity implements View.OnClickListener {

	/**
	 * Server-side book id, filled in by LoadTagsTask from the local book record. It stays 0 if no
	 * record is found, and it keys the last-modify time read by the cooldown check.
	 */
	private long bookId = 0;
	private int tagsPerPage = 16;//标签页的分页大小
	private int maxOfficialTags = 1;//最多选择的官方标签数量
	private int maxOtherTags = 3;//最多选择的其他标签数量
	private long editCooldownDays = 30;//官方标签修改冷却期
	/**
	 * paginate inserts this label as the first entry of the other-tag pages; clicking it opens the
	 * custom tag dialog instead of toggling a selection.
	 */
	private String customTagLabel = "+自定义";//自定义标签

	private Intent intent;
	private BookTagAdapter tagGridAdapter;
	private WriteBookTagCollectionViewPagerAdapter officialTagAdapter;
	private WriteBookTagCollectionViewPagerAdapter otherTagAdapter;

	private WriteBookOtherTags otherTagsData;

	private AppSharedPrefs cache;

	/**
	 * Set only when restoreSelectedTags finds at least one official tag among the loaded tags;
	 * isOfficialTagsChanged compares the selection against it.
	 */
	private List<String> originalOfficialTags = new ArrayList<>();//原有官方标签
	private List<String> allOfficialTags = new ArrayList<>();//所有官方标签
	/**
	 * Rebuilt by refreshOtherTags; after paginate runs, it also holds customTagLabel at index 0.
	 */
	private List<String> currentOtherTags = new ArrayList<>();//当前可选的其他标签
	private List<String> allOtherTags = new ArrayList<>();//其他标签

	/**
	 * Maps an official tag name to the other tags offered with it, copied from the server's
	 * tag_data; all its value lists are also merged into allOtherTags.
	 */
	private Map<String, List<String>> otherTagsByGroup = new HashMap<>();


	private List<String> selectedOfficialTags = new ArrayList<>();//已选官方标签
	private List<String> selectedOtherTags = new ArrayList<>(); //已选其他标签
	/**
	 * Backing list of the chosen-tags grid, shared with tagGridAdapter by reference, so it is
	 * cleared and refilled in place with official tags first, then other tags.
	 */
	private List<String> displayedTags = new ArrayList<>();

	private View officialTagTitleBar;
	private ViewGroup officialTagBlock;
	private WrapContentHeightViewPager officialTagPager;
	private CheckBox officialTagCheck;
	private ViewPagerPointIndicator officialTagIndicator;

	private View otherTagTitleBar;
	private ViewGroup otherTagBlock;
	private WrapContentHeightViewPager otherTagPager;
	private CheckBox otherTagCheck;
	private ViewPagerPointIndicator otherTagIndicator;

	private GridView tagGrid;
	/**
	 * Written on the worker thread by LoadTagsTask and read in onPostExecute, where null means
	 * loading failed.
	 */
	private WriteBookTags bookTags;
	/**
	 * Comma-separated tags and the local book id from the launching intent; the tags serve only as
	 * a fallback when the loaded data has no current tags.
	 */
	private String localTags;
	private long localBookId;


	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		// Clicking a section title calls performClick on its checkbox, which toggles the check and
		// re-enters this method with the checkbox id, so both paths end in the same visibility
		// update.
		switch (view.getId()) {
			case R.id.bar_offical_book_tags_title:
				officialTagCheck.performClick();
				break;
			case R.id.btn_offical_tags_collapse:
				if (officialTagCheck.isChecked()) {
					officialTagBlock.setVisibility(View.VISIBLE);
				} else {
					officialTagBlock.setVisibility(View.GONE);
				}
				break;
			case R.id.bar_other_book_tags_title:
				otherTagCheck.performClick();
				break;
			case R.id.btn_other_tags_collapse:
				if (otherTagCheck.isChecked()) {
					otherTagBlock.setVisibility(View.VISIBLE);
				} else {
					otherTagBlock.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_book_tag_setting);

		cache = AppSharedPrefs.getInstance();
		intent = getIntent();
		// The local id defaults to 0 when the extra is absent; the task looks up the book record
		// and any queued edit under this id.
		localBookId = intent.getLongExtra("LocalBookId", 0);
		localTags = intent.getStringExtra("LocalTags");
		setupTitleBar();

		// Views must be bound before bindListeners attaches to them, and both must run before the
		// task starts, because onPostExecute fills those views.
		bindViews();
		bindListeners();

		new LoadTagsTask(localTags).execute(localBookId);
	}


	private void setupTitleBar() {
		titleBar.setTitle("作品标签");
		titleBar.setRightTextViewText("完成");
		titleBar.setRightTextViewTextSize(18);
		titleBar.setRightTextViewTextColor(R.color.tangyuan_main_orange);
		titleBar.setRightTextViewMargins(8, 0, 8, 0);
		titleBar.setRightTextViewOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				// The stored time is multiplied by 1000 below, so it is kept in seconds. A stored
				// 0 makes daysBetween return editCooldownDays + 3, which passes the cooldown.
				long bookModifyTime = cache.getWriteBookLastModifyTime(bookId);
				//间隔天数
				long day = daysBetween(bookModifyTime * 1000, System.currentTimeMillis());
				// Checks run in this order: cooldown, then no official tag, then more than one.
				// With a changed official tag and day = 28, limitDay is 2; on day 30 limitDay is 0
				// and is shown as 1; from day 31 on, the change is allowed. An unchanged official
				// tag skips the cooldown.
				if (isOfficialTagsChanged() && day <= editCooldownDays) {
					long limitDay = editCooldownDays - day;
					if(limitDay == 0){
						limitDay = 1;
					}
					ToastUtil.show(WriteBookTagSettingActivity.this, "为了小编更好的服务，"+limitDay+"天后，才能修改官方标签哦！");
				} else if (selectedOfficialTags.size() <= 0) {
					showNoOfficialTagDialog();
				} else if(selectedOfficialTags.size()>1){
					ToastUtil.show(WriteBookTagSettingActivity.this, "官方标签只能选择一个！");
				}else {

					String officalTag = selectedOfficialTags.size() > 0 ? selectedOfficialTags.get(0) : "";
					// Each tag is appended with a leading comma and the first comma is stripped,
					// so [a, b] becomes "a,b" and an empty list gives an empty string.
					StringBuilder otherTagsBuilder = new StringBuilder("");
					for (int i = 0; i < selectedOtherTags.size(); i++) {
						otherTagsBuilder.append(",").append(selectedOtherTags.get(i));
					}
					String otherTags = otherTagsBuilder.toString();
					otherTags = otherTags.length() > 0 ? otherTags.substring(1) : otherTags;
					// The extras go onto the launching intent, which is returned as the result
					// with RESULT_OK.
					intent.putExtra("OfficalTag", officalTag);
					intent.putExtra("OtherTag", otherTags);
					setResult(RESULT_OK, intent);
					finish();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
	}

	private void bindViews() {
		tagGrid = (GridView) findViewById(R.id.grid_user_chose_book_tags);
		tagGridAdapter = new BookTagAdapter(this, displayedTags);
		tagGrid.setAdapter(tagGridAdapter);

		officialTagTitleBar = findViewById(R.id.bar_offical_book_tags_title);
		officialTagCheck = (CheckBox) findViewById(R.id.btn_offical_tags_collapse);
		officialTagBlock = (ViewGroup) findViewById(R.id.block_book_offical_tags);
		officialTagPager = (WrapContentHeightViewPager) findViewById(R.id.view_pager_book_offical_tag);
		officialTagIndicator = (ViewPagerPointIndicator) findViewById(R.id.view_offical_tag_pager_indicator);

		otherTagTitleBar = findViewById(R.id.bar_other_book_tags_title);
		otherTagCheck = (CheckBox) findViewById(R.id.btn_other_tags_collapse);
		otherTagBlock = (ViewGroup) findViewById(R.id.block_book_other_tags);
		otherTagPager = (WrapContentHeightViewPager) findViewById(R.id.view_pager_book_other_tags);
		otherTagIndicator = (ViewPagerPointIndicator) findViewById(R.id.view_other_tag_pager_indicator);
	}

	/**
	 * 判断官方标签是否更改
	 */
	private boolean isOfficialTagsChanged() {
		// Different sizes count as a change. With equal sizes, a change means some original tag is
		// missing from the selection. Original [A] with selected [] returns true; with no recorded
		// original and nothing selected it returns false.
		if (originalOfficialTags.size() != selectedOfficialTags.size()) {
			return true;
		} else {
			for (int i = 0; i < originalOfficialTags.size(); i++) {
				if (selectedOfficialTags.indexOf(originalOfficialTags.get(i)) == -1) {
					return true;
				}
			}
		}
		return false;
	}

	private void bindListeners() {

		// Each pager keeps its dot indicator on the current page; the other two callbacks do
		// nothing.
		officialTagPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				officialTagIndicator.setCurrentPage(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		otherTagPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				otherTagIndicator.setCurrentPage(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		tagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a chosen tag removes it from the grid and from whichever selected list
				// holds it. Removing the official tag also switches the other-tag pages back to
				// the default set through refreshOtherTags.
				String tag = displayedTags.get(position);
				displayedTags.remove(position);
				int index = selectedOfficialTags.indexOf(tag);
				if (index > -1) {
					selectedOfficialTags.remove(index);
					officialTagAdapter.updateAllTags(selectedOfficialTags);
					refreshOtherTags();
				}
				index = selectedOtherTags.indexOf(tag);
				if (index > -1) {
					selectedOtherTags.remove(index);
					otherTagAdapter.updateAllTags(selectedOtherTags);
				}
				// The grid adapter gets both lists, and the grid is hidden once no tag is left.
				tagGridAdapter.setTags(selectedOfficialTags, selectedOtherTags);
				if (displayedTags.size() == 0) {
					tagGrid.setVisibility(View.GONE);
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});


		officialTagTitleBar.setOnClickListener(this);
		officialTagCheck.setOnClickListener(this);
		otherTagTitleBar.setOnClickListener(this);
		otherTagCheck.setOnClickListener(this);
	}

	/**
	 * 自定义标签
	 */
	private void showCustomTagDialog() {
		// The dialog is built fresh on each call, with a plain EditText as its content.
		final EditText tagEdit = new EditText(this);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				WriteBookTagSettingActivity.this);
		dialogBuilder.setTitle("请输入标签");
		dialogBuilder.setView(tagEdit);
		dialogBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int which) {
						//对话框不消失：将mShowing设为false，按钮点击后的dismiss便不生效
						try {
							// The flag is changed before validation. Every early return below
							// leaves it false, so the dialog stays open for another try. If the
							// reflection throws, the exception is printed and the dialog closes as
							// usual.
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							field.setAccessible(true);
							// 将mShowing变量设为false，表示对话框已关闭
							field.set(dialog, false);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Both ASCII and full-width commas are removed because the selected tags
						// are later joined on commas and split on commas when read back.
						String moreTagName = tagEdit.getText().toString().trim().replace(",", "").replace("，", "");
						// Rejected in this order: empty, longer than 12 by StringUtil.length,
						// already selected, or already an official tag. Each case shows a toast
						// and returns with the dialog kept open.
						if (StringUtil.length(moreTagName) == 0) {
							ToastUtil.show(WriteBookTagSettingActivity.this, "请输入有效标签");
							SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							//输入无效标签，不关闭对话框
							return;
						} else if (StringUtil.length(moreTagName) > 12) {
							ToastUtil.show(WriteBookTagSettingActivity.this, "标签最多输入6个汉字");
							SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							return;
						} else if (selectedOtherTags.contains(moreTagName)) {
							ToastUtil.show(WriteBookTagSettingActivity.this, "该标签已添加");
							SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							return;
						} else {
							if (allOfficialTags.contains(moreTagName)) {
								ToastUtil.show(WriteBookTagSettingActivity.this, "该标签已存在于官方标签集中，不需要自定义!");
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
								return;
							}


							// A tag already in the server's other-tag set only gets a notice; it
							// is still added as a custom tag.
							if (allOtherTags.contains(moreTagName)) {
								ToastUtil.show(WriteBookTagSettingActivity.this, "该标签已存在于标签集中，不需要自定义!");
							}
							// The limit on other tags is checked before the dialog opens, so this
							// add does not check it again.
							selectedOtherTags.add(moreTagName);
							refreshSelectedTags();


						}
						//逻辑通过，恢复mShowing，使对话框可以正常关闭
						try {
							// The flag is restored only after a successful add, so the automatic
							// dismiss after the click can close the dialog.
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							field.setAccessible(true);
							// 将mShowing变量设为true，表示对话框已显示
							field.set(dialog, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);

					}
				}
		);
		dialogBuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int which) {
						// Cancel restores the flag as well, since an earlier rejected confirm may
						// have left it false.
						try {
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							field.setAccessible(true);
							// 将mShowing变量设为true，使对话框可以关闭
							field.set(dialog, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				}
		).show();


	}

	/**
	 * Shown when Done is pressed with no official tag. Confirming returns an empty official tag
	 * plus the same comma-joined other tags as the Done handler; cancelling keeps the screen open.
	 */
	private void showNoOfficialTagDialog() {
		AlertDialog.Builder dialoiBuilder = new AlertDialog.Builder(this);
		dialoiBuilder.setMessage("强烈建议你选定一个官方标签哦，这样可以享受小编点评、创作基金等服务");
		dialoiBuilder.setPositiveButton("不填", new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				String officalTag = selectedOfficialTags.size() > 0 ? selectedOfficialTags.get(0) : "";
				StringBuilder otherTagsBuilder = new StringBuilder("");
				for (int i = 0; i < selectedOtherTags.size(); i++) {
					otherTagsBuilder.append(",").append(selectedOtherTags.get(i));
				}
				String otherTags = otherTagsBuilder.toString();
				otherTags = otherTags.length() > 0 ? otherTags.substring(1) : otherTags;
				intent.putExtra("OfficalTag", officalTag);
				intent.putExtra("OtherTag", otherTags);
				setResult(RESULT_OK, intent);
				finish();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		dialoiBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		dialoiBuilder.show();
	}

	/**
	 * The other-tag source comes from the first selected official tag, or from the server default
	 * list when none is selected. An official tag with no entry in the map leaves only the custom
	 * label.
	 */
	private void refreshOtherTags() {
		currentOtherTags.clear();
		if (selectedOfficialTags.size() != 0) {
			List<String> other = otherTagsByGroup.get(selectedOfficialTags.get(0));
			if (other != null) {
				currentOtherTags.addAll(other);
			}
		} else {//如果没有选择官方标签， 则取出默认值
			if (otherTagsData != null && otherTagsData.getTag_default() != null) {
				currentOtherTags.addAll(otherTagsData.getTag_default());
			}
		}
		// paginate inserts customTagLabel at index 0 of currentOtherTags itself, so the custom
		// entry is the first item of the first page.
		List<List<String>> otherTagPageData = paginate(currentOtherTags);
		// The adapter is created once and updated in place after that; the click listener below is
		// set again on every call.
		if (otherTagAdapter == null) {
			otherTagAdapter = new WriteBookTagCollectionViewPagerAdapter(this, otherTagPageData, null);
			otherTagPager.setAdapter(otherTagAdapter);
		} else {
			otherTagAdapter.updateTagGroups(otherTagPageData);
		}
		otherTagIndicator.setPageCount(otherTagPageData.size());
		otherTagAdapter.updateAllTags(selectedOtherTags);
		otherTagAdapter.setOnTagClickListener(new WriteBookTagCollectionViewPagerAdapter.OnTagClickListener() {

			@Override
			public void onTagClick(int position, String label) {
				if (customTagLabel.equals(label)) {
					// Opening the custom dialog requires fewer than three other tags already
					// chosen.
					if (selectedOtherTags.size() < 3) {
						showCustomTagDialog();
					} else {
						ToastUtil.show(WriteBookTagSettingActivity.this, "其他标签最多只能选" + maxOtherTags + "个！");
					}
				} else {
					// Clicking an other tag toggles it: a chosen tag is removed, and an unchosen
					// tag is added unless maxOtherTags are already chosen.
					int index = selectedOtherTags.indexOf(label);
					if (index > -1) {
						selectedOtherTags.remove(label);
						otherTagAdapter.updateTags(position, selectedOtherTags);
						refreshSelectedTags();
					} else {
						if (selectedOtherTags.size() >= maxOtherTags) {
							ToastUtil.show(WriteBookTagSettingActivity.this, "其他标签最多只能选" + maxOtherTags + "个！", Toast.LENGTH_SHORT);
						} else {
							selectedOtherTags.add(label);
							otherTagAdapter.updateTags(position, selectedOtherTags);
							refreshSelectedTags();
						}
					}
				}
			}
		});
		otherTagBlock.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds displayedTags in place from both selected lists, shows or hides the grid, and syncs
	 * the other-tag pages. The null check covers calls made before refreshOtherTags has created
	 * that adapter.
	 */
	private void refreshSelectedTags() {
		displayedTags.clear();
		displayedTags.addAll(selectedOfficialTags);
		displayedTags.addAll(selectedOtherTags);
		tagGridAdapter.setTags(selectedOfficialTags, selectedOtherTags);

		if (displayedTags.size() == 0) {
			tagGrid.setVisibility(View.GONE);
		} else {
			tagGrid.setVisibility(View.VISIBLE);
		}

		if (otherTagAdapter != null) {
			otherTagAdapter.updateAllTags(selectedOtherTags);
		}

	}

	/**
	 * Sorts the loaded tags by membership in the official set: official ones go to
	 * selectedOfficialTags and the rest to selectedOtherTags. It skips sorting when tags is null
	 * or empty or either set is null. Example: tags [A, x] with A official gives official [A] and
	 * other [x], and records [A] as the original.
	 */
	private void restoreSelectedTags(List<String> tags, List<String> allOfficialTags, List<String> allOtherTags) {
		if (tags != null && tags.size() > 0
				&& allOfficialTags != null && allOtherTags != null) {
			selectedOfficialTags.clear();
			selectedOtherTags.clear();

			String tag = null;
			for (int i = 0; i < tags.size(); i++) {
				tag = tags.get(i);
				if (allOfficialTags.indexOf(tag) > -1) {
					selectedOfficialTags.add(tag);
				} else {
					selectedOtherTags.add(tag);
				}
			}
		}
		// The original is replaced only when an official tag was found, so a book without one
		// keeps an empty original.
		if (selectedOfficialTags.size() > 0) {
			originalOfficialTags.clear();
			originalOfficialTags.addAll(selectedOfficialTags);
		}
	}

	/**
	 * Splits the list into pages of tagsPerPage items after putting customTagLabel at its front.
	 */
	private List<List<String>> paginate(List<String> list) {
		List<List<String>> pageData = new ArrayList<>();

		list.add(0, customTagLabel);
		if (list != null && list.size() > 0) {
			int length = list.size();
			// Ceiling division. 20 tags plus the label make 21 items, and (21 - 1) / 16 + 1 = 2
			// pages of 16 and 5; exactly 16 items make one page.
			int pageCount = (length - 1) / tagsPerPage + 1;

			int fromIndex = 0;
			int toIndex = 0;
			for (int i = 0; i < pageCount; i++) {
				fromIndex = i * tagsPerPage;
				toIndex = fromIndex + tagsPerPage;
				if (toIndex < length) {
					// Each page is a copy: refreshOtherTags clears and refills the passed list while old pages may still be in use.
					pageData.add(new ArrayList<>(list.subList(fromIndex, toIndex)));
				} else {
					pageData.add(new ArrayList<>(list.subList(fromIndex, length)));
				}
			}
		}
		return pageData;
	}

	/**
	 * 计算两个时间戳之间相隔的自然日天数
	 *
	 * @param bookModifyTime 作品修改时间戳（毫秒），为0时返回冷却期加3天
	 * @param currentTime    当前时间戳（毫秒）
	 * @return 间隔天数
	 */
	public long daysBetween(long bookModifyTime, long currentTime) {
		if (bookModifyTime == 0) {
			return editCooldownDays + 3;
		}

		// Both instants are cut to local midnight so that only calendar days count: 23:00 on one
		// day to 01:00 on the next gives 1.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(bookModifyTime);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long time1 = cal.getTime().getTime();

		cal = Calendar.getInstance();
		cal.setTimeInMillis(currentTime);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long time2 = cal.getTime().getTime();
		// Rounding instead of truncating absorbs days of 23 or 25 hours at daylight-saving
		// changes; for example 23 / 24 = 0.96 rounds to 1.
		return Math.round((time2 - time1) / (1000.0 * 3600 * 24));
	}

	/**
	 * doInBackground runs on a worker thread and fills the activity's bookId, bookTags and
	 * otherTagsData; onPostExecute then builds the pickers on the main thread. The Boolean result
	 * is always true and is not read.
	 */
	class LoadTagsTask extends AsyncTask<Long, Integer, Boolean> {
		private List<String> defaultTags;
		private String errorMessage;
		private boolean networkAvailable;

		/**
		 * Network state is read once, here on the main thread, and it decides both the load path
		 * and the messages shown afterwards.
		 */
		public LoadTagsTask(String defaultTag) {
			if (StringUtil.isNotBlank(defaultTag)) {
				String[] splits = defaultTag.split(",");
				if (splits.length > 0) {
					// Arrays.asList gives a fixed-size list; it is only read later, as a fallback
					// selection.
					defaultTags = Arrays.asList(splits);
				}
			}
			networkAvailable = NetworkManager.getInstance().isNetworkAvailable();
		}

		@Override
		protected Boolean doInBackground(Long... params) {
			long localBookId = params[0];
			if (networkAvailable) {
				List<String> tags = null;
				try {
					long userId = AccountManager.getInstance().getUserId();
					// A queued tag update for this book takes priority: its JSON tags field
					// replaces the server's current tags below.
					WriteQueue queue = DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().findSpecialActionQueue(userId, "book", "update", localBookId, "tags");
					if (queue != null) {
						String content = queue.getContent();
						if (StringUtil.isNotBlank(content)) {
							JSONObject jsonObject = new JSONObject(content);
							if (jsonObject.has("tags")) {
								String tagString = JSONUtil.getString(jsonObject, "tags");
								if (StringUtil.isNotBlank(tagString)) {
									String[] tagArray = tagString.split(",");
									if (tagArray.length > 0) {
										tags = Arrays.asList(tagArray);
									}
								}
							}
						}
					}

					// The local id is mapped to the server book id before the API is called.
					WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(localBookId);
					if (book != null) {
						bookId = book.getBook_id();
					}

					// The activity field is assigned only if this call returns. If an
					// ErrorMsgException or JSONException is thrown, the field stays null and
					// errorMessage carries the text for onPostExecute.
					WriteBookTags bookTags = BookApiClient.getInstance().getBookTags(bookId);
					if (tags != null && tags.size() > 0) {
						bookTags.setCurrent_tag_words(tags);
					}

					WriteBookTagSettingActivity.this.bookTags = bookTags;

					otherTagsData = BookApiClient.getInstance().getOtherTags();

				} catch (ErrorMsgException e) {
					errorMessage = e.getErrorMsg();
					e.printStackTrace();
				} catch (JSONException e) {
					errorMessage = e.getMessage();
					e.printStackTrace();
				}
			} else {
				// Offline, both tag sets come from JSON cached in shared preferences; Gson returns
				// null for null JSON, and onPostExecute reports a null bookTags as a connection
				// failure.
				WriteBookTags writeBookTags = new Gson().fromJson((String) AppSharedPrefs.getInstance().getObject("book_tags"), WriteBookTags.class);
				bookTags = writeBookTags;

				WriteBookOtherTags writeBookOtherTags = new Gson().fromJson((String) AppSharedPrefs.getInstance().getObject("book_tags_other"), WriteBookOtherTags.class);
				otherTagsData = writeBookOtherTags;
				return true;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (bookTags == null) {
				ToastUtil.show(WriteBookTagSettingActivity.this, networkAvailable ? errorMessage : "网络连接失败，请稍后重试!");
				return;
			}
			// Current tags from the server or from the queued update take priority; the intent's
			// tags are used only when those are empty.
			List<String> selectedTags = bookTags.getCurrent_tag_words();
			List<String> officialTags = new ArrayList<>();

			for (WriteBookTags.OfficialTagItem ot : bookTags.getOfficial_tag_words()) {
				if (ot.getItems() != null) {
					officialTags.addAll(ot.getItems());
				}
			}
			if (selectedTags == null || selectedTags.size() <= 0) {
				if (defaultTags != null && defaultTags.size() > 0) {
					selectedTags = defaultTags;
				}
			}
			allOfficialTags.addAll(officialTags);

			List<List<String>> tagGroupData = new ArrayList<List<String>>();
			List<String> tabLabelData = new ArrayList<String>();

			// One pager page per official group that has items, labelled with the group title;
			// empty groups get no page.
			for (WriteBookTags.OfficialTagItem ot : bookTags.getOfficial_tag_words()) {
				if (ot.getItems() == null || ot.getItems().size() == 0) {
					continue;
				}
				tagGroupData.add(ot.getItems());
				tabLabelData.add(ot.getTitle());
			}
			officialTagAdapter = new WriteBookTagCollectionViewPagerAdapter(WriteBookTagSettingActivity.this, tagGroupData, tabLabelData);
			officialTagPager.setAdapter(officialTagAdapter);
			officialTagIndicator.setPageCount(tagGroupData.size());

			officialTagAdapter.updateAllTags(selectedOfficialTags);
			officialTagAdapter.setOnTagClickListener(new WriteBookTagCollectionViewPagerAdapter.OnTagClickListener() {
				@Override
				public void onTagClick(int position, String tagName) {
					// Single choice. Tapping the chosen tag clears it, and tapping another
					// replaces it because maxOfficialTags is 1. The grid and the other-tag pages
					// for the new official tag are then rebuilt, and other tags already chosen
					// stay selected.
					if (selectedOfficialTags.contains(tagName)) {
						selectedOfficialTags.clear();
					} else {
						if (selectedOfficialTags.size() >= maxOfficialTags) {
							selectedOfficialTags.clear();
						}
						selectedOfficialTags.add(tagName);
					}
					officialTagAdapter.updateAllTags(selectedOfficialTags);
					refreshSelectedTags();
					refreshOtherTags();
				}
			});

			if (otherTagsData != null && otherTagsData.getTag_data() != null) {
				otherTagsByGroup.putAll(otherTagsData.getTag_data());
			}
			// Every group's other tags are merged so that restoreSelectedTags and the custom
			// dialog can tell known tags from custom ones; a tag listed in several groups appears
			// more than once.
			for (Iterator<String> i = otherTagsByGroup.keySet().iterator(); i.hasNext(); ) {
				String key = i.next();
				allOtherTags.addAll(otherTagsByGroup.get(key));
			}
			// Order matters: the selections must be restored before refreshOtherTags, which picks
			// its list from the selected official tag. refreshSelectedTags runs after it so the
			// new other-tag adapter also receives the selection.
			restoreSelectedTags(selectedTags, officialTags, allOtherTags);
			refreshOtherTags();
			refreshSelectedTags();

			// Both section checkboxes start checked, matching expanded sections; setChecked does
			// not call the click listener.
			otherTagCheck.setChecked(true);
			officialTagCheck.setChecked(true);

			// Offline data came from the cache, so the user is still told that the network
			// connection failed.
			if (!networkAvailable) {
				ToastUtil.show(WriteBookTagSettingActivity.this, "网络连接失败，请稍后重试!");
			}
		}
	}

}
