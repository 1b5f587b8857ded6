/*
 * Labelled comment row. It inflates a layout with a MyTextView label and a MyComment field. It has
 * setters for the label, the field text and a required marker, and a getter for the typed comment.
 */
package net.norridex.mycarnote.widgets;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.norridex.mycarnote.R;

public class Row_comment extends LinearLayout {
	private MyTextView mTextView;
	private MyComment mEditText;

	public Row_comment(Context context) {
		this(context, null);
	}

	public Row_comment(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.row_comment, this, true);

		mTextView = (MyTextView) findViewById(R.id.RTC_mTextView);
		mEditText = (MyComment) findViewById(R.id.RTC_mEditView);
		// Applies the three-line cap again on the inflated field.
		mEditText.setMaxLines(3);
	}
	
	public String getComment(){
		return mEditText.getText().toString();
	}
	
	public void setTextViewText(String text){
		mTextView.setText(text);
	}
	public void setTextViewText(CharSequence text, TextView.BufferType type){
		mTextView.setText(text, type);
	}
	
	public void setRequred(){
		// Reads the label as plain text, appends a red asterisk in HTML and sets the parsed
		// result. Earlier spans are lost, and each call adds one more asterisk.
		String styledText = mTextView.getText().toString();
		styledText += " <font color='red'>*</font>";
		mTextView.setText(Html.fromHtml(styledText), TextView.BufferType.SPANNABLE);
	}
	
	public void setTextEditText(String text){
		mEditText.setText(text);
	}
}
