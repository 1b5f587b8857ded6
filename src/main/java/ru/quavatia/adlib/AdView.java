/*
 * Ad view that hosts a WebView showing a remote ad page and relays between that page and the host
 * app. setUp configures the WebView and reads telephony and last-known network location data once.
 * init gets the ad size from the first layout pass (a background thread waits on dimensionsLock
 * until onLayout signals it) or from the display in full-screen mode, then loads the page. The
 * page talks back by navigating to URLs with a custom scheme, which AdWebViewClient turns into
 * flags and Callback events. The app calls into the page through api, and destroy releases the
 * WebView.
 */
package ru.quavatia.adlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AdView extends RelativeLayout {
   final class AdChromeClient extends WebChromeClient {
      
      /**
       * Confirms every JavaScript alert at once, so page scripts never wait on a dialog; the
       * message is only logged in debug mode.
       */
      public final boolean onJsAlert(WebView webview, String url, String message, JsResult result) {
         log("_onJsAlert_: " + message);
         result.confirm();
         return true;
      }
   }
   
   final class AdWebViewClient extends WebViewClient {
      
      /**
       * These overrides only log and defer to the default behavior; shouldOverrideUrlLoading is
       * the one that changes what happens.
       */
      public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
         super.onReceivedError(view, errorCode, description, failingUrl);
         log("_ERROR_: " + errorCode + ", descr: " + description + ", wrong url: " + failingUrl);
      }
      
      public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler _nop, String host, String realm) {
         super.onReceivedHttpAuthRequest(view, _nop, host, realm);
         
         log("_onReceivedHttpAuthRequest_: " + realm);
      }
      
      public final void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
         super.onTooManyRedirects(view, cancelMsg, continueMsg);
         
         log("_onTooManyRedirects_");
      }
      
      public final void onLoadResource(WebView view, String url) {
         super.onLoadResource(view, url);
         
         log("_onLoadResource_: " + url);
      }
      
      /**
       * Always returns true, so the WebView never navigates by itself; each URL is either dropped,
       * handled as a command, or handed to an external activity.
       */
      public final boolean shouldOverrideUrlLoading(WebView reqview, String url) {
         
         log("_shouldOverrideUrlLoading_: " + url);
         
         // The cast assumes this view was created with an Activity context.
         Activity myActivity = (Activity)getContext();
         
         // Navigation back to the ad page's own address is ignored.
         if (url.equals("https://apps.quavatia.ru/mobile/android.html")) return true;
         
         String[] parsedUrl = url.split(":");
         
         if (parsedUrl.length > 1) {
            
            // Both sides are lowercased, so the scheme prefix matches regardless of case.
            if ((parsedUrl[0]).toLowerCase().equals("BegunM".toLowerCase())) {
               String command = parsedUrl[1];
               String adData = "";
               if (parsedUrl.length > 2) {
                  adData = parsedUrl[2];
               }
               // AdLoaded has no return, so it also reaches the listener callback below.
               if (command.equals("AdLoaded")) {
                  AdvLoaded = true;
               }
               // AdInit is the one command not forwarded to callback. It runs on the UI thread
               // because addView must happen there.
               if (command.equals("AdInit")) {
                  initTask = new Runnable() {
                     
                     @Override
                     public void run() {
                        // The flag stops the WebView from being added twice; the catch handles a
                        // WebView that already has a parent.
                        if (!libraryHasInitialized) {
                            libraryHasInitialized = true;
                            try {                          
                              AdView.this.addView(webView, new LayoutParams(
                                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                            } catch (IllegalStateException e) {
                               Log.e("BEGUN_AD", "Library is already initialized!");
                            }
                        }                           
                        
                        // The listener's init fires on every AdInit, including after the library
                        // was already initialized.
                        if (apiListener != null) apiListener.init();
                     }
                  };
                  myActivity.runOnUiThread(initTask);
                  return true;
               }
               if (apiListener != null)
                  apiListener.callback(command, adData);
               return true;
            } else {
               log("WARNING (unrecognized comand): " + parsedUrl[0]);
            }
         }
         
         // Ordinary links open in an external activity only after the page has reported AdLoaded;
         // before that they are dropped. A failure such as no matching activity is only logged.
         if (AdvLoaded)
            try {
               myActivity.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
            } catch (Exception e) {
               log("Intent error: " + e.getMessage());
            }
         return true;
      }
   }
   
   
   /**
    * Gates all output of log(); when false, nothing is logged.
    */
   public boolean onDebug = false;
   /**
    * Must be set before init: it switches the size source to the display and makes api add a
    * fullScreenMode parameter.
    */
   public boolean fullScreenMode = false;
   
   protected Context context;
   private WebView webView;
   public boolean AdvLoaded = false;
   public boolean libraryHasInitialized = false;
   
   private Runnable initTask;
   
   public boolean isRoaming = false;
   /**
    * Becomes true on the first onLayout and is read by the thread that init starts.
    */
   public boolean haveDimensions = false;
   private Date timestamp;
   
   private int networkType = 0;
   
   private int layoutLeft = 0;
   private int layoutTop = 0;
   private int layoutRight = 0;
   private int layoutBottom = 0;
   private int adWidth = 0;
   private int adHeight = 0;
   
   private Location location;
   /**
    * -1 means "no location" for latitude, longitude and accuracy, and is sent as is.
    */
   private double latitude = -1;
   private double longitude = -1;
   private double accuracy = -1;
   private String operatorName = "";
   private String operatorId = "";
   private String deviceId = "";
   private String countryIso = "";
   private String simOperator = "";
   private String packageName = "";
   private Callback apiListener = null;
   /**
    * Monitor for the handoff between the first onLayout and init's waiting thread.
    */
   private Object dimensionsLock = new Object();
   
   
   public AdView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.context = context;
      setUp();
   }
   
   public AdView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.context = context;
      setUp();
   }
   
   public AdView(Context context) {
      super(context);
      this.context = context;
      setUp();
   }
   
   /**
    * Configures the WebView first, then reads device data. Each telephony lookup has its own try,
    * so one failure leaves only that field at its default.
    */
   private void setUp() {
      timestamp = new Date();
      setBackgroundColor(Color.TRANSPARENT);
      
      webView = new WebView(context);
      webView.setBackgroundColor(Color.TRANSPARENT);
      webView.setVerticalScrollBarEnabled(false);
      webView.setHorizontalScrollBarEnabled(false);
      webView.getSettings().setJavaScriptEnabled(true);
      webView.getSettings().setPluginsEnabled(true);
      webView.setWebChromeClient(new AdChromeClient());
      webView.setWebViewClient(new AdWebViewClient());
      webView.clearCache(true);
      // Consuming ACTION_MOVE stops the page from scrolling, while taps still reach the WebView.
      webView.setOnTouchListener(new OnTouchListener() {
         public final boolean onTouch(View view, MotionEvent motionevent) {
            return motionevent.getAction() == MotionEvent.ACTION_MOVE;
         }
      });
      
      
      TelephonyManager otm = null;
      packageName = context.getPackageName();
      
      try {
         otm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
      } catch (ClassCastException e) {
      }
      
      // When no telephony service is available, location is skipped as well, so the coordinates
      // stay at -1.
      if (otm != null) {
         try {
            // Reads only the cached last fix from the network provider and requests no updates, so
            // the value may be stale or null.
            location = ((LocationManager) context
                  .getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
         } catch (SecurityException e) {
            Log.e("BEGUN_AD","Security exception! Please verify, that you check ACCESS_COARSE_LOCATION permission");
         } catch(IllegalArgumentException e){
            
         }
         
         if(location != null) {
            try {
               longitude = location.getLongitude();
               latitude = location.getLatitude();
               accuracy = location.getAccuracy();
            } catch (Exception e) {
            }
         }
         
         try {
            // A null device id is stored as an empty string.
            deviceId = (otm.getDeviceId() != null ? otm.getDeviceId() : "");
         } catch (Exception e) {
         }
         
         try {
            operatorName = otm.getNetworkOperatorName();
         } catch (Exception e) {
         }
         
         try {
            operatorId = otm.getNetworkOperator();
         } catch (Exception e) {
         }
         
         try {
            countryIso = otm.getNetworkCountryIso();
         } catch (Exception e) {
         }
         
         try {
            networkType = otm.getNetworkType();
         } catch (Exception e) {
         }
         
         try {
            simOperator = otm.getSimOperator();
         } catch (Exception e) {
         }
         
         try {
            isRoaming = otm.isNetworkRoaming();
         } catch (Exception e) {
         }         
      }
   }
   
   /**
    * Call after construction and after setting fullScreenMode and onDebug. If the library is
    * already initialized, it only notifies the listener again.
    */
   public void init() {
      log("--- Begun Advertising / v.9 ---");
      log("_AdInit_: lon: " + Double.toString(longitude) + "; lat: " + Double.toString(latitude) + "; op: " + operatorName + "&ts=" + timestamp.toString());
      
      if (libraryHasInitialized) {
         if (apiListener != null) apiListener.init();
         return;
      }
      
      if (!fullScreenMode) {
         // Before the first layout, a background thread waits for onLayout's signal, computes the
         // size, then posts loadAdPage to the UI thread because the WebView must be used there.
         if (!haveDimensions) {
            (new Thread(new Runnable(){
               
               @Override
               public void run() {
                  log("Check dimensions");
                  synchronized(dimensionsLock) {
                     try {
                        // The loop re-tests the flag, so waiting is skipped if layout already
                        // happened before the lock was taken.
                        while (!haveDimensions)
                           dimensionsLock.wait();
                     } catch (InterruptedException e1) {
                        log("synchronized InterruptedException");
                        e1.printStackTrace();
                     }
                     
                     log("_advPosition_: l:" + layoutLeft + " t:" + layoutTop + " r:" + layoutRight + " b:" + layoutBottom);
                     
                     // Example: left 0, right 480, top 700, bottom 775 gives an ad size of 480 by
                     // 75.
                     AdView.this.adWidth=AdView.this.layoutRight-AdView.this.layoutLeft;
                     AdView.this.adHeight=AdView.this.layoutBottom-AdView.this.layoutTop;
                     
                     Activity myActivity = null;
                     
                     try {
                        myActivity = (Activity)AdView.this.getContext();
                     } catch (Exception e) {
                        log("Activity not found!");
                     }
                     
                     // If the context is not an Activity, the page is never loaded on this path.
                     if (myActivity != null) {
                        myActivity.runOnUiThread(new Runnable(){
                           
                           @Override
                           public void run() {
                              AdView.this.loadAdPage();
                           }
                        });
                     }
                  }
               }
            })).start();
         } else {
            AdView.this.adWidth=AdView.this.layoutRight-AdView.this.layoutLeft;
            AdView.this.adHeight=AdView.this.layoutBottom-AdView.this.layoutTop;
            loadAdPage();
         }
      } else {
         log("On FullScreen mode");
         // Turning zoom off and setting the initial scale to 100 makes the page render at 1:1
         // across the display.
         if (webView.getSettings().supportZoom()) {
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setSupportZoom(false);
         }
         webView.setInitialScale(100);
         Display mdisp = ((Activity)context).getWindowManager().getDefaultDisplay();
         // Uses the whole display size rather than this view's bounds.
         AdView.this.adWidth=mdisp.getWidth();
         AdView.this.adHeight=mdisp.getHeight();
         loadAdPage();
      }
   }
   
   /**
    * Sends one JavaScript call to the page, passing a JSON object built from params. Only "initAd"
    * fills additionalParams with the collected device data; for any other method it is sent as an
    * empty object. Example: method "show" with fullScreenMode on sends a fullScreenMode entry of
    * "true" plus an empty additionalParams.
    */
   public void api(String method, ArrayList<RequestParam> params) {
      JSONObject requestParams = new JSONObject();
      JSONObject additionalParams = new JSONObject();
      
      if (method.equals("initAd")) {
         String oname;
         try {
            // The encoding exception cannot occur for UTF-8, which every Java platform supports;
            // the raw value is the fallback.
            oname = URLEncoder.encode(operatorName, "UTF-8");
         } catch (UnsupportedEncodingException e2) {
            oname = operatorName;
         }
         String pName;
         try {
            pName = URLEncoder.encode(packageName, "UTF-8");
         } catch (UnsupportedEncodingException e1) {
            pName = packageName;
         }
         
         // Only the language code of the default locale is sent, for example "en".
         String userDevice = Locale.getDefault().getLanguage();
         
         
         try {
            additionalParams.put("lon", longitude);
            additionalParams.put("lat", latitude);
            additionalParams.put("acc", accuracy);
            additionalParams.put("opname", oname);
            additionalParams.put("opid", operatorId);
            additionalParams.put("packName", pName);
            additionalParams.put("mcc", countryIso);
            additionalParams.put("nettype", networkType);
            additionalParams.put("deviceid", deviceId);
            additionalParams.put("simopdata", simOperator);
            additionalParams.put("isroaming", isRoaming);
            additionalParams.put("ts", timestamp.getTime());
            additionalParams.put("lib_version", 9);
            additionalParams.put("layoutWidth", adWidth);
            additionalParams.put("layoutHeight", adHeight);
            additionalParams.put("loc", userDevice);
         } catch (JSONException e) {
         }
         

      }
      if (fullScreenMode) {
         // Copies the list before appending, so the caller's list is left unchanged.
         params = new ArrayList<RequestParam>(params);
         params.add(new RequestParam().setName("fullScreenMode").setValue("true"));
      }
      for(int i=0; i<params.size(); i++){
         RequestParam arrElem = params.get(i);
         try {
            // For duplicate names the later value overwrites the earlier one, and a caller
            // parameter named additionalParams is replaced below.
            requestParams.put(arrElem.getName(), arrElem.getValue());
         } catch (JSONException e) {
         }
      }
      
      //throw custom additional params
      try {
         requestParams.put("additionalParams", additionalParams);
      } catch (JSONException e) {
      }
      
      log("_call_js_: BegunM." + method +" "+ requestParams);
      // An empty method name skips the call, although it is still logged.
      if (method.length() > 0)
         try {
            webView.loadUrl("javascript:BegunM." + method + "("+requestParams+")");
         } catch (Exception e) {
            log("api error: " + e.getMessage());
         }
   }
   
   /**
    * Calls the page function with no arguments; the name is placed straight into the script, so it
    * must be a valid function name there.
    */
   public void api(String method) {
      
      log("_call_js_: " + method);
      if (method.length() > 0)
         try {
            webView.loadUrl("javascript:BegunM." + method + "()");
         } catch (Exception e) {
            log("api error: " + e.getMessage());
         }
   }
   
   
   public void setOnApiListener(Callback clbk) {
         apiListener = clbk;
   }
   
   /**
    * Records the bounds relative to the parent on every layout pass, but only the first pass sets
    * haveDimensions and wakes init's waiting thread.
    */
   protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);
      layoutLeft = left;
      layoutTop = top;
      layoutRight = right;
      layoutBottom = bottom;
      
      if (!haveDimensions) {
         haveDimensions = true;
         synchronized(dimensionsLock) {
            dimensionsLock.notify();
         }
      }
   }
   
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }
   
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
   }
   
   /**
    * Called directly rather than through navigation, so the check for the page address in
    * shouldOverrideUrlLoading does not apply here.
    */
   private void loadAdPage() {
      webView.loadUrl("https://apps.quavatia.ru/mobile/android.html");
   }
   
   private void log(String message) {
      if (onDebug) Log.d("BEGUN_AD", message);
   }
   
   /**
    * Detaches and destroys the WebView and nulls it, so a second call does nothing. Do not call
    * api or init after this.
    */
   public void destroy() {
      if (webView != null) {
         removeView(webView);
         webView.removeAllViews();
         webView.destroy();
         webView = null;
      }
   }
}
