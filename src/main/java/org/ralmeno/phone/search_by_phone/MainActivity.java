/*
 * Hosts a ViewPager of screens built by MainPagerAdapter and moves between them in response to
 * local broadcasts. Pages ask to go forward by sending the NEXT_PAGE action, and the receiver
 * advances the pager. From index 1 it skips index 2 unless a stored rating flag is true, and it
 * announces arrival at index 4 or 5 with its own broadcasts. onBackPressed mirrors the same skip
 * when going back. Leaving the app goes through an exit dialog, reached directly by an EXIT
 * broadcast or, from index 7, through the interstitial listener's c callback. onCreate loads the
 * address data, builds the pager, registers the receiver and starts the first interstitial load,
 * in that order.
 */
package org.ralmeno.phone.search_by_phone;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.ralmeno.phone.search_by_phone.data.AddressBook;
import org.ralmeno.phone.search_by_phone.screens.adapters.MainPagerAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    private LocalBroadcastManager broadcastManager;

    /**
     * Copied from the pager after every forward or back move and read by onBackPressed to detect
     * index 7; being static, it keeps its value beyond this activity instance.
     */
    public static int currentPage = 0;
    /**
     * Handles the two actions added to the filter in registerReceivers; any other action falls
     * through the switch without effect.
     */
    private BroadcastReceiver navReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "org.serfeo.android.prank_application.NEXT_PAGE":
                    // Any NEXT_PAGE makes the toolbar visible, undoing hideToolbar from onCreate,
                    // so the toolbar stays hidden only until the first forward move.
                    findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
                    // Moves only when a page exists past the current one, so a NEXT_PAGE on the
                    // final page leaves the pager where it is.
                    if (viewPager.getAdapter().getCount() > viewPager.getCurrentItem() + 1) {
                        // From index 1 the pager lands on index 2 only if the rating preference is
                        // stored as true; otherwise it jumps by two, for example from 1 straight
                        // to 3.
                        if (viewPager.getCurrentItem() == 1) {
                            SharedPreferences preferences = context.getSharedPreferences(
                                    "org.serfeo.android.prank_application.PREFERENCES", MODE_PRIVATE);
                            boolean ratingPresent = preferences.getBoolean(
                                    "org.serfeo.android.prank_application.PREFERENCES_RATING", false);
                            if (ratingPresent) {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, false);
                            } else {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 2, false);
                            }
                        } else {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, false);
                        }
                        currentPage = viewPager.getCurrentItem();
                        // Landing on index 4 sends UPDATE_SEARCH_RESULTS and landing on index 5
                        // sends UPDATE_MAP_POSITION; other indices send nothing.
                        if (currentPage == 4) {
                            broadcastManager.sendBroadcast(new Intent("org.serfeo.android.prank_application.UPDATE_SEARCH_RESULTS"));
                        } else if (currentPage == 5) {
                            broadcastManager.sendBroadcast(new Intent("org.serfeo.android.prank_application.UPDATE_MAP_POSITION"));
                        }
                    }
                    break;
                // EXIT opens the dialog at once, without the interstitial path that onBackPressed
                // uses on index 7.
                case "org.serfeo.android.prank_application.EXIT":
                    confirmExit();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        hideToolbar();
        // Returns at once; AddressBook reads its asset files on a background thread.
        loadAddresses();
        setupPager();
        // Registered after setupPager because navReceiver dereferences viewPager, which setupPager
        // assigns.
        registerReceivers();
        loadInterstitial();

    }

    private void hideToolbar() {
        findViewById(R.id.toolbar).setVisibility(View.GONE);
    }

    private void loadAddresses() {
        AddressBook.load(getApplicationContext());
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter("org.serfeo.android.prank_application.NEXT_PAGE");
        filter.addAction("org.serfeo.android.prank_application.EXIT");
        // Kept in a field so the receiver can send the update broadcasts and onDestroy can
        // unregister with the same manager.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(navReceiver, filter);
    }

    private void setupPager() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);

        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to 7 pages on each side of the current one alive instead of destroying their
        // views as the pager moves.
        viewPager.setOffscreenPageLimit(7);
    }

    @Override
    public void onBackPressed() {
        // Checks the static currentPage, while the other branch reads the pager directly.
        if (currentPage == 7) {
            // On the last page the interstitial is shown before the exit dialog
            if (adLoaded.get()) {
                interstitialAd.a();
            } else {
                exitRequested.set(true);
            }
        } else if (viewPager.getCurrentItem() >= 2) {
            // Mirrors the forward skip: from index 3 back goes to 2 only when the rating flag is
            // true, otherwise to 1.
            if (viewPager.getCurrentItem() == 3) {
                SharedPreferences preferences = this.getSharedPreferences(
                        "org.serfeo.android.prank_application.PREFERENCES", MODE_PRIVATE);
                boolean ratingPresent = preferences.getBoolean(
                        "org.serfeo.android.prank_application.PREFERENCES_RATING", false);
                if (ratingPresent) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, false);
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 2, false);
                }
            } else {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, false);
            }
            currentPage = viewPager.getCurrentItem();
        }
    }

    /**
     * exitRequested is set when back is pressed on index 7 before adLoaded is true, and the
     * listener's a callback acts on it. adLoaded is set in a and cleared in c and by the dialog's
     * cancel button.
     */
    private AtomicBoolean exitRequested = new AtomicBoolean(false);
    private AtomicBoolean adLoaded = new AtomicBoolean(false);
    private InterstitialAd interstitialAd;

    /**
     * Creates a new InterstitialAd on every call and replaces the field; it runs from onCreate and
     * from the exit dialog's cancel button. The listener is attached after loadAd is called.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void a() {
                adLoaded.set(true);
                if (exitRequested.get()) {
                    interstitialAd.a();
                }
            }

            @Override
            public void c() {
                super.c();
                adLoaded.set(false);
                exitRequested.set(false);
                interstitialAd.loadAd(new AdRequest.Builder().build());
                confirmExit();
            }
        });
    }

    /**
     * Yes dismisses the dialog and finishes the activity. Cancel clears both flags and calls
     * loadInterstitial, which replaces interstitialAd with a fresh instance.
     */
    private void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_close_message)
                .setPositiveButton(R.string.dialog_close_message_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        MainActivity.this.finish();
                    }
                }).setNegativeButton(R.string.dialog_close_message_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                adLoaded.set(false);
                exitRequested.set(false);
                loadInterstitial();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the registration made in onCreate.
        broadcastManager.unregisterReceiver(navReceiver);
    }
}
