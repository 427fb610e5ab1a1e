package com.valrelia.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 
 * Toast工具
 * 
 */
public class ToastUtils {

	
	public static void showShortToast(Context context, int stringId){
		LayoutInflater inflater =  ((Activity)context).getLayoutInflater();
        View view=inflater.inflate(ResourceLookup.LayoutIds.layoutToastCustom, null);
        TextView textView=(TextView)view.findViewById(ResourceLookup.ViewIds.idToastText);
		textView.setText(stringId);
		Toast toast = Toast.makeText(context.getApplicationContext(), stringId, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(500);
		toast.setView(view);
		toast.show();
	}
	
	public static void showShortToast(Context context, String message){
		if (message != null && !message.equals("")) {
			LayoutInflater inflater =  ((Activity)context).getLayoutInflater();
	        View view=inflater.inflate(ResourceLookup.LayoutIds.layoutToastCustom, null);
	        TextView textView=(TextView)view.findViewById(ResourceLookup.ViewIds.idToastText);
			textView.setText(message);
			Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(500);
			toast.setView(view);
			toast.show();
		}
	}
	
    public static void showLongToast(Context context, int stringId) {
        LayoutInflater inflater =  ((Activity)context).getLayoutInflater();
        View view=inflater.inflate(ResourceLookup.LayoutIds.layoutToastCustom, null);
        TextView textView=(TextView)view.findViewById(ResourceLookup.ViewIds.idToastText);
        textView.setText(stringId);
        Toast toast = Toast.makeText(context.getApplicationContext(), stringId, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }

    public static void showLongToast(Context context, String message) {
        if (message != null && !message.equals("")) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View view = inflater.inflate(ResourceLookup.LayoutIds.layoutToastCustom, null);
            TextView textView = (TextView) view.findViewById(ResourceLookup.ViewIds.idToastText);
            textView.setText(message);
            Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(view);
            toast.show();
        }
    }

}
