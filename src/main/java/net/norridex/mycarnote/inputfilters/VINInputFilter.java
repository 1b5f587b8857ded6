/*
 * Restricts a VIN field the same way. The edit is applied to a copy of the text, and the inserted
 * characters are dropped unless the whole result passes the pattern.
 */
package net.norridex.mycarnote.inputfilters;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public class VINInputFilter implements InputFilter{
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

	/**
	 * パターンの取得
	 */
	private String getPattern(){
		// Allows digits and letters in either case except I, O and Q. The reluctant {1,17}? must
		// still cover the whole string under Pattern.matches, so it accepts one to seventeen
		// characters.
		return "[0-9A-Ha-hJ-Nj-nPpR-Zr-z]{1,17}?";
	}
}
