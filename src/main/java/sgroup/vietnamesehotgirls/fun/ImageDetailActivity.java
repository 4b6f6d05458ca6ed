/*
 * Shows a swipeable pager of photos passed in by intent, starting at a given index, with a
 * floating set of actions for the photo on screen. The Function button toggles five action buttons
 * with spin-and-slide animations. The other buttons save, set as wallpaper, share, reload the page
 * or open feedback, each for the photo at _pos, which the page listener keeps in step with the
 * pager. A long press on an action button shows its name. Screen size is written into the shared
 * config on resume, and the image loader cache is emptied on stop.
 */
package sgroup.vietnamesehotgirls.fun;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import sgroup.vietnamesehotgirls.adapters.ImageDetailPagerAdapter;
import sgroup.vietnamesehotgirls.customs.CustomActivity;
import sgroup.vietnamesehotgirls.customs.CustomViewPager;
import sgroup.vietnamesehotgirls.helpers.FileHelper;
import sgroup.vietnamesehotgirls.helpers.ImageHelper;
import sgroup.vietnamesehotgirls.helpers.QueueImageLoaderSingleton;
import sgroup.vietnamesehotgirls.helpers.UserProfileSingleton;
import sgroup.vietnamesehotgirls.objects.PhotoObject;

public class ImageDetailActivity extends CustomActivity implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Photo list from the intent; it is handed to the adapter as is, so a list index is also a
	 * pager page index.
	 */
	private ArrayList<PhotoObject> _photos;
	/**
	 * Index of the photo on screen. It starts from PHOTO_POS (0 if absent) and is updated on each
	 * page change, so every action targets the visible photo.
	 */
	private int _pos;
	private ImageDetailPagerAdapter _pagerAdapter;
	private CustomViewPager _pager;
	private Button btnFunction, btnFeedback, btnSave, btnShare,btnRefresh,btnWallpaper;
	/**
	 * Whether the five action buttons are shown; it starts false, so the first Function press runs
	 * the show branch.
	 */
	private boolean _isFunctionShowed;
	RotateAnimation rotate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_image_detail);
	    
	    // initData must run first because initComponents hands _photos and _pos to the pager, and
	    // setListeners needs the views found by initComponents.
	    initData();
	    initComponents();
	    setListeners();
	    initAds();
	}

	@Override
	protected void initData() {
		Intent i = getIntent();
		_photos = (ArrayList<PhotoObject>) i.getSerializableExtra("PHOTOS");
		_pos = i.getIntExtra("PHOTO_POS", 0);
	}

	@Override
	protected void initComponents() {
		_pager = (CustomViewPager) findViewById(R.id.pager);
		_pagerAdapter = new ImageDetailPagerAdapter(this);
		_pagerAdapter.setData(_photos);
		_pager.setAdapter(_pagerAdapter);
		_pager.setCurrentItem(_pos);
		// Keeps one page on each side of the current one alive, so neighbouring photos are ready
		// when swiping.
		_pager.setOffscreenPageLimit(1);
		
		btnFunction = (Button) findViewById(R.id.btnFunction);
		btnFeedback = (Button) findViewById(R.id.btnFeedback);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnShare = (Button) findViewById(R.id.btnShare);
		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnWallpaper = (Button) findViewById(R.id.btnWallpaper);
	}

	@Override
	protected void setListeners() {
		btnFunction.setOnClickListener(this);
		btnFeedback.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
		btnWallpaper.setOnClickListener(this);
		
		// The Function button gets no long-click listener, so onLongClick only ever sees the five
		// action buttons.
		btnFeedback.setOnLongClickListener(this);
		btnSave.setOnLongClickListener(this);
		btnShare.setOnLongClickListener(this);
		btnRefresh.setOnLongClickListener(this);
		btnWallpaper.setOnLongClickListener(this);
		_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				_pos = position;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	@Override
	public void onResume() {
		// Reads the current display size on every resume and stores width and height in the shared
		// config before the rest of resume handling runs.
		DisplayMetrics displaymetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	    UserProfileSingleton.getConfig(ImageDetailActivity.this).setScreenWidth(displaymetrics.widthPixels);
	    UserProfileSingleton.getConfig(ImageDetailActivity.this).setScreenHeight(displaymetrics.heightPixels);
		super.onResume();
	}
	
	@Override
	public void onStop() {
		// Empties the image loader cache whenever the activity leaves the screen.
		QueueImageLoaderSingleton.getInstance(this).clearAllCache();
		super.onStop();
	}
	
	/**
	 * Turns swiping between photos on or off on the custom pager; it can be called from outside to
	 * lock or unlock paging.
	 */
	public void enableFling(boolean enabled) {
		_pager.setPagingEnabled(enabled);
	}

	@Override
	public void onClick(View v) {
		// Every click, including Function, first gives the pressed button a short wiggle.
		setAnimationClick(v);
		if (v.getId() == R.id.btnFunction) {
			if (_isFunctionShowed) {
				// Hide branch: each button gets the spin-and-slide animation and is then set GONE
				// straight away.
				setAnimationHide(btnSave);
				setAnimationHide(btnShare);
				setAnimationHide(btnFeedback);
				setAnimationHide(btnWallpaper);
				setAnimationHide(btnRefresh);
				
				
				btnSave.setVisibility(View.GONE);
				btnShare.setVisibility(View.GONE);
				btnFeedback.setVisibility(View.GONE);
				btnWallpaper.setVisibility(View.GONE);
				btnRefresh.setVisibility(View.GONE);
				_isFunctionShowed = false;
			}
			else {
				// Show branch: buttons are made visible before the animations are attached, so
				// each one spins once while sliding from a quarter of the parent's width to the
				// right back to its place.
				btnSave.setVisibility(View.VISIBLE);
				btnShare.setVisibility(View.VISIBLE);
				btnFeedback.setVisibility(View.VISIBLE);
				btnWallpaper.setVisibility(View.VISIBLE);
				btnRefresh.setVisibility(View.VISIBLE);
				
				setAnimationShow(btnSave);
				setAnimationShow(btnShare);
				setAnimationShow(btnFeedback);
				setAnimationShow(btnWallpaper);
				setAnimationShow(btnRefresh);
				_isFunctionShowed = true;
			}
		}else if (v.getId() == R.id.btnRefresh){
			// Asks the adapter to reload only the page at _pos.
			_pagerAdapter.refresh(_pos);
		}else if (v.getId() == R.id.btnSave) {
			// The stored image name is "H_" plus the photo id, so id 42 gives H_42. Wallpaper and
			// share use the same name, and the helper's boolean result picks the success or
			// failure toast.
			if (FileHelper.copyFromInternalToExtenal(this, "H_" + String.valueOf(_photos.get(_pos).getId())))
				Toast.makeText(this, getString(R.string.alert_save_image_success), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this, getString(R.string.alert_save_image_fail), Toast.LENGTH_SHORT).show();
		}
		else if (v.getId() == R.id.btnWallpaper) {
			if (ImageHelper.setWallpaper(this, "H_" + String.valueOf(_photos.get(_pos).getId())))
				Toast.makeText(this, getString(R.string.alert_set_wallpaper_success), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this, getString(R.string.alert_set_wallpaper_fail), Toast.LENGTH_SHORT).show();
		}
		else if (v.getId() == R.id.btnFeedback) {
			Intent intent = new Intent(this, FeedbackActivity.class);
			intent.putExtra("FEEDBACK", 1);
			// Feedback type 1, with content that names the picture H_<id>, the same label as the
			// stored file.
			intent.putExtra("CONTENT", getString(R.string.picture_value) + " H_" + String.valueOf(_photos.get(_pos).getId()));
			startActivity(intent);
		}
		else if (v.getId() == R.id.btnShare){
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
	        share.setType("image/jpeg");
	        // Share streams the file H_<id> from the app's internal files directory as a JPEG and
	        // always goes through a chooser.
	        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(getFilesDir().getAbsolutePath() + File.separator +  "H_" + String.valueOf(_photos.get(_pos).getId()))));
	        startActivity(Intent.createChooser(share, getString(R.string.chooser_title)));
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Stays empty for any view not matched below.
		String functionName = "";
		if (v.getId() == R.id.btnRefresh){
			functionName = getString(R.string.function_refresh);
		}
		else if (v.getId() == R.id.btnSave) {
			functionName = getString(R.string.function_save);
		}
		else if (v.getId() == R.id.btnWallpaper) {
			functionName = getString(R.string.function_set_wallpaper);
		}
		else if (v.getId() == R.id.btnFeedback) {
			functionName = getString(R.string.function_feedback);
		}
		else if (v.getId() == R.id.btnShare){
			functionName = getString(R.string.function_share);
		}
		
		Toast t = Toast.makeText(this, functionName, Toast.LENGTH_SHORT);
		// The long-press toast is pinned to the top of the screen. Returning true consumes the
		// press, so no click follows it.
		t.setGravity(Gravity.TOP, 0, 0);
		t.show();
		return true;
	}
	
	private void setAnimationHide(View v) {
		// One full 360° turn around the view's centre over 500 ms.
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);     
        rotate.setStartOffset(0);
        rotate.setDuration(500);     
        AnimationSet as = new AnimationSet(true);
        as.addAnimation(rotate);
        // Moves along x from the view's place to a quarter of the parent's width to the right,
        // with y unchanged, running alongside the rotation.
        TranslateAnimation trans1 = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.25f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        trans1.setDuration(500);
        as.addAnimation(trans1);
        // Fill-before applies the first frame (no offset, no rotation) before the set starts.
        as.setFillEnabled(true);
        as.setFillBefore(true);
        v.setAnimation(as);
	}
	
	private void setAnimationShow(View v) {
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);     
        rotate.setStartOffset(0);
        rotate.setDuration(500);     
        AnimationSet as = new AnimationSet(true);
        as.addAnimation(rotate);
        // Mirror of the hide slide: it starts a quarter of the parent's width to the right and
        // ends at the view's own place.
        TranslateAnimation trans1 = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.25f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        trans1.setDuration(500);
        trans1.setStartOffset(0);
        as.addAnimation(trans1);
        as.setFillEnabled(true);
        as.setFillBefore(true);
        v.setAnimation(as);
	}
	
	private void setAnimationClick(View v) {
		// Four ±20° rotations about the centre overlap in one set. rotate4 starts at 50 ms and
		// lasts 150 ms, so it ends last and the whole wiggle lasts 200 ms.
		RotateAnimation rotate1 = new RotateAnimation(0, 20, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);     
        rotate1.setStartOffset(0);
        rotate1.setDuration(50);
        RotateAnimation rotate2 = new RotateAnimation(0, -20, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);     
        rotate2.setStartOffset(50);
        rotate2.setDuration(50);
        RotateAnimation rotate3 = new RotateAnimation(0, 20, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);     
        rotate3.setStartOffset(0);
        rotate3.setDuration(100);
        RotateAnimation rotate4 = new RotateAnimation(0, -20, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);     
        rotate4.setStartOffset(50);
        rotate4.setDuration(150);
        AnimationSet as = new AnimationSet(true);
        as.addAnimation(rotate1);
        as.addAnimation(rotate2);
        as.addAnimation(rotate3);
        as.addAnimation(rotate4);
        v.setAnimation(as);
        // setAnimation only schedules the animation for the view's next draw; toggling visibility
        // forces that redraw so the wiggle plays now.
        v.setVisibility(View.GONE);
        v.setVisibility(View.VISIBLE);
	}
}
