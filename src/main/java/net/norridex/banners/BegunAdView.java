/*
 * A Begun banner (ru.quavatia.adlib.AdView) for the banner place: it asks for an ad as soon as it
 * is made, and hides itself when Begun reports an error.
 */
package net.norridex.banners;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import ru.quavatia.adlib.AdView;
import ru.quavatia.adlib.Callback;
import ru.quavatia.adlib.RequestParam;

final class BegunAdView extends AdView{

	private static final String BEGUN_PAD_ID = "YOUR_BEGUN_PAD_ID";

	BegunAdView(Context context) {
		super(context);

		setOnApiListener(new Callback() {

			@Override
			public void init() {
				ArrayList<RequestParam> params = new ArrayList<RequestParam>();
				params.add(new RequestParam().setName("pad_id").setValue(BEGUN_PAD_ID));
				api("initAd", params);
			}

			@Override
			public void callback(String command, String data) {
				if (command.equals("AdError")){
					post(new Runnable() {

						@Override
						public void run() {
							setVisibility(View.GONE);
						}
					});
				}
			}
		});

		init();
	}
}
