/*
 * Wraps a PopupWindow around an inflated ListView. Construct it to inflate the layout, call
 * setAdapterAndCallback to attach data and click handling, then call showDropDown or
 * showDropDownWithDismiss to show it 5 px under an anchor. Each show creates a new PopupWindow
 * over the same content view, as wide as the anchor. Its height comes from the parent or from
 * ListViewUtils. Tapping an item passes that item from the adapter's data list, and its position,
 * to the callback, then dismisses the window.
 */
package com.valrelia.android.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

public class ListPopupWindow {

    /**
     * Receives the tapped element of the adapter's data list and its position.
     */
    public interface ItemCallback {
        public abstract void onCallBack(Object data, int position);
    }

    /**
     * getDataList() must return the list the adapter renders, because the click handler indexes it
     * with the clicked row position.
     */
    public static abstract class ListDataAdapter extends BaseAdapter{
        protected abstract List<?> getDataList();
    }

    public interface DismissListener{
        void onDismiss();
    }

    private PopupWindow popupWindow;
    private ItemCallback callback;
    private Context context;
    private View contentView;
    private ListDataAdapter adapter;
    private ListView listView;

    public ListPopupWindow(Context context){
        this.context = context;

        this.initView();
    }

    private void initView(){
        // The content view and list are inflated once here and reused by every show.
        contentView = View.inflate(context, ResourceLookup.LayoutIds.popTelCodeLayout, null);
        listView = (ListView) contentView.findViewById(ResourceLookup.ViewIds.popTelCodeListview);
    }

    public void refresh(){
        // Re-applies the current window state; does nothing before the first show.
        if(popupWindow != null){
            popupWindow.update();
        }
    }

    public void showDropDown(View anchorView, View parent){
        if(parent != null) {
            // Uses the full parent height here, whereas showDropDownWithDismiss uses half of it.
            popupWindow = new PopupWindow(contentView, anchorView.getWidth(), parent.getHeight());
        }else{
            // With no parent, the height is the value returned by
            // ListViewUtils.setListViewHeightBasedOnChildren for the list, so the adapter should
            // be attached first.
            popupWindow = new PopupWindow(contentView, anchorView.getWidth(),
                    ListViewUtils.setListViewHeightBasedOnChildren(listView));
        }

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.update();
        // Offsets are in pixels: 0 horizontally and 5 below the anchor.
        popupWindow.showAsDropDown(anchorView, 0, 5);
    }

    public void showDropDownWithDismiss(View anchorView, View parent, final DismissListener dismissListener){
        if(parent != null) {
            // A parent 1200 px high gives a 600 px popup.
            popupWindow = new PopupWindow(contentView, anchorView.getWidth(), (int)(parent.getHeight() * 0.5f));
        }else{
            popupWindow = new PopupWindow(contentView, anchorView.getWidth(),
                    ListViewUtils.setListViewHeightBasedOnChildren(listView));
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Any dismissal, including an outside touch or an item tap, reaches dismissListener, which
        // must not be null.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissListener.onDismiss();
            }
        });
        popupWindow.update();
        popupWindow.showAsDropDown(anchorView, 0, 5);
    }

    public void setAdapterAndCallback(ListDataAdapter adapter, ItemCallback callback){
        this.callback = callback;
        this.adapter = adapter;
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<?> list = ListPopupWindow.this.adapter.getDataList();
                // callback must be non-null; taps can only happen after a show, so popupWindow is
                // set by then.
                ListPopupWindow.this.callback.onCallBack(list.get(position), position);
                // Dismisses the most recently created window.
                popupWindow.dismiss();
            }
        });
    }
}
