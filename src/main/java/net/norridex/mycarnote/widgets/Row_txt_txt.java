/*
 * Read-only form row that shows a label and a value, both inflated from a layout into this
 * LinearLayout. getText returns the value as a plain string, so any styling set through the
 * Spanned overload is dropped.
 */
package net.norridex.mycarnote.widgets;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import net.norridex.mycarnote.R;

public class Row_txt_txt extends LinearLayout{

	private MyTextView mLabel;
	private MyTextView mText;
	
	public Row_txt_txt(Context context){
		this(context,null);
	}
	
	public Row_txt_txt(Context context, AttributeSet attrs) {
		super(context, attrs);

		// inflate widget layout
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.row_txt_txt, this,true);
		mLabel = (MyTextView)findViewById(R.id.RTText_mLabel);
		mText = (MyTextView)findViewById(R.id.RTText_mText);
	}

	public String getText(){
		return mText.getText().toString();
	}
	
	public void setTextLabel(String text){
		mLabel.setText(text);
	}
	public void setTextText(String text){
		mText.setText(text);
	}
	/**
	 * Overload for styled values such as Html.fromHtml output; the spans are kept on screen.
	 */
	public void setTextText(Spanned html){
		mText.setText(html);
	}
}
