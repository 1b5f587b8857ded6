/*
 * Autocomplete text field that styles itself in the two-argument constructor. It uses a typeface
 * loaded from the asset path named by the font string resource, text size 25, a single line and
 * right alignment.
 */
package net.norridex.mycarnote.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AutoCompleteTextView;

import net.norridex.mycarnote.R;

public class MyACTV extends AutoCompleteTextView {

	public MyACTV(Context context) {
		// Passes null attributes so that the styling constructor runs.
		this(context,null);
	}

	public MyACTV(Context context, AttributeSet attrs) {
		super(context, attrs);

		Typeface tf = Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.font));

		super.setTextSize(25);
		super.setTypeface(tf);
		super.setSingleLine();
		super.setGravity(Gravity.RIGHT);
	}

	public MyACTV(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}
}
