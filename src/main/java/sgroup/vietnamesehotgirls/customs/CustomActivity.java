/*
 * Base activity that turns on the window's indeterminate progress indicator, lets callers show or
 * hide it through setLoading, and wires a banner ad whose close button slides the ad group away.
 * Subclasses supply initComponents, initData and setListeners; this class never calls them, so
 * each subclass picks their order.
 */
package sgroup.vietnamesehotgirls.customs;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import sgroup.vietnamesehotgirls.fun.R;

public abstract class CustomActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, hence before super.onCreate.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
	}

	public void setLoading(boolean setShow) {
		if (setShow) {
			setProgressBarIndeterminateVisibility(Boolean.FALSE);
			setProgressBarIndeterminateVisibility(Boolean.TRUE);
		} else {
			setProgressBarIndeterminateVisibility(Boolean.FALSE);
		}
	}

	/**
	 * Init ads in common
	 */
	protected void initAds() {
		AdView adview = (AdView) findViewById(R.id.adView);
		Button btnCloseAds = (Button) findViewById(R.id.btnCloseAds);
		// Layouts without the ad view or the close button skip ad loading entirely.
		if (adview != null && btnCloseAds != null) {
			AdRequest adRequest = new AdRequest();
			adview.loadAd(adRequest);

			btnCloseAds.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					View grpAds = findViewById(R.id.grpAds);
					Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_top_to_bottom);
					grpAds.setAnimation(ani);
					if (grpAds != null) {
						grpAds.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	protected abstract void initComponents();

	protected abstract void initData();

	protected abstract void setListeners();
}
