package com.valrelia.android.model;

import android.content.Context;

import com.valrelia.android.utils.SerializationUtils;

public class ResetPwSwitchStore extends SecureStoreBase {
	
	public ResetPwSwitchStore(final Context context) {
		super(context, "reset_password", false);
	}
	
	public void saveSwitch(ResetPwSwitchModel user) {
		synchronized (ResetPwSwitchStore.class) {
			putValue("reset_pw_switch_info", SerializationUtils.serialize(user));
		}
	}

	public ResetPwSwitchModel getSwitchModel() {
		synchronized (ResetPwSwitchStore.class) {
			String userJsonStr = getValue("reset_pw_switch_info");
			return (ResetPwSwitchModel) SerializationUtils.deserialize(userJsonStr);
		}
	}

	public String getSwitchUrl() {
		synchronized (ResetPwSwitchStore.class) {
			String userJsonStr = getValue("reset_pw_switch_info");
			ResetPwSwitchModel model = (ResetPwSwitchModel) SerializationUtils.deserialize(userJsonStr);
			return model == null ? null : model.url;
		}
	}
}
