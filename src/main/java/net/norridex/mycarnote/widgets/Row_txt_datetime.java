/*
 * Labelled row whose button shows a chosen date and time and opens a DateTime dialog. Button text
 * and mMillis are kept together through TimeBuilder. Times are formatted with getDateTime, and
 * setButtonText parses text back with getMillis. A new pick is stored only when OK is pressed.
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

import net.norridex.mycarnote.R;
import net.norridex.mycarnote.TimeBuilder;

public class Row_txt_datetime extends LinearLayout implements View.OnClickListener {
	private MyTextView mTextView;
	private MyButton mButton;
	private Context ctx;
	private long mMillis = 0;
	/**
	 * Shared formatter and parser that converts between the button text and mMillis.
	 */
	TimeBuilder tb;

	public Row_txt_datetime(Context context) {
		this(context, null);
	}

	public Row_txt_datetime(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		tb = new TimeBuilder(ctx);

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.row_txt_time, this, true);

		mTextView = (MyTextView) findViewById(R.id.RTT_mTextView);
		mButton = (MyButton) findViewById(R.id.RTT_mButton);
		mButton.setOnClickListener(this);

		mButton.setText(ctx.getString(R.string.input_date));
	}

	public String getButtonText() {
		return mButton.getText().toString();
	}

	public void setButtonText(String text) {
		mButton.setText(text);
		// The placeholder leaves mMillis as it was. Any other text is parsed into mMillis so both
		// stay in step.
		if (!text.equals(ctx.getString(R.string.input_date))) {
			mMillis = tb.getMillis(text);
		}
	}

	public void setTextViewText(String text) {
		mTextView.setText(text);
	}

	public void setRequred() {
		String styledText = mTextView.getText().toString();
		styledText += " <font color='red'>*</font>";
		mTextView.setText(Html.fromHtml(styledText), TextView.BufferType.SPANNABLE);
	}
	
	public long getMillis(){
		return mMillis; 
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
		LinearLayout mDateTimeDialogView = (LinearLayout) ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.datetime_dialog_lay, null);
		final DateTime mDateTime = (DateTime) mDateTimeDialogView.findViewById(R.id.DateTime);
		// The dialog always shows a 24-hour clock.
		mDateTime.setIs24HourView(true);
		if (!txt.equals(ctx.getString(R.string.input_date))) {
			// Seeds the dialog from mMillis instead of parsing the button text. When the
			// placeholder is shown, the widget keeps its own starting date.
			mDateTime.setDateTimeMillis(mMillis);
		}

		Button okBtn = (Button) mDateTimeDialogView.findViewById(R.id.dt_dialog_btn_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Clears focus on the picker before its value is read.
				mDateTime.clearFocus();
				// The button text and mMillis both come from the same DateTime reading.
				mButton.setText(tb.getDateTime(mDateTime.getDateTimeMillis(),true));
				mMillis = mDateTime.getDateTimeMillis();
				mDateTimeDialog.dismiss();
			}
		});

		Button cancelBtn = (Button) mDateTimeDialogView.findViewById(R.id.dt_dialog_btn_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				mDateTimeDialog.cancel();
			}
		});

		Button resetBtn = (Button) mDateTimeDialogView.findViewById(R.id.dt_dialog_btn_reset);
		resetBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				mDateTime.reset();
			}
		});

		mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDateTimeDialog.setContentView(mDateTimeDialogView);
		mDateTimeDialog.show();
	}
	
	public void setCurrentTime(){
		// Builds a separate DateTime widget only to read the current moment, then formats it like
		// the OK handler.
		DateTime mDate = new DateTime(ctx);
		mDate.reset();
		mButton.setText(tb.getDateTime(mDate.getDateTimeMillis(),true));
		mMillis = mDate.getDateTimeMillis();
	}
}
