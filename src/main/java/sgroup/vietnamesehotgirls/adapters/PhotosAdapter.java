/*
 * Adapter for photo objects that inflates each cell from the photos layout and hands its thumbnail
 * to the shared stack image loader. The loader is keyed by photo id and given the photo URL as its
 * source. setData swaps in the caller's list and redraws.
 */
package sgroup.vietnamesehotgirls.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import sgroup.vietnamesehotgirls.fun.R;
import sgroup.vietnamesehotgirls.helpers.StackImageLoaderSingleton;
import sgroup.vietnamesehotgirls.objects.PhotoObject;

public class PhotosAdapter extends BaseAdapter {
	private Context _context;
	private ArrayList<PhotoObject> _data;

	public PhotosAdapter(Context ct) {
		_context = ct;
		_data = new ArrayList<PhotoObject>();
	}

	@Override
	public int getCount() {
		return _data.size();
	}

	@Override
	public Object getItem(int position) {
		return _data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id is not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.adapter_photos, null);
		}

		// No holder is kept, so the three child views are looked up again on every call, recycled
		// or not.
		ImageView imgThumb = (ImageView) v.findViewById(R.id.imgThumb);
		ProgressBar prbLoading = (ProgressBar) v.findViewById(R.id.prbLoading);
		TextView txtId = (TextView) v.findViewById(R.id.txtId);

		txtId.setText(String.valueOf(_data.get(position).getId()));
		StackImageLoaderSingleton.getInstance(_context).load(_data.get(position).getId(), imgThumb, prbLoading, _data.get(position).getUrl(), true, 100, 0, "PhotosAdapter");

		return v;
	}

	public void setData(ArrayList<PhotoObject> photos) {
		// Keeps the caller's list itself rather than a copy, so getData returns that same list.
		_data = photos;
		this.notifyDataSetChanged();
	}

	public ArrayList<PhotoObject> getData() {
		return _data;
	}
}
