/*
 * Buys the PRO_ITEM product in the background: purchase stores the calling Activity and starts
 * this service, whose handler creates an IabHelper and, after a successful setup, launches the
 * purchase flow on that Activity. When the flow reports a purchase of PRO_ITEM, or an
 * already-owned response, the premium flag is saved through VersionUtil and PurchaseFragment is
 * told to update. A setup failure, a thrown launch and a finished flow each dispose the helper and
 * set it to null.
 */
package com.ralvaria.hidesoftkeys.iap;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;

import com.ralvaria.hidesoftkeys.PurchaseFragment;
import com.ralvaria.hidesoftkeys.iap.util.IabHelper;
import com.ralvaria.hidesoftkeys.iap.util.IabResult;
import com.ralvaria.hidesoftkeys.iap.util.Purchase;
import com.ralvaria.hidesoftkeys.util.SLF;
import com.ralvaria.hidesoftkeys.util.VersionUtil;

public class IapPurchaseService extends IntentService {

    private IabHelper mHelper;

    /**
     * Product id sent to the purchase flow and compared with the returned purchase;
     * IapQueryService checks the inventory against it as well.
     */
    public static final String PRO_ITEM = "immersive_pro";

    /**
     * The Activity reaches the service only through this static field, not through the Intent;
     * launchPurchase reads it, and it is cleared once the flow finishes.
     */
    private static volatile Activity activity;

    public IapPurchaseService() {
        super("IapPurchaseService");
    }

    public static void purchase(Activity inActivity) {
        // Must be set before startService, since the handler reads it later.
        activity = inActivity;
        activity.startService(new Intent(activity, IapPurchaseService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SLF.d("IapPurchaseService.onHandleIntent (" + (mHelper == null) + ")");
        // While a helper from an earlier request is still set, a new intent starts nothing.
        if (mHelper == null) {
            String base64EncodedPublicKey = "YOUR_BASE64_PUBLIC_KEY";
            mHelper = new IabHelper(IapPurchaseService.this, base64EncodedPublicKey);
            SLF.d("IapPurchaseService mHelper.startSetup");
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    SLF.d("IapPurchaseService mHelper.onIabSetupFinished: " + result);
                    if (!result.isSuccess()) {
                        SLF.e("Problem setting up In-app Billing: " + result);
                        dispose();
                        return;
                    }

                    SLF.d("Launch Purchase (new)");
                    launchPurchase();
                }
            });
        }
    }

    private void launchPurchase() {
        try {
            mHelper.launchPurchaseFlow(activity, PRO_ITEM, 10001, new IabHelper.OnIabPurchaseFinishedListener() {
                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                    boolean isPremium = false;
                    if (result.isFailure()) {
                        SLF.d("Error purchasing " + result);
                        // A failure saying the item is already owned still counts as premium.
                        if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
                            isPremium = true;
                        }
                    } else if (purchase.getSku().equals(PRO_ITEM)) {
                        isPremium = true;
                    }
                    if (isPremium) {
                        VersionUtil.setImmersivePremium(IapPurchaseService.this, true);
                        PurchaseFragment.updatePro();
                    }
                    activity = null;
                    dispose();
                }
            });
        } catch (Exception e) {
            SLF.e("IapPurchaseService.launchPurchase", e);
            dispose();
        }
    }

    private void dispose() {
        try {
            SLF.d("IapQueryService.dispose");
            if (mHelper != null) {
                mHelper.dispose();
            }
            mHelper = null;
        } catch (Exception e) {
            SLF.e("IapPurchaseService.launchPurchase", e);
            dispose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
