/*
 * Tells the banner server that a banner was clicked; a thread of its own.
 */
package net.norridex.banners;

final class BannerClicker extends Thread{

	private int mId;
	private String mUuid, mProgramKey, mVersionKey, mActivityKey;

	BannerClicker(int mId, String mUuid, String mProgramKey, String mVersionKey, String mActivityKey){
		this.mId = mId;
		this.mUuid = mUuid;
		this.mProgramKey = mProgramKey;
		this.mVersionKey = mVersionKey;
		this.mActivityKey = mActivityKey;
	}

	@Override
	public void run() {
		NetworkUtils.get(NetworkUtils.API_URL + "bannerClicked"
				+ "&banner_id=" + mId
				+ NetworkUtils.reportParams(mUuid, mProgramKey, mVersionKey, mActivityKey));
	}
}
