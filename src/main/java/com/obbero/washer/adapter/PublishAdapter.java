/*
 * Adapter for picked images: one cell per path in the list plus a trailing add cell. Taps on an
 * image or the add cell report action 0 to MyClicker and delete taps report 1, with the position
 * stored as the view's tag.
 */
package com.obbero.washer.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.obbero.washer.MyClicker;
import com.obbero.washer.R;

import java.util.List;

public class PublishAdapter extends BaseAdapter implements View.OnClickListener {
	private List<String> list;
	private MyClicker myClicker;
	private LayoutInflater inflater;
	private Context context;
	private BitmapUtils bitmapUtils;

	public PublishAdapter(List<String> list, MyClicker myClicker, Context context) {
		super();
		this.list = list;
		this.myClicker = myClicker;
		this.context = context;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		// One extra cell for adding: 3 paths give 4 cells, with positions 0 to 2 as images and 3
		// as the add cell. Calling getItem at that last position throws IndexOutOfBoundsException.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a fresh cell and ignores convertView.
		ViewHolder holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.item_publish, null);
		holder.iv_addphoto = (ImageView) convertView.findViewById(R.id.iv_addphoto);
		holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
		// The add cell shows the add icon with no delete button and is hidden once the list holds
		// 9 paths. Other cells load their image from the path through BitmapUtils.
		if (position == list.size()) {
			holder.iv_addphoto.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_addpic_unfocused));
			holder.iv_delete.setVisibility(View.INVISIBLE);
			if (list.size() == 9) {
				holder.iv_addphoto.setVisibility(View.GONE);
			}
		} else {
			bitmapUtils.display(holder.iv_addphoto, list.get(position));
			holder.iv_delete.setVisibility(View.VISIBLE);
		}
		holder.iv_addphoto.setOnClickListener(this);
		holder.iv_delete.setOnClickListener(this);
		holder.iv_delete.setTag(position);
		holder.iv_addphoto.setTag(position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_addphoto:
			myClicker.myClick(v, 0);
			break;
		case R.id.iv_delete:
			myClicker.myClick(v, 1);
			break;
		}
	}

	public class ViewHolder {
		ImageView iv_addphoto;
		ImageView iv_delete;
	}
}
