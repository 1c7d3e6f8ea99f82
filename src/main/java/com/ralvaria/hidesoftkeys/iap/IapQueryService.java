/*
 * Checks in the background whether PRO_ITEM has been bought: the handler creates an IabHelper,
 * starts its setup and, on success, queries the inventory asynchronously with InventoryListener. A
 * successful query saves the answer, true or false, through VersionUtil and asks PurchaseFragment
 * to update, while a failed query is only logged. The listener disposes the helper in a finally
 * block, and dispose sets mHelper to null so a later intent builds a new helper.
 */
package com.ralvaria.hidesoftkeys.iap;

import android.app.IntentService;
import android.content.Intent;

import com.ralvaria.hidesoftkeys.PurchaseFragment;
import com.ralvaria.hidesoftkeys.iap.util.IabHelper;
import com.ralvaria.hidesoftkeys.iap.util.IabResult;
import com.ralvaria.hidesoftkeys.iap.util.Inventory;
import com.ralvaria.hidesoftkeys.util.SLF;
import com.ralvaria.hidesoftkeys.util.VersionUtil;

public class IapQueryService extends IntentService {

    /**
     * Volatile because it is written in onHandleIntent and again in dispose, which the billing
     * callbacks call.
     */
    private volatile IabHelper mHelper;

    public IapQueryService() {
        super("IapQueryService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SLF.d("IapQueryService.onHandleIntent mHelper=" + mHelper);

        if (mHelper == null) {
            String base64EncodedPublicKey = "YOUR_BASE64_PUBLIC_KEY";
            mHelper = new IabHelper(IapQueryService.this, base64EncodedPublicKey);
            SLF.d("IapQueryService mHelper.startSetup");
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    SLF.d("IapQueryService mHelper.onIabSetupFinished: " + result);
                    if (!result.isSuccess()) {
                        SLF.e("Problem setting up In-app Billing: " + result);
                        return;
                    }

                    try {
                        SLF.d("IapQueryService mHelper.queryInventoryAsync");
                        // The query starts only after setup succeeds; if starting it throws, the
                        // helper is disposed right here.
                        mHelper.queryInventoryAsync(new IapQueryService.InventoryListener());
                    } catch (Exception e) {
                        SLF.e("Query items error", e);
                        dispose();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void dispose() {
        SLF.d("IapQueryService.dispose");
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
    }

    class InventoryListener implements IabHelper.QueryInventoryFinishedListener {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            try {
                SLF.d("IapQueryService.InventoryListener.onQueryInventoryFinished: " + result);
                if (result.isSuccess()) {
                    // Unlike the purchase service, a false answer is saved too, so a query can
                    // clear a premium flag stored earlier.
                    boolean mIsPremium = inventory.hasPurchase(IapPurchaseService.PRO_ITEM);
                    if (!mIsPremium) {
                        SLF.d("IapQueryService.InventoryListener.onQueryInventoryFinished noPurchase");
                    } else {
                        SLF.d("IapQueryService.InventoryListener.onQueryInventoryFinished hasPurchase");
                    }

                    VersionUtil.setImmersivePremium(IapQueryService.this, mIsPremium);
                    PurchaseFragment.updatePro();
                } else {
                    SLF.e("onCreate.onQueryInventoryFinished: " + result);
                }
            } finally {
                // Runs on every outcome, including an exception from reading the inventory or
                // saving the flag.
                dispose();
            }
        }
    }
}
