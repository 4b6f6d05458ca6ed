/*
 * List adapter showing album objects in rows that reuse a holder stored as the view tag. Callers
 * replace, append to, clear or delete from the backing list, and each change calls
 * notifyDataSetChanged. Each visible row asks the shared stack image loader for its thumbnail,
 * keyed by album id.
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
import sgroup.vietnamesehotgirls.objects.AlbumObject;

public class AlbumsAdapter extends BaseAdapter {
	private Context _context;
	private ArrayList<AlbumObject> _data;

	public AlbumsAdapter(Context ct) {
		_context = ct;
		_data = new ArrayList<AlbumObject>();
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
		// Ids are positions, so an id changes whenever an earlier album is added or deleted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder viewHolder;
		// A fresh row is inflated and its child views are looked up once; a recycled row gets the
		// same holder back from its tag, which saves repeated findViewById calls.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.adapter_albums, null);
			viewHolder = new MyViewHolder();
			viewHolder.lblId = (TextView) convertView.findViewById(R.id.txtId);

			viewHolder.imgThumb = (ImageView) convertView.findViewById(R.id.imgThumb);
			viewHolder.prbLoading = (ProgressBar) convertView.findViewById(R.id.prbLoading);

			viewHolder.lblTitle = (TextView) convertView.findViewById(R.id.lblTitle);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyViewHolder) convertView.getTag(); // Get it back
		}

		AlbumObject obj = _data.get(position);
		if (obj != null) {
			viewHolder.lblId.setText(String.valueOf(_data.get(position).getId()));
			viewHolder.lblTitle.setText(_data.get(position).getTitle());
			// The album description, not a URL field, is what the loader receives as its source;
			// the id is its key.
			StackImageLoaderSingleton.getInstance(_context).load(_data.get(position).getId(), viewHolder.imgThumb, viewHolder.prbLoading, _data.get(position).getDescription(), true, 100, 50, "AlbumsAdapter");
		}

		return convertView;
	}

	static class MyViewHolder {
		TextView lblId;
		ImageView imgThumb;
		ProgressBar prbLoading;
		TextView lblTitle;
	}

	public void setData(ArrayList<AlbumObject> albums) {
		// Stores the caller's list itself, so addData, clear and delete later change that same
		// list.
		_data = albums;
		this.notifyDataSetChanged();
	}

	public ArrayList<AlbumObject> getData() {
		return _data;
	}

	public void addData(ArrayList<AlbumObject> albums) {
		for (int i = 0; i < albums.size(); i++)
			_data.add(albums.get(i));
		this.notifyDataSetChanged();
	}

	public void clear() {
		_data.clear();
		this.notifyDataSetChanged();
	}

	public void delete(AlbumObject album) {
		// Removes only the first album with a matching id, comparing ids with ==; the list is
		// refreshed even if none matched.
		for (int i = 0; i < _data.size(); i++)
			if (_data.get(i).getId() == album.getId()) {
				_data.remove(i);
				break;
			}
		this.notifyDataSetChanged();
	}
}
