/*
 * Callbacks about ad fill failure, display, clicks and closing.
 */
package com.zalvotix.adv;

public interface AdvListener
{
  public void onFailedToReceiveAd(AdvView.ErrorCode error); 
  public void onDisplayAd();
  public void onAdClick(String  marketUrl);
  public void onCloseAd(int reason);
}
