/*
 * Turns taps on a banner WebView into the action that banner offers: opening a link, dialing,
 * asking for a callback number, composing mail or SMS, answering a poll, or opening
 * CouponActivity. onTouch fires onClick on finger-up, and onClick picks a branch by mType and
 * reads mContent according to that type. Every branch that acts reports the click through
 * BannerClicker and starts a WebBannerLoader on the same WebView with the same identity strings.
 * The dialog branches also send the user's input through NetworkUtils and reload the banner again
 * after a valid submit.
 */
package net.norridex.banners;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * * WebTouchListener - <p/>
 * класс для обработки нажатий на html
 */
final class WebTouchListener implements View.OnTouchListener {

    /**
     * The view handed to every WebBannerLoader started after a click.
     */
    private WebView mWebView;

    /**
     * Used both to launch external activities and to build dialogs, views and toasts.
     */
    private Context mContext;
    /**
     * Read only when the poll JSON fails to parse, where it decides whether a loader still runs.
     */
    private boolean needReload = false;

    /**
     * These identity and device strings are never read here; they are forwarded unchanged to
     * BannerClicker, WebBannerLoader and NetworkUtils.
     */
    private String mUuid;
    private String mOs;
    private String mPlatform;
    private String mDevice;
    private String mProgramKey;
    private String mVersionKey;
    private String mActivityKey;

    /**
     * Selects the branch in onClick: 1 and 2 open a link, 3 dials, 4 asks for a callback number, 5
     * mails, 6 texts, 7 polls, 9 opens coupons; any other value, 8 included, does nothing.
     */
    private int mType;
    /**
     * Meaning depends on mType: a URI for 1 and 2, a number without its leading plus for 3 and 6,
     * an address for 5, and a JSON poll document for 7.
     */
    private String mContent;
    /**
     * Banner id sent with the click report, the callback request and nothing else.
     */
    private int mId;

    /**
     * Only stores its arguments; no click action or network call starts until onClick runs.
     */
    WebTouchListener(WebView webView, Context context, String uuid, String os, String platform,
            String device, String programKey, String versionKey, String activityKey,
            int type, String content, int id, boolean reload) {
        mWebView = webView;
        mContext = context;
        mUuid = uuid;
        mOs = os;
        mPlatform = platform;
        mDevice = device;
        mProgramKey = programKey;
        mVersionKey = versionKey;
        mActivityKey = activityKey;
        mType = type;
        mContent = content;
        mId = id;
        needReload = reload;
    }

    /**
     * Only ACTION_UP triggers onClick, so a press that ends in ACTION_CANCEL (for example when a
     * parent takes over a scroll) fires no action.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        boolean res = false;
        int action = event.getAction();

        switch (action) {
            // Returning false on the down event leaves the press to the WebView's own handling.
            case MotionEvent.ACTION_DOWN: {

            }
            break;
            case MotionEvent.ACTION_UP: {
                onClick();
                res = true;
            }
            break;
            // Consumed without acting, so an interrupted gesture is swallowed rather than passed
            // on.
            case MotionEvent.ACTION_CANCEL: {
                res = true;
            }
            break;
        }

        return res;
    }

    /**
     * In the link, dial, mail and SMS branches, the click is reported and the banner reloaded only
     * after startActivity returns. A launch that throws is caught, so that tap is neither counted
     * nor followed by a reload.
     */
    public void onClick() {

        if (mType == 1 || mType == 2) {
            // site
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mContent));
                // The new-task flag lets the view intent start from a context that is not an
                // Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);

                new BannerClicker(mId, mUuid, mProgramKey, mVersionKey, mActivityKey).start();
                WebBannerLoader loader = new WebBannerLoader(mWebView, mContext, mUuid, mOs,
                        mPlatform, mDevice, mProgramKey, mVersionKey, mActivityKey, true);
                loader.start();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mType == 3) {
            // phone
            try {
                // The plus is prepended here, so content "12345" becomes "tel:+12345"; ACTION_DIAL
                // only fills the dialer and places no call.
                Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+" + mContent));
                mContext.startActivity(i);

                new BannerClicker(mId, mUuid, mProgramKey, mVersionKey, mActivityKey).start();
                WebBannerLoader loader = new WebBannerLoader(mWebView, mContext, mUuid, mOs,
                        mPlatform, mDevice, mProgramKey, mVersionKey, mActivityKey, true);
                loader.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mType == 4) {
            // call
            try {


                // Builds the callback form by hand: a prompt, a number field and two equal-width
                // buttons stacked vertically.
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);

                LinearLayout root = new LinearLayout(mContext);
                root.setOrientation(LinearLayout.VERTICAL);

                final TextView text = new TextView(mContext);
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

                final LinearLayout buttons = new LinearLayout(mContext);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                buttons.setId(10003);

                Button btnOk = new Button(mContext);
                btnOk.setText("Отправить");

                Button btnCancel = new Button(mContext);
                btnCancel.setText("Отмена");

                // A width of 0 with weight 1.0 makes the two buttons split the row evenly.
                LinearLayout.LayoutParams btnLP =
                        new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);

                buttons.addView(btnOk, btnLP);
                buttons.addView(btnCancel, btnLP);

                LinearLayout.LayoutParams btnsLP =
                        new LinearLayout.
                                LayoutParams(LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT);

                root.addView(buttons, btnsLP);

                mBuilder.setView(root);
                // Listeners are attached after show because they capture the AlertDialog that show
                // returns.
                final AlertDialog mAlertDialog = mBuilder.show();

                btnOk.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any non-empty text is accepted; the number is not otherwise checked
                        // before being sent.
                        if (phone.getText().toString().length() > 0) {
                            NetworkUtils.sendCallRequest(mId, phone.getText().toString(), mUuid,
                                    mProgramKey, mVersionKey, mActivityKey);
                            mAlertDialog.dismiss();
                            Toast.makeText(mContext, "Спасибо!", Toast.LENGTH_LONG).show();

                            WebBannerLoader loader = new WebBannerLoader(mWebView, mContext, mUuid,
                                    mOs, mPlatform, mDevice, mProgramKey, mVersionKey, mActivityKey,
                                    true);
                            loader.start();
                        } else {
                            Toast.makeText(mContext, "Вы не ввели телефонный номер!",
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                });

                btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlertDialog.dismiss();
                    }
                });

                // This report and reload run as soon as the dialog appears, whatever the user then
                // does; a successful submit starts a second loader.
                new BannerClicker(mId, mUuid, mProgramKey, mVersionKey, mActivityKey).start();
                WebBannerLoader loader = new WebBannerLoader(mWebView, mContext, mUuid, mOs,
                        mPlatform, mDevice, mProgramKey, mVersionKey, mActivityKey, true);
                loader.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mType == 5) {
            // mail
            try {
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                // The recipient list holds two addresses: a fixed one and the banner's mContent.
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[]{"feedback@mail.example", mContent});
                // The subject joins a fixed prefix with the value Consts.getProgramKey returns for
                // this context.
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        "Баннер-кнопка в " + Consts.getProgramKey(mContext));
                mContext.startActivity(emailIntent);

                new BannerClicker(mId, mUuid, mProgramKey, mVersionKey, mActivityKey).start();
                WebBannerLoader loader = new WebBannerLoader(mWebView, mContext, mUuid, mOs,
                        mPlatform, mDevice, mProgramKey, mVersionKey, mActivityKey, true);
                loader.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mType == 6) {
            // sms
            try {
                // The number goes in the "address" extra with the plus prepended, and the MIME
                // type routes the view intent to a messaging app.
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                smsIntent.putExtra("address", "+" + mContent);
                smsIntent.setType("vnd.android-dir/mms-sms");
                mContext.startActivity(smsIntent);

                new BannerClicker(mId, mUuid, mProgramKey, mVersionKey, mActivityKey).start();
                WebBannerLoader loader = new WebBannerLoader(mWebView, mContext, mUuid, mOs,
                        mPlatform, mDevice, mProgramKey, mVersionKey, mActivityKey, true);
                loader.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mType == 7) {
            // poll
            try {
                final RadioGroup mRadioGroup;
                RelativeLayout.LayoutParams mLayoutParams =
                        new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                                .WRAP_CONTENT);
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
                // Expects {"data": ...} where data is either the value null or an object with
                // poll_id, poll_text and options, each option holding option_text and po_id. A
                // missing key throws JSONException and skips the dialog.
                JSONObject mJSONObject = new JSONObject(mContent);

                String poll_text = "К сожалению, опросы для вас закончились.";
                JSONArray options = new JSONArray();
                boolean empty = false;
                int poll_id = -1;
                // getString returns the text "null" for a JSON null, so this test detects the
                // no-poll case. The fallback message, poll_id -1 and an empty options array then
                // stay in use.
                if (mJSONObject.getString("data").equals("null")) {
                    empty = true;
                } else {
                    JSONObject data = mJSONObject.getJSONObject("data");
                    poll_id = data.getInt("poll_id");
                    poll_text = data.getString("poll_text");
                    options = data.getJSONArray("options");
                }

                RelativeLayout root_root = new RelativeLayout(mContext);
                final TextView mTextView = new TextView(mContext);
                mTextView.setText(poll_text);
                mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                mTextView.setTextSize(15);
                // Ids on the question text and the button bar are needed because the scroll area
                // is placed relative to them.
                mTextView.setId(10001);

                RelativeLayout.LayoutParams qLP =
                        new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                                .WRAP_CONTENT);
                qLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                root_root.addView(mTextView, qLP);

                LinearLayout buttons = new LinearLayout(mContext);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                buttons.setId(10002);

                Button btnOk = new Button(mContext);
                btnOk.setText("Отправить");
                final Button btnCancel = new Button(mContext);
                btnCancel.setText("Отмена");

                LinearLayout.LayoutParams btnLP =
                        new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);

                // With no poll there is nothing to submit, so only one button is shown, relabelled
                // to close the dialog.
                if (empty) {
                    btnOk.setVisibility(View.GONE);
                    btnCancel.setText("OK");
                }

                buttons.addView(btnOk, btnLP);
                buttons.addView(btnCancel, btnLP);

                RelativeLayout.LayoutParams btnsLP =
                        new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                                .WRAP_CONTENT);
                btnsLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                root_root.addView(buttons, btnsLP);

                // Options sit in a ScrollView between the question at the top and the buttons at
                // the bottom, so a long list scrolls while both stay visible.
                ScrollView root = new ScrollView(mContext);
                LinearLayout main = new LinearLayout(mContext);
                main.setOrientation(LinearLayout.VERTICAL);

                mRadioGroup = new RadioGroup(mContext);
                for (int i = 0; i < options.length(); ++i) {
                    RadioButton mRadioButton = new RadioButton(mContext);
                    mRadioButton.setText(options.getJSONObject(i).getString("option_text"));
                    // Each radio button takes its option's po_id as its view id, so the checked id
                    // read later is the option id to send.
                    mRadioButton.setId(options.getJSONObject(i).getInt("po_id"));
                    mRadioGroup.addView(mRadioButton, i, new LinearLayout.LayoutParams(LayoutParams
                            .MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
                main.addView(mRadioGroup, mLayoutParams);

                root.addView(main, mLayoutParams);

                RelativeLayout.LayoutParams srlLP =
                        new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                                .WRAP_CONTENT);
                // BELOW and ABOVE together squeeze the scroll area between the two fixed views in
                // the RelativeLayout.
                srlLP.addRule(RelativeLayout.BELOW, mTextView.getId());
                srlLP.addRule(RelativeLayout.ABOVE, buttons.getId());

                root_root.addView(root, srlLP);

                mBuilder.setView(root_root);
                final AlertDialog mAlertDialog = mBuilder.show();

                // poll_id is assigned twice, so the anonymous listener needs this final copy to
                // capture it.
                final int poll_id1 = poll_id;
                btnOk.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // RadioGroup reports -1 when nothing is checked, which keeps the dialog
                        // open with a reminder.
                        if (mRadioGroup.getCheckedRadioButtonId() != -1) {
                            NetworkUtils.sendOption(poll_id1, mRadioGroup.getCheckedRadioButtonId(),
                                    mUuid, mProgramKey, mVersionKey, mActivityKey);
                            mAlertDialog.dismiss();
                            Toast.makeText(mContext, "Спасибо!", Toast.LENGTH_LONG).show();

                            WebBannerLoader loader = new WebBannerLoader(mWebView, mContext, mUuid,
                                    mOs, mPlatform, mDevice, mProgramKey, mVersionKey, mActivityKey,
                                    true);
                            loader.start();
                        } else {
                            Toast.makeText(mContext, "Вы не ответили на вопрос!",
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                });

                btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlertDialog.dismiss();
                    }
                });


            } catch (JSONException e) {
                e.printStackTrace();
                // Unlike the other paths, this loader gets false as its last argument, and only
                // when needReload was set.
                if (needReload) {
                    WebBannerLoader loader = new WebBannerLoader(mWebView, mContext, mUuid, mOs,
                            mPlatform, mDevice, mProgramKey, mVersionKey, mActivityKey, false);
                    loader.start();
                }
            }
        } else if (mType == 9) {
            // coupon
            mContext.startActivity(new Intent(mContext, CouponActivity.class));

            // This branch has no try block: an exception while opening CouponActivity propagates
            // to onTouch's caller, and the report and reload below never run.
            new BannerClicker(mId, mUuid, mProgramKey, mVersionKey, mActivityKey).start();
            WebBannerLoader loader = new WebBannerLoader(mWebView, mContext, mUuid, mOs, mPlatform,
                    mDevice, mProgramKey, mVersionKey, mActivityKey, true);
            loader.start();
        }
    }

}
