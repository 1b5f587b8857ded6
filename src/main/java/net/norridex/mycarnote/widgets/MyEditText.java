package net.norridex.mycarnote.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import net.norridex.mycarnote.R;

public class MyEditText extends EditText {

	public MyEditText(Context context) {
		this(context,null);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		Typeface tf = Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.font));

		super.setTypeface(tf);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}
}
