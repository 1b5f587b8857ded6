/*
 * Full-screen ad view: a WebView that loads the ad page and gives it AdvClientAPI as the
 * JavaScript interface "AdvClientAPI". The page sets the config and the market link, shows the
 * banner and ends it (close, timer, no ad); the view reports all of this to its AdvListener.
 * A link followed from the shown banner is the ad click.
 */
package com.zalvotix.adv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class AdvView extends WebView
{
  public enum ErrorCode
  {
    NO_FILL,
    NETWORK_ERROR
  }

  private static final String AD_URL = "http://api.example/apis/api_adv.php?action=getFullScreenBanner";

  boolean bannerRequested = false;
  AdvListener mAdvListener;

  private AdvClientAPI mClientAPI;
  private String mMarketUrl;
  private boolean mShown = false;
  // seconds the banner stays before it ends by itself; 0: until the page ends it
  private int mTimer = 0;

  private final Runnable mTimerEnd = new Runnable()
  {
    @Override
    public void run()
    {
      if(mShown)
        mClientAPI.showEnd(AdvClientAPI.TIMER_END);
    }
  };

  public AdvView(Context context)
  {
    super(context);

    setVisibility(View.INVISIBLE);
    setBackgroundColor(0);
    setVerticalScrollBarEnabled(false);
    setHorizontalScrollBarEnabled(false);
    getSettings().setJavaScriptEnabled(true);
    mClientAPI = new AdvClientAPI(this);
    addJavascriptInterface(mClientAPI, "AdvClientAPI");
    setWebViewClient(new WebViewClient()
    {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url)
      {
        if(!mShown)
          return false;

        if(mAdvListener != null)
          mAdvListener.onAdClick(mMarketUrl != null ? mMarketUrl : url);
        return true;
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
      {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.d("AdvView", "error " + errorCode + " : " + description);
        if(bannerRequested)
        {
          bannerRequested = false;
          if(mAdvListener != null)
            mAdvListener.onFailedToReceiveAd(ErrorCode.NETWORK_ERROR);
          hide(3);
        }
      }
    });
  }

  public void setAdvListener(AdvListener listener)
  {
    mAdvListener = listener;
  }

  // Loads the ad page for the program; the page answers through AdvClientAPI
  public void requestBanner(String programKey, String userUuid, String activityKey)
  {
    bannerRequested = true;
    loadUrl(AD_URL
        + "&program_key=" + encode(programKey)
        + "&user_uuid=" + encode(userUuid)
        + "&activity_key=" + encode(activityKey)
        + "&api_version=2.2");
  }

  // reason: 0 closed by the user, 2 timer ended, 3 no ad
  void hide(final int reason)
  {
    runOnUi(new Runnable()
    {
      @Override
      public void run()
      {
        Log.d("AdvView", "hide : " + reason);
        mShown = false;
        removeCallbacks(mTimerEnd);
        stopLoading();
        setVisibility(View.GONE);
      }
    });
  }

  // config: JSON from the page, {"market_url": "...", "timer": seconds}, both optional
  void setConfig(String config)
  {
    Log.d("AdvView", "setConfig : " + config);
    try
    {
      JSONObject json = new JSONObject(config);
      if(json.has("market_url"))
        setMarketUrl(json.getString("market_url"));
      mTimer = json.optInt("timer", 0);
    }
    catch(JSONException e)
    {
      e.printStackTrace();
    }
  }

  void setMarketUrl(String marketUrl)
  {
    mMarketUrl = marketUrl;
  }

  void showBanner()
  {
    runOnUi(new Runnable()
    {
      @Override
      public void run()
      {
        mShown = true;
        setVisibility(View.VISIBLE);
        if(mTimer > 0)
          postDelayed(mTimerEnd, mTimer * 1000L);
        if(mAdvListener != null)
          mAdvListener.onDisplayAd();
      }
    });
  }

  // page calls come on the JavaScript thread; the view is changed on the UI thread
  private void runOnUi(Runnable task)
  {
    if(Looper.myLooper() == Looper.getMainLooper())
      task.run();
    else
      post(task);
  }

  private static String encode(String value)
  {
    if(value == null)
      return "";
    try
    {
      return URLEncoder.encode(value, "UTF-8");
    }
    catch(UnsupportedEncodingException e)
    {
      return value;
    }
  }
}
