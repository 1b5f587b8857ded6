/*
 * Statistics row with a heading and four value cells, inflated from a layout into this
 * LinearLayout and filled only through the setters. Each cell has a String and a CharSequence
 * setter; a String argument binds to the String version, while spanned text needs the CharSequence
 * one.
 */
package net.norridex.mycarnote.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.norridex.mycarnote.R;

public class StatsNewItem extends LinearLayout {

	/**
	 * Kept only to reach the inflater service; the view fields are package-private and are not
	 * null-checked.
	 */
	Context ctx;
	TextView mHead;
	TextView m1Month;
	TextView m3Month;
	TextView m12Month;
	TextView mAllMonth;
	
	public StatsNewItem(Context context){
		this(context, null);
	}
	
	public StatsNewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		LayoutInflater mInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The five lookups below assume the layout defines all of these ids as TextViews.
		mInflater.inflate(R.layout.stats_new_item, this, true);

		mHead = (TextView) findViewById(R.id.stats_new_item_head);
		m1Month = (TextView) findViewById(R.id.stats_new_item_1m);
		m3Month = (TextView) findViewById(R.id.stats_new_item_3m);
		m12Month = (TextView) findViewById(R.id.stats_new_item_12m);
		mAllMonth = (TextView) findViewById(R.id.stats_new_item_all);	
		
	}

	public void setHeadText(String text){
		mHead.setText(text);
	}
	public void set1MText(String text){
		m1Month.setText(text);
	}
	
	public void set3MText(String text){
		m3Month.setText(text);
	}
	
	public void set12MText(String text){
		m12Month.setText(text);
	}
	
	public void setAllText(String text){
		mAllMonth.setText(text);
	}
	
	public void setHeadText(CharSequence text){
		mHead.setText(text);
	}
	public void set1MText(CharSequence text){
		m1Month.setText(text);
	}
	
	public void set3MText(CharSequence text){
		m3Month.setText(text);
	}
	
	public void set12MText(CharSequence text){
		m12Month.setText(text);
	}
	
	public void setAllText(CharSequence text){
		mAllMonth.setText(text);
	}

}
