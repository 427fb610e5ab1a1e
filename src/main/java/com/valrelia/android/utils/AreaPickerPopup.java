/*
 * Shows a drop-down list of the entries in CountryCodeTable.countries under an anchor view and
 * writes the chosen entry's display text into a TextView. The PopupWindow and its adapter are
 * built lazily on the first show() and reused afterwards. Each show() recomputes the size from
 * widthView's current width and three quarters of parentView's height. A tap records the position
 * in CountryCodeTable.lastCountryId and hides the popup. release() drops the window so that the
 * next show() builds it again.
 */
package com.valrelia.android.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valrelia.android.widget.AreaAutoViewAdapter;

public class AreaPickerPopup {
    private PopupWindow popupWindow;
    private Context context;
    private View parentView;
    private View widthView;
    private AreaAutoViewAdapter adapter;

    private TextView selectedTextView;

    private View anchorView;
    public AreaPickerPopup(Context context, TextView selectedTextView, View anchorView, View parentView, View widthView){
        this.context = context;
        this.selectedTextView = selectedTextView;
        this.anchorView = anchorView;
        this.parentView = parentView;
        this.widthView = widthView;
    }

    public void show(){
        // Calling show() again while the popup is visible does nothing, so drop-downs are never
        // stacked.
        if(popupWindow != null && popupWindow.isShowing()){
            return;
        }
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(context).inflate(
                    ResourceLookup.LayoutIds.usernameList, null);
            ListView mListView = (ListView) contentView.findViewById(ResourceLookup.ViewIds.idUsernameList);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // adapter is assigned a few lines below, before the list can be shown, so it
                    // is set by the time any click arrives.
                    String value = adapter.mList.get(position).getDisplayText();
                    selectedTextView.setText(value + "");
                    // The value stored is the list position, which lines up with
                    // CountryCodeTable.countries because the adapter copies that list in order.
                    CountryCodeTable.lastCountryId = position;
                    hide();
                }
            });
            adapter = new AreaAutoViewAdapter(context);
            mListView.setAdapter(adapter);
            adapter.mList.addAll(CountryCodeTable.countries);
            adapter.notifyDataSetChanged();
            popupWindow = new PopupWindow(contentView,
                    widthView.getWidth(), (int)(parentView.getHeight() * 0.75d));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        }
        // The size is reapplied on every show so a parent resized since the window was built is
        // followed; for example, a parent 1600 px high gives a 1200 px popup.
        popupWindow.setWidth(widthView.getWidth());
        popupWindow.setHeight((int)(parentView.getHeight() * 0.75d));
        popupWindow.update();
        popupWindow.showAsDropDown(anchorView);
    }

    public void hide(){
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Unlike hide(), this clears the reference, so the next show() re-inflates the layout and
     * fills a new adapter from CountryCodeTable.countries.
     */
    public void release(){
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
