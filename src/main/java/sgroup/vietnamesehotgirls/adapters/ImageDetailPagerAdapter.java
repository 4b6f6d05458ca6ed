/*
 * Pager adapter that builds one zoomable photo page per photo and loads each full image through
 * the shared queue image loader. Each page's gesture view reports boundary changes back here, and
 * the adapter forwards them to the activity's enableFling, so paging swipes follow the zoom view's
 * boundary state. Leaving a page clears the loader's download queue and removes the page from the
 * container.
 */
package sgroup.vietnamesehotgirls.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.polites.android.GestureImageView;
import com.polites.android.OnReachBoundaryListener;

import java.util.ArrayList;

import sgroup.vietnamesehotgirls.fun.ImageDetailActivity;
import sgroup.vietnamesehotgirls.fun.R;
import sgroup.vietnamesehotgirls.helpers.QueueImageLoaderSingleton;
import sgroup.vietnamesehotgirls.objects.PhotoObject;

public class ImageDetailPagerAdapter extends PagerAdapter implements OnReachBoundaryListener {
	ArrayList<PhotoObject> _data;
	ImageDetailActivity _activity;

	public ImageDetailPagerAdapter(ImageDetailActivity activity) {
		_activity = activity;
		_data = new ArrayList<PhotoObject>();
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.adapter_image_detail, null);

		GestureImageView imgMainImage = (GestureImageView) layout.findViewById(R.id.imgMainImage);
		ProgressBar prbLoading = (ProgressBar) layout.findViewById(R.id.prbLoading);
		
		TextView txtId = (TextView) layout.findViewById(R.id.txtId);
		// The label reads H_ plus the id; for example, id 42 gives H_42.
		txtId.setText("H_" + String.valueOf(_data.get(position).getId()));

		QueueImageLoaderSingleton.getInstance(container.getContext()).load(String.valueOf(_data.get(position).getId()), imgMainImage, prbLoading, _data.get(position).getUrl());
		
		imgMainImage.setOnReachBoundaryListener(this);
		
		
		container.addView(layout);

		return layout;
	}

	@Override
	public int getCount() {
		return _data.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// One-based counter, so position 2 of 10 photos shows 3/10.
		return (position + 1) + "/" + _data.size();
	}

	public void setData(ArrayList<PhotoObject> photos) {
		_data = photos;
		this.notifyDataSetChanged();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated layout itself as the page key, so an identity
		// comparison is enough.
		return view == object;
	}
	
	public void refresh(int pos){
		this.notifyDataSetChanged();
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		// The call names no page, so whatever the loader has queued is cleared, not only this
		// page's request.
		QueueImageLoaderSingleton.getInstance(_activity).clearDownloadQueue(); //If a long image is loading
		System.gc(); // free image memory when leaving the page
		if(object instanceof ImageView){
			((ImageView)object).getDrawingCache().recycle();
		}

		container.removeView((View) object);
	}

	
	
	@Override
	public void onReachBoundary(boolean reachBoundary) {
		// Passes the boundary flag straight through, so the activity decides what enabling fling
		// means.
		_activity.enableFling(reachBoundary);
	}
}
