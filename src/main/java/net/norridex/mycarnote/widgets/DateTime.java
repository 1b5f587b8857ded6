/*
 * Date-and-time picker widget that keeps the chosen moment in one Calendar. It inflates a layout
 * with a date picker and a time picker and listens to both. Each change is written into mCalendar,
 * and the getters read from it. reset, setDateTimeMillis and the update methods move the pickers,
 * and the pickers' change callbacks carry those moves back into mCalendar.
 */
package net.norridex.mycarnote.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

import net.norridex.mycarnote.R;

public class DateTime extends LinearLayout implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

	private DatePicker datePicker;
	/**
	 * Holds the chosen moment. Only the listeners and setDateTimeMillis write to it, and get and
	 * getDateTimeMillis read from it.
	 */
	private Calendar mCalendar;
	private TimePicker timePicker;

	public DateTime(Context context) {
		this(context, null);
	}

	public DateTime(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public DateTime(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.datetimedialog, this, true);
		mCalendar = Calendar.getInstance();

		//Date Picker
		datePicker = (DatePicker) findViewById(R.id.date_picker);
		// Starts the date picker at the calendar's current date and registers this view, so each
		// date change reaches onDateChanged.
		datePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), this);

		//Time Picker
		timePicker = (TimePicker) findViewById(R.id.time_picker);
		// The time picker gets only a listener. mCalendar's hour and minute change once the user
		// or updateTime changes the picker.
		timePicker.setOnTimeChangedListener(this);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Keeps the calendar's current hour and minute. Seconds and milliseconds stay as they were
		// in mCalendar.
		mCalendar.set(year, monthOfYear, dayOfMonth, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE));
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
	}

	/**
	 * @param field
	 * @return field * <code>Calendar.XXXXX<code>
	 */
	public int get(int field) {
		return mCalendar.get(field);
	}

	/**
	 * <p>
	 * Resets this <code>Calendar</code> to the current date and time.
	 * <ul>
	 * <li>{@link #YEAR} = current year
	 * <li>{@link #MONTH} = current month
	 * <li>{@link #DAY_OF_MONTH} = current day
	 * <li>{@link #HOUR_OF_DAY} = current hour
	 * <li>{@link #MINUTE} = current minute
	 * </ul>
	 * </p>
	 */
	public void reset() {
		Calendar c = Calendar.getInstance();
		// Goes through the pickers instead of writing mCalendar, so the change listeners bring the
		// new values into the calendar.
		updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	/**
	 * @return DateTime Milli seconds
	 */
	public long getDateTimeMillis() {
		return mCalendar.getTimeInMillis();
	}

	public void setDateTimeMillis(long time) {
		// Sets mCalendar first, so any callbacks fired by the picker updates below write back the
		// same values.
		mCalendar.setTimeInMillis(time);
		datePicker.updateDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
		updateTime(mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE));
	}

	public void setIs24HourView(boolean is24HourView) {
		timePicker.setIs24HourView(is24HourView);
	}

	public boolean is24HourView() {
		return timePicker.is24HourView();
	}

	public void updateDate(int year, int monthOfYear, int dayOfMonth) {
		datePicker.updateDate(year, monthOfYear, dayOfMonth);
	}

	public void updateTime(int currentHour, int currentMinute) {
		// Sets the hour before the minute. Each setter can fire onTimeChanged, and the minute call
		// sees the hour already applied.
		timePicker.setCurrentHour(currentHour);
		timePicker.setCurrentMinute(currentMinute);
	}
}
