package net.norridex.banners;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AdClickListener implements View.OnClickListener {

	private int mId, mType, mSize;
	private ImageView mImageView;
	private Context mContext;
	private String mUuid, mOs, mPlatform, mDevice, mProgramKey, mVersionKey, mActivityKey, mContent;
	private boolean needReload = false;

	AdClickListener(ImageView mImageView, Context mContext, String mUuid, String mOs, String mPlatform, String mDevice, String mProgramKey, String mVersionKey, String mActivityKey, int mType, String mContent, int mId, boolean needReload, int mSize){
		this.mImageView = mImageView;
		this.mContext = mContext;
		this.mUuid = mUuid;
		this.mOs = mOs;
		this.mPlatform = mPlatform;
		this.mDevice = mDevice;
		this.mProgramKey = mProgramKey;
		this.mVersionKey = mVersionKey;
		this.mActivityKey = mActivityKey;
		this.mType = mType;
		this.mContent = mContent;
		this.mId = mId;
		this.needReload = needReload;
		this.mSize = mSize;
	}

	@Override
	public void onClick(View v) {
		if (mType == 1 || mType == 2){
			try{
				Intent mIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(mContent));
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(mIntent);
				new BannerClicker(mId, mUuid, mProgramKey, mVersionKey, mActivityKey).start();
				new BannerLoader(mImageView, mContext, mUuid, mOs, mPlatform, mDevice, mProgramKey, mVersionKey, mActivityKey, true, mSize).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mType == 3) {
			try{
				Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+" + mContent));
				mContext.startActivity(dialIntent);
				new BannerClicker(mId, mUuid, mProgramKey, mVersionKey, mActivityKey).start();
				new BannerLoader(mImageView, mContext, mUuid, mOs, mPlatform, mDevice, mProgramKey, mVersionKey, mActivityKey, true, mSize).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mType == 4) {
			try{
				AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);

				LinearLayout root = new LinearLayout(mContext);

				root.setOrientation(LinearLayout.VERTICAL);

				TextView text = new TextView(mContext);
				text.setText("Введите номер для обратной связи");
				text.setGravity(Gravity.CENTER_HORIZONTAL);
				text.setTextSize(15);
				text.setId(10001);
				root.addView(text);

				final EditText phone = new EditText(mContext);
				phone.setGravity(Gravity.CENTER_HORIZONTAL);
				phone.setTextSize(15);
				phone.setId(10002);
				root.addView(phone);

				LinearLayout buttons = new LinearLayout(mContext);
				buttons.setOrientation(LinearLayout.HORIZONTAL);
				buttons.setId(10003);

				Button btnOk = new Button(mContext);
				btnOk.setText("Отправить");

				Button btnCancel = new Button(mContext);
				btnCancel.setText("Отмена");

				LinearLayout.LayoutParams btnLP = new LinearLayout.LayoutParams(
						0, 
						LinearLayout.LayoutParams.WRAP_CONTENT, 
						1.0f);
				buttons.addView(btnOk, btnLP);
				buttons.addView(btnCancel, btnLP);

				LinearLayout.LayoutParams btnsLP = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT);
				root.addView(buttons, btnsLP);

				mBuilder.setView(root);
				final AlertDialog mAlertDialog = mBuilder.show();

				btnOk.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (phone.getText().toString().length() > 0) {
							NetworkUtils.sendCallRequest(mId, phone.getText().toString(), mUuid, mProgramKey, mVersionKey, mActivityKey);
							mAlertDialog.dismiss();
							Toast.makeText(mContext, "Спасибо!", Toast.LENGTH_LONG).show();
							new BannerLoader(mImageView, mContext, mUuid, mOs, mPlatform, mDevice, mProgramKey, mVersionKey, mActivityKey, true, mSize).start();
						} else {
							Toast.makeText(mContext, "Вы не ввели телефонный номер!", Toast.LENGTH_LONG).show();
						}
					}
				});

				new BannerClicker(mId, mUuid, mProgramKey, mVersionKey, mActivityKey).start();
				new BannerLoader(mImageView, mContext, mUuid, mOs, mPlatform, mDevice, mProgramKey, mVersionKey, mActivityKey, true, mSize).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mType == 5) {
			try{
				Intent emailIntent = new Intent(Intent.ACTION_SEND);

				emailIntent.setType("text/plain");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"feedback@mail.example", mContent});
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Баннер-кнопка в " + Consts.getProgramKey(mContext));

				mContext.startActivity(emailIntent);
				new BannerClicker(mId, mUuid, mProgramKey, mVersionKey, mActivityKey).start();
				new BannerLoader(mImageView, mContext, mUuid, mOs, mPlatform, mDevice, mProgramKey, mVersionKey, mActivityKey, true, mSize).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mType == 6) {
			try{
			Intent smsIntent = new Intent(Intent.ACTION_VIEW);
			smsIntent.putExtra("address", "+" + mContent);
			smsIntent.setType("vnd.android-dir/mms-sms");
			mContext.startActivity(smsIntent);
			new BannerClicker(mId, mUuid, mProgramKey, mVersionKey, mActivityKey).start();
			new BannerLoader(mImageView, mContext, mUuid, mOs, mPlatform, mDevice, mProgramKey, mVersionKey, mActivityKey, true, mSize).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	} else if (mType == 7) {
		try{
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);

		JSONObject mJSONObject = new JSONObject(mContent);
		int pollId = -1;
		String poll_text = "К сожалению, опросы для вас закончились.";
		boolean empty = false;
		JSONArray options = new JSONArray();
		if (mJSONObject.getString("data").equals("null")){
	        empty = true;
		} else {
			JSONObject data_json = mJSONObject.getJSONObject("data");
			pollId = data_json.getInt("poll_id");
			poll_text = data_json.getString("poll_text");
			options = data_json.getJSONArray("options"); 
		}

		RelativeLayout root_root = new RelativeLayout(mContext);
		TextView mTextView = new TextView(mContext);
		mTextView.setText(poll_text);
		mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		mTextView.setTextSize(15);
		mTextView.setId(10001);
		RelativeLayout.LayoutParams qLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		qLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		root_root.addView(mTextView, qLP);

		LinearLayout buttons = new LinearLayout(mContext);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setId(10002);
		Button btnOk = new Button(mContext);
		btnOk.setText("Отправить");
		Button btnCancel = new Button(mContext);
		btnCancel.setText("Отмена");

		LinearLayout.LayoutParams btnLP = new LinearLayout.LayoutParams(
				0, 
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				1.0f);
		
		if (empty) {
			btnOk.setVisibility(View.GONE);
			btnCancel.setText("OK");
		}
		
		buttons.addView(btnOk, btnLP);
		buttons.addView(btnCancel, btnLP);
		RelativeLayout.LayoutParams btnsLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		btnsLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		root_root.addView(buttons, btnsLP);

		ScrollView root = new ScrollView(mContext);
		LinearLayout main = new LinearLayout(mContext);
		main.setOrientation(LinearLayout.VERTICAL);
		final RadioGroup mRadioGroup = new RadioGroup(mContext);

		// Radio button ids are the option ids sent back to the server
		for (int count = 0; count<options.length(); count++){
			RadioButton mRadioButton = new RadioButton(mContext);
			mRadioButton.setText(options.getJSONObject(count).getString("option_text"));
			mRadioButton.setId(options.getJSONObject(count).getInt("po_id"));
			mRadioGroup.addView(mRadioButton, count, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		main.addView(mRadioGroup, mLayoutParams);
		root.addView(main, mLayoutParams);
		RelativeLayout.LayoutParams srlLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		srlLP.addRule(RelativeLayout.BELOW, mTextView.getId());
		srlLP.addRule(RelativeLayout.ABOVE, buttons.getId());
		root_root.addView(root, srlLP);

		mBuilder.setView(root_root);
		final AlertDialog mAlertDialog = mBuilder.show();
		final int poll_id = pollId;
		
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mRadioGroup.getCheckedRadioButtonId() != -1){
					NetworkUtils.sendOption(poll_id, mRadioGroup.getCheckedRadioButtonId(), mUuid, mProgramKey, mVersionKey, mActivityKey);
					mAlertDialog.dismiss();
					Toast.makeText(mContext, "Спасибо!", Toast.LENGTH_LONG).show();
					new BannerLoader(mImageView, mContext, mUuid, mOs, mPlatform, mDevice, mProgramKey, mVersionKey, mActivityKey, true, mSize).start();
				} else {
					Toast.makeText(mContext, "Вы не ответили на вопрос!", Toast.LENGTH_LONG).show();
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
	} catch (JSONException e) {
		e.printStackTrace();
		
		if (needReload) new BannerLoader(mImageView, mContext, mUuid, mOs, mPlatform, mDevice, mProgramKey, mVersionKey, mActivityKey, false, mSize).start();
		
	}
} else if (mType == 9){
	Intent i = new Intent(mContext, CouponActivity.class);
	mContext.startActivity(i);
	new BannerClicker(mId, mUuid, mProgramKey, mVersionKey, mActivityKey).start();
	new BannerLoader(mImageView, mContext, mUuid, mOs, mPlatform, mDevice, mProgramKey, mVersionKey, mActivityKey, true, mSize).start();
}
}
}
