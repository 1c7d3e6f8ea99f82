/*
 * Shows the purchase preference screen and starts a purchase when the pro_upgrade entry is tapped.
 * The entry's state follows the premium status. Refreshes go through a static Handler on the main
 * looper that exists only while the fragment is started. updatePro therefore posts a refresh from
 * onStart, and calls at other times are dropped.
 */
package com.ralvaria.hidesoftkeys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.ralvaria.hidesoftkeys.iap.IapPurchaseService;
import com.ralvaria.hidesoftkeys.util.SLF;
import com.ralvaria.hidesoftkeys.util.VersionUtil;
import com.ralvaria.immersive.R;

public class PurchaseFragment extends PreferenceFragment {
	/**
	 * Static so updatePro can reach whichever fragment is started; null after onStop.
	 */
	private static StatusChangeHandler statusChangeHandler;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.purchase_pref_layout);
		Preference pref = findPreference("pro_upgrade");
		pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				IapPurchaseService.purchase(getActivity());
				return true;
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		statusChangeHandler = new StatusChangeHandler(getActivity().getMainLooper());
		updatePro();
	}

	@Override
	public void onStop() {
		super.onStop();
		statusChangeHandler = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	class StatusChangeHandler extends Handler{
		public static final int UPDATE_PRO=0;
		public StatusChangeHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				if(msg.what == UPDATE_PRO) {
					Preference pref = findPreference("pro_upgrade");
					// With premium, the entry is disabled and shows the finished title and
					// summary; otherwise it stays tappable with the upgrade texts.
					boolean pro = VersionUtil.isImmersivePremium(getActivity());
					pref.setEnabled(!pro);
					pref.setTitle(pro? R.string.pro_upgrade_finished : R.string.pro_upgrade);
					pref.setSummary(pro? R.string.pro_upgrade_finished_summary : R.string.pro_upgrade_summary);
				}
			}catch(Exception e) {
				SLF.e("StatusChangeHandler", e);
			}
		}

	}

	/**
	 * Callers on any thread get the refresh run on the main thread; with no started fragment the
	 * call does nothing.
	 */
	public static void updatePro() {
		if(statusChangeHandler != null) {
			Message msg = statusChangeHandler.obtainMessage(StatusChangeHandler.UPDATE_PRO);
			statusChangeHandler.sendMessage(msg);
		}
	}
}
