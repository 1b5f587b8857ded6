package net.norridex.mycarnote.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import net.norridex.mycarnote.R;

public class MyButton extends Button {

	public MyButton(Context context) {
		this(context,null);
	}

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		Typeface tf = Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.font));

		super.setTypeface(tf);
	}

	public MyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}
}
