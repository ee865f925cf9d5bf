/*
 * Builds a vertical index strip of A to Z plus # inside the LinearLayout with id linear_letter,
 * and scrolls a ListView when a letter is tapped. Each constructor creates one styled TextView per
 * letter, adds it to that layout, and attaches a click handler that shows the letter in a toast
 * and jumps the list. The two constructors differ only in where linear_letter is looked up: in the
 * activity, or in a given parent view. The target position depends only on the letter's index; the
 * item list only decides whether scrolling happens.
 */
package come.yifeng.huaqiao_doctor.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import come.yifeng.huaqiao_doctor.R;

import java.util.ArrayList;
import java.util.List;

public class LetterSideBar<T> {
	/**
	 * 27 entries. getPositionForLetter divides 27 by this length, so adding or removing a letter
	 * changes that quotient.
	 */
	public final static char[] LETTERS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G',
			'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
			'U', 'V', 'W', 'X', 'Y', 'Z', '#' };
	/**
	 * Set by the constructor argument and by setItems. Clicks read the current value at tap time,
	 * so a later setItems affects letters already on screen.
	 */
	private List<T> items = new ArrayList<>();

	/**
	 * 创建一个右侧字母快速索引条,点击某个字母，就会弹出该字母的提示，并且滚动ListView到对应的位置
	 * 
	 * @param activity
	 *            包含索引条布局的Activity
	 * @param IndexListView
	 *            索引条相关的ListView
	 * @param newsList
	 *            列表集合
	 */
	public LetterSideBar(final Activity activity, final ListView IndexListView,
			List<T> newsList) {
		this.items = newsList;

		List<String> list = new ArrayList<String>();
		for (int i = 0; i < 27; i++) {
			list.add(String.valueOf(i));
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Must exist in the activity's current layout; if findViewById returns null, the first
		// addView throws.
		LinearLayout linear_letter = (LinearLayout) activity
				.findViewById(R.id.linear_letter); // 在XML定义一个空的包裹TextView的LinearLayout

		for (final char letter : LETTERS) {
			// Each letter gets its own TextView and listener, and the listener reads that view's
			// text when clicked.
			final TextView textView = new TextView(activity);
			textView.setLayoutParams(params);
			textView.setText(String.valueOf(letter));
			textView.setTextAppearance(activity, R.style.letterNavStyle);
			
			textView.setGravity(Gravity.CENTER);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String text = textView.getText().toString();
					Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
					// Scrolls only when items is not null; an empty list still scrolls.
					if (items != null && items.size() >= 0) {
						int position = getPositionForLetter(text);
						IndexListView.setSelection(position); // 滚动ListView到该项
					}
				}
			});
			linear_letter.addView(textView); // 将生成的TextView添加到布局
		}
	}
	
	/**
	 * 创建一个右侧字母快速索引条,点击某个字母，就会弹出该字母的提示，并且滚动ListView到对应的位置
	 * 
	 * @param parent
	 *            包含索引条布局的View
	 * @param activity
	 *            用于创建TextView和弹出提示的Activity
	 * @param IndexListView
	 *            索引条相关的ListView
	 * @param newsList
	 *            列表集合
	 */
	public LetterSideBar(final View parent, final Activity activity, final ListView IndexListView,
			List<T> newsList) {
		this.items = newsList;

		List<String> list = new ArrayList<String>();
		for (int i = 0; i < 27; i++) {
			list.add(String.valueOf(i));
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Looked up under parent rather than the activity, so the strip can live in any inflated
		// view that contains linear_letter.
		LinearLayout linear_letter = (LinearLayout) parent
				.findViewById(R.id.linear_letter); // 在XML定义一个空的包裹TextView的LinearLayout

		for (final char letter : LETTERS) {
			// The activity is still the Context for the new views, their text style and the toast.
			final TextView textView = new TextView(activity);
			textView.setLayoutParams(params);
			textView.setText(String.valueOf(letter));
			textView.setTextAppearance(activity, R.style.letterNavStyle);
			
			textView.setGravity(Gravity.CENTER);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String text = textView.getText().toString();
					Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
					if (items != null && items.size() >= 0) {
						int position = getPositionForLetter(text);
						IndexListView.setSelection(position); // 滚动ListView到该项
					}
				}
			});
			linear_letter.addView(textView); // 将生成的TextView添加到布局
		}
	}

	/**
	 * 把索引条上的字母映射到ListView中的位置
	 * 
	 * @param letter
	 *            点击的字母
	 * @return ListView中对应的位置
	 */
	private int getPositionForLetter(String letter) {
		int position = 0;
		for (int i = 0; i < LETTERS.length; i++) {
			if (letter.equals(String.valueOf(LETTERS[i]))) {
				// 27 / LETTERS.length is integer division, 27 / 27 = 1, so the position equals the
				// letter's index: "A" gives 0, "C" gives 2 and "#" gives 26. Text not in LETTERS
				// leaves the position at 0.
				position = (27 / LETTERS.length) * i;
				break;
			}
		}
		return position;
	}

	/**
	 * Replaces the list the click handlers check. Passing null stops tapping from scrolling.
	 */
	public void setItems(List<T> items) {
		this.items = items;
	}
}
