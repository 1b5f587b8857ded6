package net.norridex.mycarnote.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import net.norridex.mycarnote.R;

public class MyTextView extends TextView {

	public MyTextView(Context context) {
		this(context,null);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		Typeface tf = Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.font));

		super.setTypeface(tf);
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}
}
