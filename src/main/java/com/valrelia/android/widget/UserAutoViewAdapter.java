package com.valrelia.android.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrelia.android.utils.ListPopupWindow;
import com.valrelia.android.utils.ResourceLookup.LayoutIds;
import com.valrelia.android.utils.ResourceLookup.ViewIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 已保存账号下拉列表（每项带删除按钮）
 */
public class UserAutoViewAdapter extends ListPopupWindow.ListDataAdapter {

	public interface DelOnClickListener {
		void delOnClick(View v, int position);
	}

	public List<String> mList = new ArrayList<String>();
	private Context context;
	private DelOnClickListener delOnClickListener;

	public UserAutoViewAdapter(Context context) {
		this.context = context;
	}

	public void setDelOnClickListener(DelOnClickListener listener) {
		this.delOnClickListener = listener;
	}

	@Override
	protected List<?> getDataList() {
		return mList;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, LayoutIds.itemUserAuto, null);
		}
		((TextView) convertView.findViewById(ViewIds.idItemUserautoUser)).setText(mList.get(position));
		convertView.findViewById(ViewIds.idItemUseraotuDel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (delOnClickListener != null) {
					delOnClickListener.delOnClick(v, position);
				}
			}
		});
		return convertView;
	}
}
