/*
 * Catalog screen for the reader that supplies theme-dependent colors and icons to its base class
 * and routes chapter picks and back navigation. applyThemeColors turns the reader scene mode into
 * a theme name and installs a ColorProvider whose color getters look up resources by a name built
 * from that theme. Choosing a chapter reopens the reading screen and going back opens the book's
 * index page, and both record an analytics event first. Screen tracking reports the book's id and
 * name when a book is present.
 */
package com.lordalio.module.reader;

import android.content.Intent;
import android.view.View;

import com.col.shenqi.R;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.read.BaseCatalogActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class BookCatalogActivity extends BaseCatalogActivity implements ScreenAutoTracker {

    @Override
    protected void changeTheme() {

    }

    @Override
    public void applyThemeColors() {
        // Without useSavedTheme the default mode 69633 is used, which the switch maps to "day".
        // Any saved value not listed also falls back to "day".
        int modifyTheme = 69633;
        if (useSavedTheme) {
            modifyTheme = sharedPrefUtil.getReaderSceneMode(69633);
        }

        String themeName = "day";
        switch (modifyTheme) {
            case 69633:
                themeName = "day";
                break;
            case 69634:
                themeName = "night";
                break;
            case 69635:
                themeName = "yellow";
                break;
            case 69636:
                themeName = "green";
                break;
            case 69637:
                themeName = "pink";
                break;
            case 69638:
                themeName = "blue";
                break;
            default:
                themeName = "day";
                break;
        }
        // The theme name is copied into a final local so the anonymous ColorProvider can capture
        // it. The provider keeps this theme until applyThemeColors runs again and replaces it.
        final String finalThemeName = themeName;
        colorProvider = new ColorProvider() {

            @Override
            public int getBookNameColor() {
                // Each color getter builds a resource name from the theme (night gives
                // reader_catalog_page_night_book_name_color) and resolves it at call time with
                // getIdentifier. Every theme needs a color resource for each such name, since
                // getIdentifier returns 0 when none matches and getColor then throws.
                String colorName = String.format("reader_catalog_page_%1$s_book_name_color", finalThemeName);
                int colorId = getResources().getIdentifier(colorName, "color", getPackageName());
                return getResources().getColor(colorId);
            }

            @Override
            public int getBookAuthorColor() {
                String colorName = String.format("reader_catalog_page_%1$s_book_author_color", finalThemeName);
                int colorId = getResources().getIdentifier(colorName, "color", getPackageName());
                return getResources().getColor(colorId);
            }

            @Override
            public int getBgColor() {
                String colorName = String.format("reader_catalog_page_%1$s_bg_color", finalThemeName);
                int colorId = getResources().getIdentifier(colorName, "color", getPackageName());
                return getResources().getColor(colorId);
            }

            // Returns the same icon for every theme.
            @Override
            public int getBackIcon() {
                boolean isNight = "night".equals(finalThemeName);
                return R.drawable.title_back_white;
            }

            // isPositive selects the ..._roder_down drawable, otherwise the ..._roder_up one.
            @Override
            public int getOrderIcon(boolean isPositive) {
                return isPositive ? R.drawable.icon_read_catalog_roder_down : R.drawable.icon_read_catalog_roder_up;
            }

            // Returns the same drawable for every theme.
            @Override
            public int getDownloadIcon() {
                return R.drawable.icon_read_catalog_download_daytime;
            }

            @Override
            public int getCachedTitleColor() {
                String colorName = String.format("reader_catalog_page_%1$s_cached_title_color", finalThemeName);
                int colorId = getResources().getIdentifier(colorName, "color", getPackageName());
                return getResources().getColor(colorId);
            }

            @Override
            public int getCachedSubTitleColor() {
                String colorName = String.format("reader_catalog_page_%1$s_cached_sub_title_color", finalThemeName);
                int colorId = getResources().getIdentifier(colorName, "color", getPackageName());
                return getResources().getColor(colorId);
            }

            @Override
            public int getNotCachedTitleColor() {
                String colorName = String.format("reader_catalog_page_%1$s_not_cached_title_color", finalThemeName);
                int colorId = getResources().getIdentifier(colorName, "color", getPackageName());
                return getResources().getColor(colorId);
            }

            @Override
            public int getNotCachedSubTitleColor() {
                String colorName = String.format("reader_catalog_page_%1$s_not_cached_sub_title_color", finalThemeName);
                int colorId = getResources().getIdentifier(colorName, "color", getPackageName());
                return getResources().getColor(colorId);
            }

            @Override
            public int getListDividerColor() {
                String colorName = String.format("reader_catalog_page_%1$s_list_divider_color", finalThemeName);
                int colorId = getResources().getIdentifier(colorName, "color", getPackageName());
                return getResources().getColor(colorId);
            }

            @Override
            public int getLastReadTitleColor() {
                String colorName = String.format("reader_catalog_page_%1$s_last_read_title_color", finalThemeName);
                int colorId = getResources().getIdentifier(colorName, "color", getPackageName());
                return getResources().getColor(colorId);
            }

            @Override
            public int getLastReadSubTitleColor() {
                String colorName = String.format("reader_catalog_page_%1$s_last_read_sub_title_color", finalThemeName);
                int colorId = getResources().getIdentifier(colorName, "color", getPackageName());
                return getResources().getColor(colorId);
            }
        };
    }

    @Override
    public void onChapterSelected(String bookId, String chapterId) {
        //添加友盟统计，点击从章节目录阅读
        UmengEventTracker.onBookEvent(this, "read_chapter_catelog", book);
        // If a reading screen is already in the task, CLEAR_TOP removes everything above it,
        // including this catalog. The chosen book and chapter are then shown without another
        // screen piling onto the stack.
        Intent intent = new Intent(this, ReadMainActivity.class);
        intent.putExtra("BookId", bookId);
        intent.putExtra("ChapterId", chapterId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onBackClicked(View v) {
        // After the base handling, the index page is opened for the same book and this screen
        // finishes. book must be non-null here, unlike in getTrackProperties, which checks for
        // null.
        super.onBackClicked(v);
        UmengEventTracker.onBookEvent(this, "read_book_catelog", book);
        Intent intent = new Intent(this, BookIndexActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("bookid", book.getId());//传递book_id
        startActivity(intent);
        this.finish();
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        // With no book, an empty properties object is returned.
        if (book != null) {
            properties.put("bookId", book.getId());
            properties.put("bookName", book.getName());
        }
        return properties;
    }

    /**
     * No screen URL is supplied to the tracker.
     */
    @Override
    public String getScreenUrl() {
        return null;
    }
}
