/*
 * Stores one serialized ResetPwSwitchModel under a single key of the "reset_password" secure
 * store.
 */
package com.valrelia.android.model;

import android.content.Context;

import com.valrelia.android.utils.SerializationUtils;

public class ResetPwSwitchStore extends SecureStoreBase {
	
	public ResetPwSwitchStore(final Context context) {
		super(context, "reset_password", false);
	}
	
	public void saveSwitch(ResetPwSwitchModel model) {
		// All three methods lock on the class object, so reads and writes are serialized across
		// every instance.
		synchronized (ResetPwSwitchStore.class) {
			putValue("reset_pw_switch_info", SerializationUtils.serialize(model));
		}
	}

	public ResetPwSwitchModel getSwitchModel() {
		synchronized (ResetPwSwitchStore.class) {
			String stored = getValue("reset_pw_switch_info");
			return SerializationUtils.deserialize(stored);
		}
	}

	public String getSwitchUrl() {
		synchronized (ResetPwSwitchStore.class) {
			String stored = getValue("reset_pw_switch_info");
			ResetPwSwitchModel model = SerializationUtils.deserialize(stored);
			// Returns null when deserialization yields no model.
			return model == null ? null : model.url;
		}
	}
}
