package net.norridex.mycarnote.inputfilters;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Accepts a decimal amount with a dot, such as 1250 or 45.75.
 */
public class PriceInputFilter implements InputFilter {
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {

		StringBuilder mSB = new StringBuilder();
		mSB.append(dest.subSequence(0, dstart).toString());
		mSB.append(source.subSequence(start, end));
		mSB.append(dest.subSequence(dend, dest.length()).toString());

		String checkText = mSB.toString();

		String pattern = getPattern();
		if(!Pattern.matches(pattern, checkText)){
			return "";
		}else{
			return null;
		}
	}

	private String getPattern(){
		return "[0-9]{1,9}(\\.[0-9]{0,4})?";
	}
}
