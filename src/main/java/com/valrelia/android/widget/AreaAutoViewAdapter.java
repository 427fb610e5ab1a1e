package com.valrelia.android.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrelia.android.model.CountryCode;
import com.valrelia.android.utils.ResourceLookup.LayoutIds;
import com.valrelia.android.utils.ResourceLookup.ViewIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 区号下拉列表（AreaPickerPopup）
 */
public class AreaAutoViewAdapter extends BaseAdapter {

	public List<CountryCode> mList = new ArrayList<CountryCode>();
	private Context context;

	public AreaAutoViewAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, LayoutIds.popTelCodeItem, null);
		}
		((TextView) convertView.findViewById(ViewIds.popTelCodeItemContent)).setText(mList.get(position).getDisplayText());
		return convertView;
	}
}
