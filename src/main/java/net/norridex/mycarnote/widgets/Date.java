package net.norridex.mycarnote.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Calendar;

import net.norridex.mycarnote.R;

/**
 * DateTime without the time picker: a date picker whose choice is kept in a Calendar.
 */
public class Date extends LinearLayout implements DatePicker.OnDateChangedListener {

	private DatePicker datePicker;
	private Calendar mCalendar;

	public Date(Context context) {
		this(context, null);
	}

	public Date(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public Date(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.date_lay, this, true);
		mCalendar = Calendar.getInstance();

		//Date Picker
		datePicker = (DatePicker) findViewById(R.id.date_picker);
		datePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), this);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		mCalendar.set(year, monthOfYear, dayOfMonth);
	}

	/**
	 * @param field
	 * @return field * <code>Calendar.XXXXX<code>
	 */
	public int get(int field) {
		return mCalendar.get(field);
	}

	/**
	 * Resets this date to the current day.
	 */
	public void reset() {
		mCalendar = Calendar.getInstance();
		updateDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DATE));
	}

	/**
	 * @return Date Milli seconds
	 */
	public long getDateTimeMillis() {
		return mCalendar.getTimeInMillis();
	}

	public void updateDate(int year, int monthOfYear, int dayOfMonth) {
		datePicker.updateDate(year, monthOfYear, dayOfMonth);
	}
}
