/*
 * Labelled row whose button shows a chosen date and opens a picker dialog. The button starts with
 * the input_date placeholder. A click opens a dialog built around a Date widget. OK writes the
 * date to the button as day-month-year and stores its milliseconds in mMillis. setCurrentTime and
 * setMillis set both values without the dialog, and getMillis returns the stored value.
 */
package net.norridex.mycarnote.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import net.norridex.mycarnote.R;
import net.norridex.mycarnote.TimeBuilder;

public class Row_txt_date extends LinearLayout implements View.OnClickListener {
	private MyTextView mTextView;
	private MyButton mButton;
	private Context ctx;
	/**
	 * Chosen date in milliseconds. It stays 0 until OK, setCurrentTime or setMillis sets it.
	 */
	private long mMillis = 0;

	public Row_txt_date(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.row_txt_time, this, true);

		mTextView = (MyTextView) findViewById(R.id.RTT_mTextView);
		mButton = (MyButton) findViewById(R.id.RTT_mButton);
		mButton.setOnClickListener(this);

		// The placeholder text means no date has been chosen yet. showDateTimeDialog compares
		// against it before parsing the button text.
		mButton.setText(ctx.getString(R.string.input_date));
	}

	public Row_txt_date(Context context) {
		this(context, null);
	}

	public String getButtonText() {
		return mButton.getText().toString();
	}

	public void setButtonText(String text) {
		mButton.setText(text);
	}

	public void setTextViewText(String text) {
		mTextView.setText(text);
	}
	
	public long getMillis(){
		return mMillis; 
	}

	public void setRequred() {
		String styledText = mTextView.getText().toString();
		styledText += " <font color='red'>*</font>";
		mTextView.setText(Html.fromHtml(styledText), TextView.BufferType.SPANNABLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.RTT_mButton:
			showDateTimeDialog(mButton.getText().toString());
			break;

		default:
			break;
		}
	}

	private void showDateTimeDialog(String txt) {
		final Dialog mDateTimeDialog = new Dialog(ctx);
		LinearLayout mDateTimeDialogView = (LinearLayout) ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.date_dialog_lay, null);
		final Date mDate = (Date)mDateTimeDialogView.findViewById(R.id.date_dialog_date);
		// Any other text is split on '-' as day, month, year. Example: day 9, month 4 gives
		// updateDate with month index 3, because picker months count from 0.
		if (!txt.equals(ctx.getString(R.string.input_date))) {
			// button text has the form day-month-year
			String dateText = txt;
			String [] parts = dateText.split("-");
			int day = Integer.parseInt(parts[0]);
			int month = Integer.parseInt(parts[1]) -1;
			int year = Integer.parseInt(parts[2]);
			
			mDate.updateDate(year, month, day);
		}

		Button okBtn = (Button) mDateTimeDialogView.findViewById(R.id.date_dialog_btn_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				mDate.clearFocus();
				// Builds the same day-month-year form the parser above reads, adding 1 back to the
				// zero-based month.
				String text = mDate.get(Calendar.DAY_OF_MONTH) + "-"+(mDate.get(Calendar.MONTH)+1) +"-"+ mDate.get(Calendar.YEAR);
				mButton.setText(text);
				// Only OK updates mMillis. Cancel leaves both the button and mMillis unchanged.
				mMillis = mDate.getDateTimeMillis();
				mDateTimeDialog.dismiss();
			}
		});

		Button cancelBtn = (Button) mDateTimeDialogView.findViewById(R.id.date_dialog_btn_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				mDateTimeDialog.cancel();
			}
		});

		Button resetBtn = (Button) mDateTimeDialogView.findViewById(R.id.date_dialog_btn_reset);
		resetBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Reset only moves the pickers to today. Nothing is stored until OK.
				mDate.reset();
			}
		});

		mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDateTimeDialog.setContentView(mDateTimeDialogView);
		mDateTimeDialog.show();
	}
	
	
	
	public void setCurrentTime(){
		// Builds a separate Date widget only to read today's values and milliseconds, then formats
		// them like the OK handler.
		Date mDate = new Date(ctx);
		mDate.reset();
		String text = mDate.get(Calendar.DAY_OF_MONTH) + "-"+(mDate.get(Calendar.MONTH)+1) +"-"+ mDate.get(Calendar.YEAR);
		mButton.setText(text);
		mMillis = mDate.getDateTimeMillis();
	}

	/**
	 * @param millis
	 */
	public void setMillis(long millis){
		mMillis = millis;
		// The button text comes from TimeBuilder here, not from the day-month-year builder. The
		// next dialog open still splits whatever is shown on '-'.
		setButtonText(new TimeBuilder(ctx).getDateTimeToAllRec(millis,false));
	}
}
