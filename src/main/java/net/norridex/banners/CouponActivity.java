/*
 * Shows a server-built coupons page in a WebView and turns a tap on a coupon into one or more
 * actions. When a loaded URL carries a non-empty fragment after '#', that fragment is taken as a
 * coupon id and CouponActionTask fetches the coupon's action list off the UI thread. A single
 * action runs at once, while several become a dialog with one button per action. Each action that
 * runs first reports the click through SendClickTask, then opens a browser, dialer, SMS or mail
 * screen, a server-described form posted by SendFormTask, or an image share built by
 * ShareAsynkTask. The isClickedCoupon flag is shared by the page client, the action task and the
 * choice dialog, and it stops a second fetch while one is running or the dialog is open.
 */
package net.norridex.banners;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public final class CouponActivity extends Activity {
	
	/**
	 * Built in onCreate with the application context and used as the whole content view, so every
	 * coupon page and link is shown here.
	 */
	WebView mWebView;
	/**
	 * Set true when a fetch starts, reset from the result size in onPostExecute, and cleared again
	 * when the choice dialog is dismissed.
	 */
	boolean isClickedCoupon=false;
	/**
	 * Matched against ca_action_type after Integer.valueOf, so codes not listed here, such as 2 or
	 * 7, reach the default branch and only the click report is sent.
	 */
	private static final int ACTION_TYPE_MORE=1;
	private static final int ACTION_TYPE_CALL=3;
	private static final int ACTION_TYPE_ORDER_CALL=4;
	private static final int ACTION_TYPE_EMAIL=5;
	private static final int ACTION_TYPE_SMS=6;
	private static final int ACTION_TYPE_SHARE=8;
	/**
	 * One fixed name in the external cache directory, so each share overwrites the image written
	 * by the previous one.
	 */
	private static final String FILENAME="coupon.jpg";
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView=new WebView(getApplicationContext());
		
		// Each query value goes through myUrlEncode so that spaces or '&' in device or program
		// data cannot split the query into extra parameters.
		String mString="http://api.example/apis/"
				+ "api_coupons.php?action=getCouponsPage"
				+ "&user_uuid="+StringUtils.myUrlEncode(new DeviceUuidFactory(CouponActivity.this).getDeviceUuid().toString())
				+ "&user_os="+StringUtils.myUrlEncode(Consts.getOs())
				+ "&user_platform="+StringUtils.myUrlEncode(Consts.getPlatform())
				+ "&user_device="+StringUtils.myUrlEncode(Consts.getDevice())
				+ "&program_key="+StringUtils.myUrlEncode(Consts.getProgramKey(CouponActivity.this))
				+ "&api_version="+StringUtils.myUrlEncode("2.2");
		
		// Passing true also drops disk-cached files, so each onCreate fetches the coupons page
		// fresh.
		mWebView.clearCache(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {						
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				
				super.onPageFinished(view, url);
				// the part after '#' is the id of the clicked coupon
				if(url.contains("#")){
					// indexOf finds the first '#', so ".../page#42" gives "42" and "a#b#c" gives
					// "b#c".
					String afterSharp=url.substring(url.indexOf("#")+1);
					// "page#" yields an empty id and is ignored, and while the flag is set any
					// further finished page, including a tap on another coupon, starts no task.
					if(!afterSharp.equals("") && !isClickedCoupon){
						isClickedCoupon=true;
						CouponActionTask task=new CouponActionTask(afterSharp);
						task.execute();
					}
				}
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading every requested URL here and returning true keeps links and fragment
				// changes inside this WebView, so onPageFinished sees their URLs.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.loadUrl(mString);
		setContentView(mWebView);
	}
	
	/*
	 *  ассинхронный таск, получающий данные по действиям кнопок в купонах и создающий диалоги
	 *  после получения.
	 */
	public class CouponActionTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>>{

		/**
		 * The coupon id taken from the URL fragment; it is also passed on as the coupon id for the
		 * order-call form.
		 */
		String mCoupon;	
		public CouponActionTask(String coupon){
			mCoupon=coupon;
		}
		/**
		 * Runs on a worker thread and maps each element of the response's "data" array to a map of
		 * five string fields. A network error, a non-200 status or an unparsable body leaves
		 * result null and gives an empty list, while a missing field stops the loop and keeps the
		 * entries read so far.
		 */
		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
			JSONArray result=null;
			DefaultHttpClient mHttpClient=new DefaultHttpClient();
			String mString="http://api.example/apis/"+"api_coupons.php?action=getCouponActions"
					+ "&coupon_id="+StringUtils.myUrlEncode(mCoupon)
					+ "&api_version="+StringUtils.myUrlEncode("2.2");
			HttpGet mHttpGet=new HttpGet(mString);
			try {
				HttpResponse mHttpResponse=mHttpClient.execute(mHttpGet);
				// Any status other than 200 leaves result null with no message, so the caller just
				// sees no actions.
				if(mHttpResponse.getStatusLine().getStatusCode()==200){
					HttpEntity mHttpEntity=mHttpResponse.getEntity();
					if(mHttpEntity!=null){
						InputStream mInputStream=null;
						try {
							mInputStream=mHttpEntity.getContent();
							if(mInputStream!=null){
								result=new JSONObject(StringUtils.getStringFromStream(mInputStream)).getJSONArray("data");
							}
						} finally{
							if(mInputStream!=null){
								mInputStream.close();
							}
							mHttpEntity.consumeContent();
						}
					}
				}
			} catch (Exception e) {
				// Aborting releases the request after a failure; the error is only logged.
				mHttpGet.abort();
				e.printStackTrace();
			}
			ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String,String>>();
			try {
				// Testing result inside the loop condition turns a failed fetch into an empty list
				// instead of a NullPointerException.
				for(int i=0;result!=null && i<result.length();i++){
					JSONObject object = result.getJSONObject(i);
					HashMap<String, String> tmp = new HashMap<String, String>();
					tmp.put("ca_id", object.getString("ca_id"));
					tmp.put("ca_action_type", object.getString("ca_action_type"));
					tmp.put("ca_content", object.getString("ca_content"));
					tmp.put("ca_extras", object.getString("ca_extras"));
					tmp.put("ca_action_label", object.getString("ca_action_label"));
					data.add(tmp);
				}
			} catch (final JSONException e) {
				// Toasts must be shown from the UI thread, and doInBackground runs on a worker
				// thread, so the message is posted with runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "Ошибка при получении купонов \n"+e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
					}
				});
				e.printStackTrace();
				
			}
			// Never null, so onPostExecute can call size() on it directly.
			return data;
		}
		/**
		 * Runs on the UI thread: an empty list shows nothing, one entry runs its action at once,
		 * and two or more build the choice dialog.
		 */
		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			super.onPostExecute(result);
			// only the several-actions dialog keeps the flag, until it is dismissed
			isClickedCoupon=result.size()>1;
			if(result.size()>0){
				if(result.size()==1){
					// ca_action_type must be a decimal integer string, because Integer.valueOf
					// parses it here on the UI thread.
					int type = Integer.valueOf(result.get(0).get("ca_action_type"));
					// The click is reported before the switch, so even an unknown type is counted.
					SendClickTask task=new SendClickTask(result.get(0).get("ca_id"));
					task.execute();
					switch (type) {
					case ACTION_TYPE_MORE:
						Intent moreIntent=new Intent(Intent.ACTION_VIEW, Uri.parse(result.get(0).get("ca_content")));
						// FLAG_ACTIVITY_NEW_TASK opens the ca_content URL in a separate task from
						// this activity.
						moreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(moreIntent);
						break;
					case ACTION_TYPE_CALL:
						// ACTION_DIAL only fills the dialer with the "tel:" number built from
						// ca_content; the user still places the call.
						Intent dialIntent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+result.get(0).get("ca_content")));
						startActivity(dialIntent);
						break;
					case ACTION_TYPE_SMS:
						Intent smsIntent=new Intent(Intent.ACTION_VIEW);
						// A "+" is prepended, so ca_content carries the number without it; "123"
						// becomes "+123", and ca_extras is the prefilled message body.
						smsIntent.putExtra("address", "+"+result.get(0).get("ca_content"));
						smsIntent.setType("vnd.android-dir/mms-sms");
						smsIntent.putExtra("sms_body",result.get(0).get("ca_extras"));
						startActivity(smsIntent);
						break;
					case ACTION_TYPE_EMAIL:
						Intent emailIntent=new Intent(Intent.ACTION_SEND);
						emailIntent.setType("plain/text");
				        // The mail goes to a fixed support address plus the ca_content address,
				        // with ca_extras as the body and the program key in the subject.
				        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@mail.example", result.get(0).get("ca_content")});
				        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Купон-кнопка в "+Consts.getProgramKey(getApplicationContext()));
				        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, result.get(0).get("ca_extras"));
				        startActivity(emailIntent);
						break;
					case ACTION_TYPE_ORDER_CALL:
						// ca_extras holds the form layout JSON, ca_content the dialog title, and
						// mCoupon the id sent back with the form.
						showOrderCallDialog(result.get(0).get("ca_extras"), result.get(0).get("ca_content"), mCoupon);
						break;
					case ACTION_TYPE_SHARE:
						// ca_extras is the image URL and ca_content the share text; both are read
						// from the map by the share task.
						ShareAsynkTask loader = new ShareAsynkTask(result.get(0));
						loader.execute();
						break;

					default:
						break;
					}
				}else{
					// The ScrollView lets a long list of buttons scroll, and the buttons appear in
					// the order the server returned the actions.
					Dialog dialog = new Dialog(CouponActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					ScrollView scroll=new ScrollView(getApplicationContext());
					scroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					LinearLayout layout=new LinearLayout(getApplicationContext());
					layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					layout.setOrientation(LinearLayout.VERTICAL);
					for(int i=0;i<result.size();i++){
						final HashMap<String, String> action = result.get(i);
						
						Button btnAction= new Button(getApplicationContext());
						btnAction.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						btnAction.setText(action.get("ca_action_label"));
						// Dispatches exactly like the single-action branch, using the action map
						// captured for this button.
						btnAction.setOnClickListener(new View.OnClickListener() {							
							@Override
							public void onClick(View v) {
								int type = Integer.valueOf(action.get("ca_action_type"));
								SendClickTask task=new SendClickTask(action.get("ca_id"));
								task.execute();
								switch (type) {
								case ACTION_TYPE_MORE:
									Intent moreIntent=new Intent(Intent.ACTION_VIEW, Uri.parse(action.get("ca_content")));
									moreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(moreIntent);
									break;
								case ACTION_TYPE_CALL:
									Intent dialIntent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+action.get("ca_content")));
									startActivity(dialIntent);
									break;
								case ACTION_TYPE_SMS:
									Intent smsIntent=new Intent(Intent.ACTION_VIEW);
									smsIntent.putExtra("address", "+"+action.get("ca_content"));
									smsIntent.setType("vnd.android-dir/mms-sms");
									smsIntent.putExtra("sms_body",action.get("ca_extras"));
									startActivity(smsIntent);
									break;
								case ACTION_TYPE_EMAIL:
									Intent emailIntent=new Intent(Intent.ACTION_SEND);
									emailIntent.setType("plain/text");
							        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@mail.example", action.get("ca_content")});
							        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Купон-кнопка в "+Consts.getProgramKey(getApplicationContext()));
							        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, action.get("ca_extras"));
							        startActivity(emailIntent);
									break;
								case ACTION_TYPE_ORDER_CALL:
									showOrderCallDialog(action.get("ca_extras"), action.get("ca_content"), mCoupon);
									break;
								case ACTION_TYPE_SHARE:
									ShareAsynkTask loader = new ShareAsynkTask(action);
									loader.execute();
									break;

								default:									
									break;
								}								
							}
						});
						layout.addView(btnAction);
					}
					scroll.addView(layout);
					dialog.setContentView(scroll);
					// The buttons do not close the dialog, so it stays open after an action runs
					// and the guard flag is cleared only here.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
								isClickedCoupon=false;
						}
					});
					dialog.show();
				}
			}
		}
		
	}
	
	/**
	 * Builds an input form from JSON shaped as {"data":[...]}, where each entry's ccl_type picks
	 * TextView or EditText and any other type is skipped. For example, a TextView entry with
	 * ccl_text "Name" followed by an EditText entry with ccl_name "name" gives a label and a field
	 * tagged "name". If parsing fails before show, only a toast appears and no dialog is built.
	 */
	private void showOrderCallDialog(String jsonlay, String title, final String coupon_id){
		AlertDialog.Builder adb = new AlertDialog.Builder(CouponActivity.this);
		adb.setTitle(title);
		JSONObject obj;
		try {
			obj = new JSONObject(jsonlay);
			final JSONArray array = obj.getJSONArray("data");
			
			ScrollView scrollView;
			final LinearLayout content;
			scrollView=new ScrollView(getApplicationContext());
			scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			content=new LinearLayout(getApplicationContext());
			content.setOrientation(LinearLayout.VERTICAL);
			content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// An entry without ccl_type or ccl_text throws, and the whole form is abandoned
			// through the outer catch.
			for(int i=0;i<array.length();i++){
				JSONObject field=array.getJSONObject(i);
				String field_type=field.getString("ccl_type");
				if(field_type.equals("TextView")){
					TextView text=new TextView(getApplicationContext());
					text.setText(field.getString("ccl_text"));
					content.addView(text, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				if(field_type.equals("EditText")){
					EditText et=new EditText(getApplicationContext());
					et.setHint(field.getString("ccl_text"));
					// The ccl_name tag is how the OK handler finds this field again;
					// findViewWithTag returns the first match, so two fields with the same name
					// both read the first one.
					et.setTag(field.getString("ccl_name"));
					content.addView(et, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				}
			}
			scrollView.addView(content);
			
				// Does nothing itself; the dialog closes when the button is pressed and nothing is
				// sent.
				adb.setNegativeButton("Отмена", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){}
				});
				// Collects only the EditText entries, in layout order, into
				// {"data":[{"ccl_name":"name","ccl_text":"what was typed"}]} and sends it with the
				// coupon id.
				adb.setPositiveButton("Ок", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							JSONObject result = new JSONObject();
							JSONArray data = new JSONArray();

							for(int i=0;i<array.length();i++){
								JSONObject field=array.getJSONObject(i);
								String tag = field.getString("ccl_name");
								String field_type=field.getString("ccl_type");
								if(field_type.equals("EditText")){
									JSONObject tmpObj = new JSONObject();
									tmpObj.put("ccl_name", tag);
									EditText et=(EditText)content.findViewWithTag(tag);
									tmpObj.put("ccl_text", et.getText().toString());
									data.put(tmpObj);
								}
							}
							result.put("data", data);
							SendFormTask task = new SendFormTask(result.toString(), coupon_id);
							task.execute();
						} catch (Exception e){
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "Ошибка при отправке запроса", Toast.LENGTH_SHORT).show();
						}
					}
				});
			
			adb.setView(scrollView);
			adb.show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Ошибка при получении купонов \n"+e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	/*
	 *  Ассинхронный таск, отсылающий данные по произведённому клику.
	 */
	private class SendClickTask extends AsyncTask<Void, Void, Void>{
		/**
		 * The ca_id of the action that was run; it is the only action-specific value in the
		 * report.
		 */
		String mCa_id;
		public SendClickTask(String ca_id) {
			mCa_id=ca_id;
		}

		/**
		 * Sends the click report and discards the response: the body is opened and closed unread
		 * only to release the connection, and failures are just logged.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			DefaultHttpClient mHttpClient=new DefaultHttpClient();
			String mString="http://api.example/apis/"
					+ "api_coupons.php?action=couponActionClicked"
					+ "&ca_id="+StringUtils.myUrlEncode(mCa_id)
					+ "&user_uuid="+StringUtils.myUrlEncode(new DeviceUuidFactory(getApplicationContext()).getDeviceUuid().toString())
					+ "&program_key="+Consts.getProgramKey(getApplicationContext())
					+ "&api_version="+StringUtils.myUrlEncode("2.2");
			HttpGet mHttpGet=new HttpGet(mString);
			try {
				HttpResponse mHttpResponse=mHttpClient.execute(mHttpGet);
				if(mHttpResponse.getStatusLine().getStatusCode()==200){
					HttpEntity mHttpEntity=mHttpResponse.getEntity();
					if(mHttpEntity!=null){
						InputStream mInputStream=null;
						try {
							mInputStream=mHttpEntity.getContent();
						} finally{
							if(mInputStream!=null){
								mInputStream.close();
							}
							mHttpEntity.consumeContent();
						}
					}
				}
			} catch (Exception e) {
				mHttpGet.abort();
				e.printStackTrace();
			}
			return null;
		}
		
	}
	
	/*
	 *  ассинхронный таск, отсылающий данные формы в диалоге ордеркола на
	 *  соответствующий апи
	 */
	private class SendFormTask extends AsyncTask<Void, Void, String>{
		
		/**
		 * Holds the form JSON already URL-encoded, so it is appended to the query as it stands.
		 */
		String mData;
		String mCoupon_id;
		public SendFormTask(String user_data, String coupon_id) {
			mData=StringUtils.myUrlEncode(user_data);
			mCoupon_id=coupon_id;
		}

		/**
		 * Returns the raw response body, or null when the request fails, the status is not 200 or
		 * there is no entity.
		 */
		@Override
		protected String doInBackground(Void... params) {
			
			String result = null;
			DefaultHttpClient mHttpClient=new DefaultHttpClient();
			// Unlike the other requests in this class, the form is sent over https.
			String mString="https://api.example/apis/"
					+ "api_coupons.php?action=sendCallRequest"
					+ "&coupon_id="+StringUtils.myUrlEncode(mCoupon_id)
					+ "&user_uuid="+StringUtils.myUrlEncode(new DeviceUuidFactory(getApplicationContext()).getDeviceUuid().toString())
					+ "&user_data="+mData
					+ "&program_key="+Consts.getProgramKey(getApplicationContext())
					+ "&api_version="+StringUtils.myUrlEncode("2.2");
			HttpGet mHttpGet=new HttpGet(mString);
			
			try {
				HttpResponse mHttpResponse=mHttpClient.execute(mHttpGet);
				if(mHttpResponse.getStatusLine().getStatusCode()==200){
					HttpEntity mHttpEntity=mHttpResponse.getEntity();
					if(mHttpEntity!=null){
						InputStream mInputStream=null;
						try {
							mInputStream=mHttpEntity.getContent();
							if(mInputStream!=null){
								result=StringUtils.getStringFromStream(mInputStream);
							}
						} finally{
							if(mInputStream!=null){
								mInputStream.close();
							}
							mHttpEntity.consumeContent();
						}
					}
				}
			} catch (Exception e) {
				mHttpGet.abort();
				e.printStackTrace();
			}
			
			return result;
		}
		/**
		 * A body whose "result" is "ok" gives a success toast and any other value gives an error
		 * toast, while a null body or a missing key throws and the exception message is shown
		 * instead.
		 */
		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject obj=new JSONObject(result);
				if(obj.getString("result").equals("ok")){
					Toast.makeText(getApplicationContext(), "Отправлено", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), "Ошибка при отправке запроса", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Downloads the image at ca_extras, saves it as a JPEG in the external cache, and opens a
	 * share chooser with ca_content as text, subject and the attached file.
	 */
	private class ShareAsynkTask extends AsyncTask<Void, Void, Drawable>{
		HashMap<String, String> action;
		public ShareAsynkTask(HashMap<String, String> couponAction){
			action = couponAction;
		}
		@Override
		protected Drawable doInBackground(Void... params) {
			Drawable drawable = null;
			try {
				// A malformed URL or an I/O failure is only logged and leaves the drawable null,
				// which leads to the error toast later.
				InputStream in = (InputStream) new URL(action.get("ca_extras")).getContent();
				drawable = Drawable.createFromStream(in, "src");
				in.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return drawable;
		}

		@Override
		protected void onPostExecute(Drawable result) {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("*/*");
			share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			share.putExtra(Intent.EXTRA_TEXT, action.get("ca_content"));
			share.putExtra(Intent.EXTRA_SUBJECT, action.get("ca_content"));
			// The decoded drawable is cast to BitmapDrawable to get its pixels; a null download
			// gives a null bitmap.
			Bitmap bitmap = result != null ? ((BitmapDrawable) result).getBitmap() : null;
			// Sharing goes ahead only when external storage gives a cache directory and the image
			// was decoded; otherwise only a toast is shown.
			if(getExternalCacheDir()!=null && bitmap!=null){
				try {
					 FileOutputStream out = new FileOutputStream(getExternalCacheDir()+"/"+FILENAME);
					 // Quality 90 of 100; if writing fails the error is only logged and the
					 // chooser still opens with whatever file is at that path.
					 bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					 out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				File shareFile = new File(getExternalCacheDir()+"/"+FILENAME);
				// Asks for the file to be removed when the VM exits; until then the receiving app
				// can read it through the file URI.
				shareFile.deleteOnExit();
				if(shareFile!=null){
					share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
					startActivity(Intent.createChooser(share, "Поделиться купоном!"));
				}
			}else{
				Toast.makeText(getApplicationContext(), "Share error", Toast.LENGTH_SHORT).show();
			}
			
		}
		
		
	}
	

}
