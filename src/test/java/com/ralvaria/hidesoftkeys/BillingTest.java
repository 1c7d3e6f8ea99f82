package com.ralvaria.hidesoftkeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;
import android.preference.Preference;

import com.ralvaria.hidesoftkeys.iap.IapPurchaseService;
import com.ralvaria.hidesoftkeys.iap.IapQueryService;
import com.ralvaria.hidesoftkeys.iap.util.IabHelper;
import com.ralvaria.hidesoftkeys.util.VersionUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class BillingTest extends AppTest {

	private <T extends IntentService> void handle(Class<T> type, Intent intent) {
		Robolectric.buildIntentService(type, intent).create().handleIntent().destroy();
		ShadowLooper.idleMainLooper();
	}

	private Intent startedService(Class<?> type) {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(type.getName())) {
				return intent;
			}
		}
		throw new AssertionError(type + " not started");
	}

	@Test
	public void purchaseStateIsQueriedAtStart() {
		MainActivity upgrade = openHeader(3);
		Preference pro = ((PurchaseFragment) fragment(upgrade)).findPreference("pro_upgrade");
		Intent query = startedService(IapQueryService.class);

		handle(IapQueryService.class, query);
		assertFalse(VersionUtil.isImmersivePremium(app));
		assertFalse(prefs.getBoolean("immersivePremium", true));
		assertTrue(pro.isEnabled());

		IabHelper.setOwned(IapPurchaseService.PRO_ITEM, true);
		handle(IapQueryService.class, query);
		assertTrue(VersionUtil.isImmersivePremium(app));
		assertTrue(prefs.getBoolean("immersivePremium", false));
		assertFalse(pro.isEnabled());
		assertEquals(upgrade.getString(com.ralvaria.immersive.R.string.pro_upgrade_finished), pro.getTitle());
	}

	@Test
	public void upgradeScreenPurchase() {
		MainActivity upgrade = openHeader(3);
		PurchaseFragment fragment = fragment(upgrade);
		Preference pro = fragment.findPreference("pro_upgrade");
		assertEquals(upgrade.getString(com.ralvaria.immersive.R.string.pro_upgrade), pro.getTitle());

		click(fragment, "pro_upgrade");
		handle(IapPurchaseService.class, startedService(IapPurchaseService.class));
		assertFalse(VersionUtil.isImmersivePremium(app));
		assertTrue(pro.isEnabled());
		assertEquals(upgrade.getString(com.ralvaria.immersive.R.string.pro_upgrade_summary), pro.getSummary());

		IabHelper.setOwned(IapPurchaseService.PRO_ITEM, true);
		click(fragment, "pro_upgrade");
		handle(IapPurchaseService.class, startedService(IapPurchaseService.class));
		assertTrue(VersionUtil.isImmersivePremium(app));
		assertFalse(pro.isEnabled());
		assertEquals(upgrade.getString(com.ralvaria.immersive.R.string.pro_upgrade_finished), pro.getTitle());
		assertEquals(upgrade.getString(com.ralvaria.immersive.R.string.pro_upgrade_finished_summary), pro.getSummary());
	}
}
