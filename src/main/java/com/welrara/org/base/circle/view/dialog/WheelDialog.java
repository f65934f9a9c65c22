package com.welrara.org.base.circle.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wheel chooser in a dialog, with 取消 / 确定 buttons (ids android.R.id.button2 / button1).
 * <ul>
 * <li>No mode ({@link #getIns(Context, WheelDialog)}): one wheel of the strings given to
 * {@link #setTextWheel(String[])}; 确定 returns the string and its index through
 * {@link OnSingleChooseCallBack}.</li>
 * <li>{@link WheelMode#YYYY_MM}, {@link WheelMode#YYYY_MM_DD}, {@link WheelMode#YYYY_MM_DD_HH_MM}:
 * one wheel per field (year, month, day, hour, minute), bounded by setTimeRound; 确定 returns
 * "yyyy-MM", "yyyy-MM-dd" or "yyyy-MM-dd HH:mm" through {@link OnChooseCallBack}.</li>
 * <li>{@link WheelMode#CAR}: province wheel, letter wheel and {@link #editText} for the rest of the
 * plate; 确定 returns them joined, e.g. "京A12345".</li>
 * </ul>
 * {@link #getIns} shows the dialog at once; the setters after it fill the wheels.
 */
public class WheelDialog extends Dialog {

	public enum WheelMode {
		YYYY_MM, YYYY_MM_DD, YYYY_MM_DD_HH_MM, CAR
	}

	/** Unit of a bound given as an offset in setTimeRound. */
	public enum ScrollMode {
		MIN, HOUR, DAY
	}

	public interface OnChooseCallBack {
		public void onResult(String result);
	}

	public interface OnSingleChooseCallBack {
		public void onResult(String value, int position);
	}

	private static final String[] PROVINCES = new String[] { "京", "津", "沪", "冀", "豫", "云", "辽", "黑", "湘", "皖",
			"鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤", "川", "青", "藏", "琼", "宁",
			"渝" };
	private static final String[] LETTERS = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private static final int[] FIELDS = new int[] { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
			Calendar.HOUR_OF_DAY, Calendar.MINUTE };
	private static final String[] FIELD_NAMES = new String[] { "年", "月", "日", "时", "分" };

	/** CAR mode: the plate after the province and letter. */
	public EditText editText;

	/** null: list of strings. */
	private final WheelMode mode;

	private TextView titleText;
	private NumberPicker textPicker;
	private NumberPicker provincePicker;
	private NumberPicker letterPicker;
	/** year, month, day, hour, minute, as many as the mode has. */
	private NumberPicker[] datePickers;

	private String[] texts = new String[0];
	private Calendar start;
	private Calendar end;

	private OnChooseCallBack onChooseCallBack;
	private OnSingleChooseCallBack onSingleChooseCallBack;

	/** Text list: reuses the given dialog (or makes one) and shows it. */
	public static WheelDialog getIns(Context context, WheelDialog dialog) {
		return getIns(context, dialog, null);
	}

	/** Reuses the given dialog (or makes one in this mode) and shows it. */
	public static WheelDialog getIns(Context context, WheelDialog dialog, WheelMode mode) {
		if (dialog == null) {
			dialog = new WheelDialog(context, mode);
		}
		dialog.show();
		return dialog;
	}

	private WheelDialog(Context context, WheelMode mode) {
		super(context);
		this.mode = mode;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(20, 20, 20, 20);

		titleText = new TextView(context);
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextColor(Color.parseColor("#333333"));
		titleText.setTextSize(18);
		titleText.setPadding(0, 10, 0, 10);
		titleText.setVisibility(View.GONE);
		root.addView(titleText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		wheels.setGravity(Gravity.CENTER_VERTICAL);
		root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		if (mode == null) {
			textPicker = addPicker(wheels, 1);
			// This starts with no strings, so the wheel shows a single blank entry until
			// setTextWheel is called again.
			setTextWheel(texts);
		} else if (mode == WheelMode.CAR) {
			provincePicker = addPicker(wheels, 1);
			provincePicker.setMinValue(0);
			provincePicker.setMaxValue(PROVINCES.length - 1);
			provincePicker.setDisplayedValues(PROVINCES);
			letterPicker = addPicker(wheels, 1);
			letterPicker.setMinValue(0);
			letterPicker.setMaxValue(LETTERS.length - 1);
			letterPicker.setDisplayedValues(LETTERS);
			editText = new EditText(context);
			editText.setSingleLine(true);
			editText.setHint("车牌号");
			wheels.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
		} else {
			// YYYY_MM uses 2 wheels, YYYY_MM_DD uses 3, and YYYY_MM_DD_HH_MM uses 5. truncate and
			// readSelected read the mode from datePickers.length, so this count decides which
			// fields exist.
			int count = mode == WheelMode.YYYY_MM ? 2 : mode == WheelMode.YYYY_MM_DD ? 3 : 5;
			datePickers = new NumberPicker[count];
			NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
				@Override
				public String format(int value) {
					return String.format(Locale.US, "%02d", value);
				}
			};
			NumberPicker.OnValueChangeListener snap = new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					// Moves the wheels back inside the range (and the day inside the month).
					setSelected(readSelected());
				}
			};
			// These are fixed bounds for month (1..12), day (1..31), hour and minute. The year
			// wheel at index 0 gets its bounds from setRange instead, so its entries here go
			// unused.
			int[] mins = new int[] { 0, 1, 1, 0, 0 };
			int[] maxs = new int[] { 0, 12, 31, 23, 59 };
			for (int i = 0; i < count; i++) {
				NumberPicker picker = addPicker(wheels, i == 0 ? 3 : 2);
				picker.setContentDescription(FIELD_NAMES[i]);
				if (i > 0) {
					picker.setMinValue(mins[i]);
					picker.setMaxValue(maxs[i]);
					picker.setFormatter(twoDigits);
				}
				picker.setOnValueChangedListener(snap);
				datePickers[i] = picker;
			}
			// The default range is ten years either side of now. setRange has to run before
			// setSelected, because setSelected clamps against start and end.
			Calendar now = Calendar.getInstance();
			Calendar from = (Calendar) now.clone();
			from.add(Calendar.YEAR, -10);
			Calendar to = (Calendar) now.clone();
			to.add(Calendar.YEAR, 10);
			setRange(from, to);
			setSelected(now);
		}

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button cancel = new Button(context);
		cancel.setId(android.R.id.button2);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button ok = new Button(context);
		ok.setId(android.R.id.button1);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose();
			}
		});
		buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
	}

	/**
	 * The weight shares the row: 3 for the year, 2 for the other date wheels, and 1 each for the
	 * province and letter wheels beside the plate field's 2.
	 */
	private NumberPicker addPicker(LinearLayout parent, float weight) {
		NumberPicker picker = new NumberPicker(getContext());
		// Chosen by turning the wheel only, no keyboard.
		picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
		return picker;
	}

	public WheelDialog setDialogTitle(String title) {
		titleText.setText(title);
		titleText.setVisibility(View.VISIBLE);
		return this;
	}

	/** The strings of the text wheel; the first one is selected. */
	public WheelDialog setTextWheel(String[] strs) {
		texts = strs;
		// NumberPicker indexes its displayed values by value minus min. The old array is dropped
		// first so that the new min and max never index past it.
		textPicker.setDisplayedValues(null);
		textPicker.setMinValue(0);
		// An empty array gives the range 0..0 with one blank entry. choose() then skips the
		// callback, since index 0 is not below texts.length.
		textPicker.setMaxValue(Math.max(strs.length - 1, 0));
		textPicker.setDisplayedValues(strs.length > 0 ? strs : new String[] { "" });
		textPicker.setValue(0);
		return this;
	}

	/** Range between two dates such as "2016-11-01" (later fields may be left out). */
	public WheelDialog setTimeRound(String startTime, String endTime) {
		setRange(parseOrNow(startTime), parseOrNow(endTime));
		return this;
	}

	/** Range in whole years from today, e.g. (-90, -5): from 90 years ago to 5 years ago. */
	public WheelDialog setTimeRound(int startYear, int endYear) {
		Calendar from = Calendar.getInstance();
		from.add(Calendar.YEAR, startYear);
		Calendar to = Calendar.getInstance();
		to.add(Calendar.YEAR, endYear);
		setRange(from, to);
		return this;
	}

	/**
	 * Range from now: the start is startValue units after now, the end endValue units after now.
	 * A bound whose flag is true takes the whole unit: the start from the unit's beginning, the end
	 * to its last minute (DAY, 7, true: until 23:59 of the seventh day).
	 */
	public WheelDialog setTimeRound(ScrollMode startMode, int startValue, boolean startWhole, ScrollMode endMode,
			int endValue, boolean endWhole) {
		return setTimeRound(null, startMode, startValue, startWhole, endMode, endValue, endWhole);
	}

	/** As {@link #setTimeRound(ScrollMode, int, boolean, ScrollMode, int, boolean)}, from baseTime. */
	public WheelDialog setTimeRound(String baseTime, ScrollMode startMode, int startValue, boolean startWhole,
			ScrollMode endMode, int endValue, boolean endWhole) {
		Calendar base = parseOrNow(baseTime);
		setRange(offset(base, startMode, startValue, startWhole, false), offset(base, endMode, endValue, endWhole, true));
		return this;
	}

	/** Selects the given time (now when empty), kept inside the range. */
	public WheelDialog showTime(String time) {
		setSelected(parseOrNow(time));
		return this;
	}

	/** Selects the start of the range. */
	public WheelDialog showFromStar() {
		setSelected(start);
		return this;
	}

	public WheelDialog setOnChooseCallBack(OnChooseCallBack onChooseCallBack) {
		this.onChooseCallBack = onChooseCallBack;
		return this;
	}

	public WheelDialog setOnSingleChooseCallBack(OnSingleChooseCallBack onSingleChooseCallBack) {
		this.onSingleChooseCallBack = onSingleChooseCallBack;
		return this;
	}

	/** 确定: closes and hands the choice to the callback. */
	private void choose() {
		// The wheels keep their values after dismiss, so they are read after it.
		dismiss();
		if (mode == null) {
			int ix = textPicker.getValue();
			if (onSingleChooseCallBack != null && ix < texts.length) {
				onSingleChooseCallBack.onResult(texts[ix], ix);
			}
		} else if (mode == WheelMode.CAR) {
			if (onChooseCallBack != null) {
				onChooseCallBack.onResult(PROVINCES[provincePicker.getValue()] + LETTERS[letterPicker.getValue()]
						+ editText.getText().toString().trim());
			}
		} else {
			// The clamped value is written back so the wheels show exactly what is returned.
			Calendar c = readSelected();
			setSelected(c);
			if (onChooseCallBack != null) {
				// %tm, %td, %tH and %tM are zero-padded, so the result looks like "2016-03-05
				// 09:07".
				String pattern = mode == WheelMode.YYYY_MM ? "%1$tY-%1$tm"
						: mode == WheelMode.YYYY_MM_DD ? "%1$tY-%1$tm-%1$td" : "%1$tY-%1$tm-%1$td %1$tH:%1$tM";
				onChooseCallBack.onResult(String.format(Locale.US, pattern, c));
			}
		}
	}

	private void setRange(Calendar from, Calendar to) {
		start = truncate(from);
		end = truncate(to);
		NumberPicker year = datePickers[0];
		int min = start.get(Calendar.YEAR);
		int max = end.get(Calendar.YEAR);
		// The order keeps min at or below max between the two calls. For example, when moving from
		// 2010..2030 to 2040..2050, max goes to 2050 before min goes to 2040.
		if (min > year.getMaxValue()) {
			year.setMaxValue(max);
			year.setMinValue(min);
		} else {
			year.setMinValue(min);
			year.setMaxValue(max);
		}
		// This pulls the current selection into the new range.
		setSelected(readSelected());
	}

	/** Sets the wheels to c, kept inside the range. */
	private void setSelected(Calendar c) {
		// Truncating first means seconds, or fields the mode hides, cannot push a time lying on a
		// bound outside it.
		Calendar t = truncate(c);
		if (t.before(start)) {
			t = (Calendar) start.clone();
		} else if (t.after(end)) {
			t = (Calendar) end.clone();
		}
		for (int i = 0; i < datePickers.length; i++) {
			int value = t.get(FIELDS[i]);
			// Calendar.MONTH runs 0..11 while the wheel shows 1..12.
			datePickers[i].setValue(FIELDS[i] == Calendar.MONTH ? value + 1 : value);
		}
	}

	/** The time on the wheels, the day kept inside its month and the whole kept inside the range. */
	private Calendar readSelected() {
		// Fields the mode has no wheel for default to day 1, 00:00, which matches truncate.
		int[] v = new int[] { 0, 1, 1, 0, 0 };
		for (int i = 0; i < datePickers.length; i++) {
			v[i] = datePickers[i].getValue();
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		// The day is set to 1 first so getActualMaximum reads the chosen month. A 31 on the day
		// wheel then becomes 28 in February of a non-leap year.
		c.set(v[0], v[1] - 1, 1, v[3], v[4]);
		c.set(Calendar.DAY_OF_MONTH, Math.min(v[2], c.getActualMaximum(Calendar.DAY_OF_MONTH)));
		// Until a range has been set, the time is not clamped.
		if (start != null) {
			if (c.before(start)) {
				c = (Calendar) start.clone();
			} else if (c.after(end)) {
				c = (Calendar) end.clone();
			}
		}
		return c;
	}

	/** Copy of c without the fields the mode does not show. */
	private Calendar truncate(Calendar c) {
		Calendar t = (Calendar) c.clone();
		t.set(Calendar.SECOND, 0);
		t.set(Calendar.MILLISECOND, 0);
		// Fewer than 5 wheels means no hour or minute. Fewer than 3 means no day. Bounds and
		// selection are therefore compared only to the precision the mode shows.
		if (datePickers.length < 5) {
			t.set(Calendar.HOUR_OF_DAY, 0);
			t.set(Calendar.MINUTE, 0);
		}
		if (datePickers.length < 3) {
			t.set(Calendar.DAY_OF_MONTH, 1);
		}
		return t;
	}

	/**
	 * Whole HOUR, 2, from 10:25 gives a start of 12:00. As an end it gives 12:25, then 12:00, then
	 * 13:00, then 12:59.
	 */
	private static Calendar offset(Calendar base, ScrollMode unit, int value, boolean whole, boolean isEnd) {
		int field = unit == ScrollMode.MIN ? Calendar.MINUTE : unit == ScrollMode.HOUR ? Calendar.HOUR_OF_DAY
				: Calendar.DAY_OF_MONTH;
		Calendar c = (Calendar) base.clone();
		c.add(field, value);
		if (whole) {
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			if (unit != ScrollMode.MIN) {
				c.set(Calendar.MINUTE, 0);
			}
			if (unit == ScrollMode.DAY) {
				c.set(Calendar.HOUR_OF_DAY, 0);
			}
			if (isEnd) {
				// This steps to the start of the next unit and back one minute, so the end covers
				// its whole last unit.
				c.add(field, 1);
				c.add(Calendar.MINUTE, -1);
			}
		}
		return c;
	}

	/** Reads year, month, day, hour, minute, second from the digit groups of s; now if it has none. */
	private static Calendar parseOrNow(String s) {
		if (s != null) {
			// Up to six digit groups are taken in order, whatever separates them. "2016-11-01" and
			// "2016年11月01日" both give 2016, 11, 1 with time 00:00:00. A group too large for an int
			// falls back to now.
			Matcher m = Pattern.compile("\\d+").matcher(s);
			int[] f = new int[] { 0, 1, 1, 0, 0, 0 };
			int n = 0;
			try {
				while (n < f.length && m.find()) {
					f[n++] = Integer.parseInt(m.group());
				}
			} catch (NumberFormatException e) {
				n = 0;
			}
			if (n > 0) {
				Calendar c = Calendar.getInstance();
				c.clear();
				// The month is 1-based in the text and 0-based in Calendar. Calendar is lenient by
				// default, so month 13 rolls into January of the next year.
				c.set(f[0], f[1] - 1, f[2], f[3], f[4], f[5]);
				return c;
			}
		}
		return Calendar.getInstance();
	}
}
