/*
 * Composite form row that inflates a label and an editable field into itself, then exposes setters
 * for the label, the field text and the field's input rules. Each set…Filter method replaces the
 * field's whole filter array, so only the last one called is in effect.
 */
package net.norridex.mycarnote.widgets;

import android.content.Context;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.norridex.mycarnote.R;
import net.norridex.mycarnote.inputfilters.OdometerInputFilter;
import net.norridex.mycarnote.inputfilters.PriceInputFilter;
import net.norridex.mycarnote.inputfilters.VINInputFilter;

public class Row_txt_edittxt extends LinearLayout{
	private MyTextView mTextView;
	private MyEditText mEditText;

	public Row_txt_edittxt(Context context) {
		this(context,null);
	}

	public Row_txt_edittxt(Context context, AttributeSet attrs) {
		super(context, attrs);
		// inflate widget layout
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this with attachToRoot true makes the inflated views children of this row, which
		// the findViewById calls below rely on; the casts fail if the layout declares other view
		// types under those ids.
		layoutInflater.inflate(R.layout.row_text_edittxt, this,true);
		mTextView = (MyTextView)findViewById(R.id.RTE_mTextView);
		mEditText = (MyEditText)findViewById(R.id.RTE_mEditView);
		
	}

	public String getEditText(){
		return mEditText.getText().toString();
	}

	public void setTextViewText(String text){
		mTextView.setText(text);
	}
	public void setTextViewText(CharSequence s, TextView.BufferType type){
		mTextView.setText(s, type);
	}

	/**
	 * Reads the label's current text as a plain string and re-parses it as HTML with a red
	 * asterisk appended, so it must run after setTextViewText; each call appends another asterisk.
	 */
	public void setRequred(){
		String cur = mTextView.getText().toString();
		cur+=" <font color='red'>*</font>";
		mTextView.setText(Html.fromHtml(cur), TextView.BufferType.SPANNABLE);
	}
	public void setTextEditText(String text){
		mEditText.setText(text);
	}
	
	/**
	 * setFilters replaces every existing filter, including a length limit declared in the layout,
	 * with the price filter alone.
	 */
	public void setPriceInputFilter(){
		mEditText.setFilters(new InputFilter[] { new PriceInputFilter() });
		mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType. TYPE_NUMBER_FLAG_DECIMAL);
	}
	
	public void setOdometerInputFilter(){
		mEditText.setFilters(new InputFilter[] { new OdometerInputFilter() });
		// The phone input type brings up a numeric keypad, while the odometer filter decides which
		// characters are actually kept.
		mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
	}
	
	/**
	 * Returns the same raw string as getEditText; no parsing or validation happens here.
	 */
	public String getOdometer(){
		return mEditText.getText().toString();
	}
	
	/**
	 * Only the filter changes here; the input type stays whatever the layout set.
	 */
	public void setVinInputFilter(){
		mEditText.setFilters(new InputFilter[]{new VINInputFilter()});
	}
}
