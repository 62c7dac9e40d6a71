/*
 * Full-screen dialog that tells the user which books guards earned silver coins on, and how many
 * coins. The constructor fills every view, and only the confirm text closes it because touches
 * outside are turned off.
 */
package com.lordalio.module.guard;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.col.shenqi.R;

import java.util.List;

/**
 * 提示守护者获得了银币的dialog
 */
public class GuardCoinDialog extends Dialog {

	/**
	 * bookNames may be null; only the first three titles are listed, then "...".
	 */
	public GuardCoinDialog(Context context, List<String> bookNames, int coins) {
		super(context, R.style.Dialog_Fullscreen);
		setContentView(R.layout.dialog_guard_coin);
		StringBuilder books = new StringBuilder();
		for (int i = 0; i < (bookNames == null ? 0 : bookNames.size()); i++) {
			if (i < 3) {
				books.append("《").append(bookNames.get(i)).append("》\n");
			} else if (i == 3) {
				books.append("...\n");
			}
		}
		((TextView) findViewById(R.id.tv_book_name)).setText(books.toString());
		((TextView) findViewById(R.id.tv_guard_coins)).setText(String.format("守护者们为你赢得了%s银币", coins));
		TextView iKnow = (TextView) findViewById(R.id.tv_i_know);
		iKnow.setText("我知道了");
		iKnow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setCanceledOnTouchOutside(false);
	}
}
