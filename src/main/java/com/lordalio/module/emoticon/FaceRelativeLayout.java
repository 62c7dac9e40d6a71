/*
 * Emoticon picker panel: it lays out one tappable emoji for each entry of EmoticonParser.EMOTICONS
 * in a six-column grid. A tap inserts that entry's code, not the emoji, into the attached EditText
 * at the cursor. The grid is built once, on the first call to setEditText or initPanel, and
 * showing the panel only switches its visibility.
 */
package com.lordalio.module.emoticon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * 表情面板：点一个表情就把它的代码插入到输入框的光标处
 */
public class FaceRelativeLayout extends RelativeLayout {
    private static final int COLUMNS = 6;
    private EditText editText;
    private GridLayout grid;

    public FaceRelativeLayout(Context context) {
        super(context);
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
        buildGrid();
    }

    /**
     * 建好表情格子；expanded 为 true 时立刻显示面板
     */
    public void initPanel(boolean expanded) {
        buildGrid();
        setExpanded(expanded);
    }

    private void buildGrid() {
        // Without this check, repeated calls to setEditText or initPanel would add a second grid.
        if (grid == null) {
            grid = new GridLayout(getContext());
            grid.setColumnCount(COLUMNS);
            // Cells are square and sized from the screen width, not this layout's width; for
            // example, a screen 1080 px wide gives 180 px cells.
            int cell = getResources().getDisplayMetrics().widthPixels / COLUMNS;
            for (final Map.Entry<String, String> emoticon : EmoticonParser.EMOTICONS.entrySet()) {
                TextView face = new TextView(getContext());
                face.setText(emoticon.getValue());
                face.setTextSize(24);
                face.setGravity(Gravity.CENTER);
                face.setOnClickListener(v -> insert(emoticon.getKey()));
                GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
                lp.width = cell;
                lp.height = cell;
                grid.addView(face, lp);
            }
            addView(grid);
        }
    }

    public void setExpanded(boolean expanded) {
        setVisibility(expanded ? VISIBLE : GONE);
    }

    private void insert(String code) {
        if (editText != null) {
            // getSelectionStart returns -1 when there is no selection, so it is clamped to 0 and
            // the code goes at the start of the text.
            int start = Math.max(editText.getSelectionStart(), 0);
            editText.getText().insert(start, code);
        }
    }
}
