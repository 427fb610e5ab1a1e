package com.valrelia.android.task;

import android.content.Context;
import android.os.Bundle;

import com.valrelia.android.DynamicLoader;
import com.valrelia.android.api.ValreLiaAuth;
import com.valrelia.android.callbacklistener.TaskCallBackListener;

/**
 * Logs in with a Google or Facebook account (channel_type 1 or 2); "auth" out.
 */
public class ChannelLoginTask extends BaseTask<Void, Void, Bundle> {

	public ChannelLoginTask(Context context, TaskCallBackListener callBackListener, Bundle params) {
		super(context, callBackListener, params);
	}

	@Override
	protected Bundle doInBackground(Void... params) {
		try {
			ValreLiaAuth auth = DynamicLoader.authApi.loginByChannel(mContext, mBundle.getString("channel_user_id"),
					mBundle.getString("access_key"), mBundle.getString("google_code"), mBundle.getString("refresh_token"),
					mBundle.getInt("channel_type"));
			mBundle.putParcelable("auth", auth);
		} catch (Exception e) {
			setError(e);
		}
		return mBundle;
	}
}
