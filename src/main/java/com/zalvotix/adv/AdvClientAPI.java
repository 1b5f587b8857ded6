/*
 * Exposes methods that web page JavaScript calls through Android's @JavascriptInterface bridge,
 * forwarding each to the wrapped AdvView. showEnd is the one with logic: it clears the view's
 * bannerRequested flag, notifies any registered listener of a fill failure or a close, then hides
 * the view with a reason code.
 */
package com.zalvotix.adv;

import android.util.Log;
import android.webkit.JavascriptInterface;

public class AdvClientAPI
{
  private AdvView mWebView;

  /**
   * Flag values the page passes to showEnd; NO_AD is reported as a failure, every other value as a
   * close.
   */
  public static final int CLOSE_PRESS = 0;
  public static final int NO_AD = 1;
  public static final int TIMER_END = 2;
  
  public AdvClientAPI(AdvView webView)
  {
    mWebView = webView;
  }
  
  @JavascriptInterface
  public void showPassKey()
  {
    
  }
  
  @JavascriptInterface
  public void setTimer()
  {
    
  }
  
  @JavascriptInterface
  public void showEnd(int flag)
  {
    mWebView.bannerRequested = false;

    if(flag == NO_AD)
    {
      if(mWebView.mAdvListener != null)
        mWebView.mAdvListener.onFailedToReceiveAd(AdvView.ErrorCode.NO_FILL);
    }
    else
    {
      // Any flag other than NO_AD reaches the listener unchanged, e.g. an unknown value 5 becomes
      // onCloseAd(5).
      if(mWebView.mAdvListener != null)
        mWebView.mAdvListener.onCloseAd(flag);      
    }
    
    // map the close flag to the view's hide reason code
    switch(flag)
    {
    // Flag values outside 0–2 match no case, so hide is never called for them.
    case CLOSE_PRESS:
      mWebView.hide(0);
      break;
    case TIMER_END:
      mWebView.hide(2);
      break;
    case NO_AD:
      mWebView.hide(3);
      break;
    }
  }
  
  @JavascriptInterface
  public void setConfig(String config)
  {
    if(mWebView != null)
      mWebView.setConfig(config);
  }

  @JavascriptInterface
  public void setURN(String marketUrl)
  {
    if(mWebView != null)
      mWebView.setMarketUrl(marketUrl);
    Log.d("AdvView", "setURN : "+ marketUrl);      
  }
  
  @JavascriptInterface
  public void showBanner()
  {
    if(mWebView != null)
      mWebView.showBanner();
  }
}
