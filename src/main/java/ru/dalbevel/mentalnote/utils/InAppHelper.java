/*
 * Singleton wrapper around the billing library for one premium product: it caches in shared
 * preferences whether the product is owned and posts an event on RxBus whenever that cache is
 * rewritten. The billing processor's callbacks refresh the cache. A purchase requested before
 * billing is ready waits on a subject that emits once initialization completes. The activity that
 * starts a purchase has to forward its results to onActivityResult so the library can finish the
 * purchase.
 */
package ru.dalbevel.mentalnote.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import ru.dalbevel.mentalnote.Application;
import ru.dalbevel.mentalnote.bus.InAppPurchaseStateChangedEvent;
import ru.weltadex.rx.RxBus;

import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public enum InAppHelper implements BillingProcessor.IBillingHandler {
  INSTANCE;

  private final String APP_KEY =
          "YOUR_GOOGLE_PLAY_LICENSE_KEY";
  private static final String PURCHASE_PREF="Purchase";
  private static final String PURCHASE_PREF_KEY="InApp";


  /**
   * Serialized so emissions from any thread reach subscribers one at a time; a PublishSubject only
   * reaches subscribers present when it emits.
   */
  private final Subject<Object, Object> inAppSubject = new SerializedSubject<>(PublishSubject.create());

  BillingProcessor billingProcessor;
  private BillingListener billingListener;
  private static final String PURCHASE_ID="premium";

  InAppHelper(){
    // Runs once when INSTANCE is first used, so Application.getContext must already return a
    // context by then.
    billingProcessor = new BillingProcessor(Application.getContext(), APP_KEY, this);
  }

  public boolean isBought(){
    // Reads only the cached flag, which stays false until a billing callback has written it.
    return getPrefs().getBoolean(PURCHASE_PREF_KEY, false);
  }


  @Override
  public void onProductPurchased(String productId, TransactionDetails details) {
    updatePurchasePrefs();
  }

  private SharedPreferences getPrefs(){
    return getContext().getSharedPreferences(PURCHASE_PREF, Context.MODE_PRIVATE);
  }

  private Context getContext(){
    return Application.getContext();
  }

  @Override
  public void onPurchaseHistoryRestored() {
    updatePurchasePrefs();
  }

  @Override
  public void onBillingError(int errorCode, Throwable error) {

  }

  @Override
  public void onBillingInitialized() {
    // Emits before the refresh so purchases queued in requestPurchase start now; owned purchases
    // are then reloaded so the cached flag matches the store.
    inAppSubject.onNext("Initialized");
    billingProcessor.getPurchaseListingDetails(PURCHASE_ID);
    billingProcessor.loadOwnedPurchasesFromGoogle();
    updatePurchasePrefs();
    
    if (billingListener != null) billingListener.onInit();
  }
  
  public boolean isBillingInit(){
    return billingProcessor.isInitialized();
  } 
  
  public void setBillingListener(BillingListener listener){
    billingListener = listener;
  }

  private void updatePurchasePrefs(){
    // Writes the current owned state, true or false, then posts an event so listeners can read
    // isBought again.
    getPrefs().edit().putBoolean(PURCHASE_PREF_KEY, billingProcessor.isPurchased(PURCHASE_ID)).apply();
    RxBus.send(new InAppPurchaseStateChangedEvent());
  }

  public boolean onActivityResult(int requestCode, int resultCode, Intent data){
    boolean result = false;
    try {
      // Returns false if the library throws, and true when the result belonged to billing.
      result = billingProcessor.handleActivityResult(requestCode, resultCode, data);
    } catch (Exception e) {

    }
    return result;
  }

  public void requestPurchase(Activity activity){
    if(billingProcessor.isInitialized()){
      buy(activity);
    }else {
      // Buy once billing reports it is initialized
      inAppSubject.subscribe(o -> buy(activity));
    }
  }

  private void buy(Activity activity){
    billingProcessor.purchase(activity, PURCHASE_ID);
  }
  
  public interface BillingListener{
    void onInit();
  }
}
