package com.valrelia.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.valrelia.android.api.ValreLiaExceptionCode;
import com.valrelia.android.callbacklistener.TaskCallBackListener;
import com.valrelia.android.utils.LogUtils;
import com.valrelia.android.utils.ResourceLookup;

/**
 * A task of SdkTaskHelper: works on mBundle in the background and hands it to the listener,
 * to onFailed (with "e_code" and "message") when setError was called, else to onSuccess.
 */
public abstract class BaseTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	protected Context mContext;
	protected TaskCallBackListener mListener;
	protected Bundle mBundle;
	private boolean failed;

	public BaseTask(Context context, TaskCallBackListener callBackListener, Bundle params) {
		this.mContext = context;
		this.mListener = callBackListener;
		this.mBundle = params == null ? new Bundle() : params;
	}

	protected void setError(int code, String message) {
		failed = true;
		mBundle.putInt("e_code", code);
		mBundle.putString("message", message);
	}

	/**
	 * the error of a server call: the server's code with the text the SDK maps it to, or, when no server
	 * answered, -1 and "please check the network"
	 */
	protected void setError(Exception e) {
		LogUtils.printExceptionStackTrace(e);
		if (e instanceof ValreLiaExceptionCode) {
			ValreLiaExceptionCode ex = (ValreLiaExceptionCode) e;
			setError(ex.mCode, ex.mCode != -1 ? ValreLiaExceptionCode.getErrorMessage(ex.mCode) : ex.getMessage());
		} else {
			setError(-1, ResourceLookup.resources.getString(ResourceLookup.StringIds.pleaseCheckNet));
		}
	}

	@Override
	protected void onPreExecute() {
		if (mListener != null) {
			mListener.onStart();
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		if (mListener == null) {
			return;
		}
		if (failed) {
			mListener.onFailed(mBundle);
		} else {
			mListener.onSuccess(mBundle);
		}
		mListener.onFinish();
	}
}
