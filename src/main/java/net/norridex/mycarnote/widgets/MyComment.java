/*
 * Multi-line comment field that styles itself in the two-argument constructor. It uses the asset
 * typeface named by the font string resource, text size 25, at most three lines and right
 * alignment.
 */
package net.norridex.mycarnote.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import net.norridex.mycarnote.R;

public class MyComment extends EditText {

	public MyComment(Context context) {
		// Passes null attributes so that the styling constructor runs.
		this(context,null);
	}

	public MyComment(Context context, AttributeSet attrs) {
		super(context, attrs);

		Typeface tf = Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.font));

		super.setTextSize(25);
		super.setTypeface(tf);
		super.setMaxLines(3);
		super.setGravity(Gravity.RIGHT);
	}

	public MyComment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}
}
