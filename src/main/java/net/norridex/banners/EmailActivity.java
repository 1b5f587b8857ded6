/*
 * Writing to support: started with the extra "_subject", it hands a mail to the support address
 * with that subject to the mail app and finishes at once. shareProgram shares the program's
 * store link with any app that takes text.
 */
package net.norridex.banners;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public final class EmailActivity extends Activity {

	private static final String SUPPORT_EMAIL = "support@mail.example";
	private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String mSubject = getIntent().getStringExtra("_subject");

		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {SUPPORT_EMAIL});
		if (mSubject != null) emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mSubject);
		try {
			startActivity(emailIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Не найдено почтовое приложение.", Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	public static void shareProgram(Activity mActivity, String appName, String packageName){
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, appName);
		share.putExtra(Intent.EXTRA_TEXT, appName + ": " + STORE_URL + packageName);
		try {
			mActivity.startActivity(Intent.createChooser(share, "Поделиться"));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(mActivity, "Ошибка при отправке.", Toast.LENGTH_SHORT).show();
		}
	}
}
