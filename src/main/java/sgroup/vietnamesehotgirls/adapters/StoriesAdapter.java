/*
 * Feeds a ListView with story rows that show each story's id and title, taken from an in-memory
 * list. Callers grow that list with addData, empty it with clear and shrink it with delete, and
 * each of these calls notifyDataSetChanged after changing the list. getView reuses recycled rows
 * through a holder kept in the row's tag.
 */
package sgroup.vietnamesehotgirls.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import sgroup.vietnamesehotgirls.fun.R;
import sgroup.vietnamesehotgirls.objects.StoryObject;

/**
 * Story list adapter. It starts empty and uses each row's position as its item id.
 */
public class StoriesAdapter extends BaseAdapter {
	private Context _context;
	private ArrayList<StoryObject> _data;

	public StoriesAdapter(Context ct) {
		_context = ct;
		_data = new ArrayList<StoryObject>();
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
		// Item ids follow position, so they shift on delete: after the second of three stories is
		// removed, the former third row reports id 1.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.adapter_stories, null);
			viewHolder = new MyViewHolder();
			viewHolder.lblId = (TextView) convertView.findViewById(R.id.txtId);
			viewHolder.lblTitle = (TextView) convertView.findViewById(R.id.lblTitle);
			// The holder stored in the tag lets a recycled row skip the findViewById lookups, as
			// the else branch below does.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyViewHolder) convertView.getTag();
		}

		StoryObject obj = _data.get(position);
		if (obj != null) {
			viewHolder.lblId.setText(String.valueOf(obj.getId()));
			viewHolder.lblTitle.setText(obj.getTitle());
		}

		return convertView;
	}

	static class MyViewHolder {
		TextView lblId;
		TextView lblTitle;
	}

	public ArrayList<StoryObject> getData() {
		// Returns the adapter's own list, not a copy; changing it directly skips
		// notifyDataSetChanged, so the list view is not told.
		return _data;
	}

	/**
	 * Appends in the given order. Duplicates are not filtered out.
	 */
	public void addData(ArrayList<StoryObject> stories) {
		for (int i = 0; i < stories.size(); i++)
			_data.add(stories.get(i));
		this.notifyDataSetChanged();
	}

	public void clear() {
		_data.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Removes the first story with a matching id.
	 */
	public void delete(StoryObject story) {
		for (int i = 0; i < _data.size(); i++)
			if (_data.get(i).getId() == story.getId()) {
				_data.remove(i);
				break;
			}
		this.notifyDataSetChanged();
	}
}
