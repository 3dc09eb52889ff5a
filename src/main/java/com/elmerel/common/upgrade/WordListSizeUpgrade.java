/*
 * Drives the screen where a user buys more room in their word list. The constructor shows the
 * current size and limit and binds the first three packages to buttons. A click stores
 * selectedPackage and either opens PurchaseMethodDialog, when the local language is Hebrew, or
 * calls the subclass's startPurchase directly. After payment a subclass calls startUpgrade, whose
 * UpgradeTask asks the server to raise the limit. It handles three outcomes: no network (queued to
 * run again), other errors (support is mailed) and success (the local limit is raised and
 * confirmed). contactUs depends on selectedPackage having been set by a click first.
 */
package com.elmerel.common.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmerel.common.R;
import com.elmerel.common.activities.UpdateMyWordListSizeActivity;
import com.elmerel.common.activities.WordListContactUsActivity;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.config.Task;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.config.Toggle;
import com.elmerel.common.dialog.MessageDialog;
import com.elmerel.common.dialog.PopupDialog;
import com.elmerel.common.dialog.PurchaseMethodDialog;
import com.elmerel.common.models.Language;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.ClickActionListener;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.ContactUsRequest;
import com.elmerel.common.modules.Navigator;
import com.elmerel.common.modules.TrackedRunnable;
import com.elmerel.common.modules.UpdateListSizeTask;
import com.elmerel.common.tabs.Utilities;
import com.elmerel.common.views.PurchaseWordsButton;

import java.util.Locale;

/**
 * Encapsulates the control logic of purchasing new words for a user's words list.
 * Binds the offered packages to three buttons.
 */
public abstract class WordListSizeUpgrade {
    /**
     * Sizes and prices of word expansions that are offered with purchases.
     * Taken from the localized constants.
     */
    protected static final WordPackage[] packages;

    static {
        // SparseArray keeps its keys sorted ascending, so packages[0] is the package with the
        // fewest words.
        SparseArray<Float> upgrage_words_packages = Utilities.getLocalizeConsts().getUpgrage_words_packages();
        packages = new WordPackage[upgrage_words_packages.size()];
        for (int i = 0; i < upgrage_words_packages.size(); i++) {
            packages[i] = new WordPackage(upgrage_words_packages.keyAt(i), upgrage_words_packages.valueAt(i));
        }
    }

    protected ViewGroup contentLayout;
    protected ViewGroup progressLayout;
    protected Activity activity;
    protected WordPackage selectedPackage;

    /**
     * If not null, indicates there is a call to service in progress to upgrade word count
     * in user's account.
     */
    private Runnable pendingTask;

    public WordListSizeUpgrade(Activity activity, ViewGroup layout) {
        this.activity = activity;
        this.contentLayout = (ViewGroup) layout.findViewById(R.id.contentLayout);
        this.progressLayout = (ViewGroup) layout.findViewById(R.id.progressBar);
        TextView title = (TextView) contentLayout.findViewById(R.id.title);
        title.setText(this.activity.getString(R.string.update_my_word_list_size_title,
                ApplicationData.getInstance().getUserDetails().getUserListDataModel().size,
                ApplicationData.getInstance().getUserDetails().getWordsLimit()));
        // Needs at least three packages in the localized constants; with fewer, this throws
        // ArrayIndexOutOfBoundsException.
        bindPackageButton(layout, packages[0], R.id.firstBtn);
        bindPackageButton(layout, packages[1], R.id.secondBtn);
        bindPackageButton(layout, packages[2], R.id.thirdBtn);
    }

    /**
     * Builds a separate Resources object with an English locale so the app name is read in English
     * whatever language the UI uses. The cast requires an Activity context.
     */
    private static String getEnglishAppName(Context context) {
        Configuration conf = context.getResources().getConfiguration();
        conf.locale = new Locale("en");
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Resources resources = new Resources(context.getAssets(), metrics, conf);

        return resources.getString(R.string.app_name);
    }

    /**
     * Notifies support that payment was approved but increasing the user's list size
     * failed, then shows whether the mail was sent.
     */
    protected static void reportFailedUpgrade(final Context context, Object purchaseDetails, final Runnable onFinished) {
        String appName = getEnglishAppName(context);

        (new ContactUsRequest(context, null
                , appName + " - Payment approved in paypal but " +
                "Error to increase list size (need to manually increase list size) !!!"
                , purchaseDetails.toString()
                , false, ApplicationData.getInstance().getUserDetails().getUserName(),
                null, null, null, new Toggle() {
            @Override
            public void setBusy2(boolean prevResult) {
                // onFinished runs before the result message, so callers can restore their layout
                // first. Both messages pass finishActivity true, so pressing OK closes the
                // activity.
                if (onFinished != null) {
                    onFinished.run();
                }
                if (prevResult) {
                    MessageDialog.showMessage(context,
                            context.getString(R.string.email_sent_to_support_dialog_msg),
                            false, true, null);
                } else {
                    MessageDialog.showMessage(context,
                            context.getString(R.string.failure_sending_mail_to_support_dialog_msg),
                            false, true, null);
                }
            }
        })).execute();
    }

    /**
     * Does nothing by default.
     */
    public void onPurchaseComplete() {
    }

    /**
     * Starts an increase words limit request
     */
    protected void startUpgrade(int words, Object purchaseDetails) {
        // Storing the task first keeps pendingTask non-null while the server request is in flight.
        this.pendingTask = new UpgradeTask(words, purchaseDetails);
        this.pendingTask.run();
    }

    protected void bindPackageButton(ViewGroup layout, WordPackage pkg, int btnId) {

        PurchaseWordsButton btn = (PurchaseWordsButton) layout.findViewById(btnId);
        // Prices are truncated to whole units for display.
        btn.setPrice(String.valueOf((int) pkg.getPrice()),
                activity.getString(R.string.purchase_btn_currency));
        // The details line shows the price per word times 100, truncated. For example, a 9.99
        // price for 500 words gives 999 / 500 = 1.998, shown as 1.
        btn.setDetails(activity.getString(R.string.purchase_btn_details, (int) (pkg.getPrice() * 100 / pkg.words)));
        btn.setWordsToAdd(pkg.getWordsText(), activity.getString(R.string.purchase_btn_words));

        btn.setOnClickListener(packageClickListener);
        // The package is stored in the button's tag so packageClickListener can read it back on
        // click.
        btn.setTag(pkg);
    }

    /**
     * Starts the purchase of the selected package
     */
    public abstract void startPurchase();

    /**
     * Passes an activity result to the purchase flow, returns true if it was handled
     */
    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

    public void contactUs() {
        // Requires selectedPackage, which a package click sets; while it is still null this throws
        // a NullPointerException.
        String header = activity.getString(R.string.purchase_by_contact_us_header, selectedPackage.words);
        String subject = activity.getString(R.string.purchase_by_contact_us_subject, selectedPackage.words);
        // Opens WordListContactUsActivity with these extras. The recipient and email subject are
        // fixed, while the visible subject and title name the package's word count.
        Intent i = Utilities.createIntent(activity, WordListContactUsActivity.class);
        i.putExtra("INTENT_EXTRA_SUBJECT", subject);
        i.putExtra("INTENT_EXTRA_TITLE", header);
        // The contact form opens with phone and name fields and without a free-text content field.
        i.putExtra("INTENT_EXTRA_WITH_PHONE", true);
        i.putExtra("INTENT_EXTRA_WITH_CONTENT", false);
        i.putExtra("INTENT_EXTRA_WITH_NAME", true);
        i.putExtra("INTENT_EXTRA_TO_EMAIL", "sales@vendor.example");
        i.putExtra("INTENT_EXTRA_EMAIL_SUBJECT", activity.getString(R.string.upgrade_word_list_email_subject));

        Navigator.navigateTo(CommonTypes.NavigationAction.Default, activity, i);
    }

    /**
     * Hides the progress bar and shows the content
     */
    protected void showContent() {
        // Swaps the progress view out for the content once a request ends.
        progressLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called when one of the package buttons (in any layout) is clicked to choose that package
     */
    private View.OnClickListener packageClickListener = new ClickActionListener() {
        @Override
        public void performAction(View arg0) {
            selectedPackage = (WordPackage) arg0.getTag();
            // Hebrew users first choose between PayPal and contacting sales; every other language
            // goes straight to the subclass's purchase flow.
            if (AppConstants.localLanguage == Language.Hebrew) {
                new PurchaseMethodDialog(activity, WordListSizeUpgrade.this).show();
            } else {

                startPurchase();
            }
        }

        @Override
        public String getEventCategory(View v) {
            return Analytics.category;
        }

        @Override
        public String getEventName(View v) {
            return "UpgradeWordListSizeAction";
        }

        @Override
        public String getEventLabel(View v) {
            // Reads the selectedPackage field rather than the clicked view's tag.
            return "UpgradeWordListPurchaseClick " + selectedPackage.words + " words";
        }


    };

    /**
     * Increases the user's word limit
     */
    private class UpgradeTask extends TrackedRunnable {
        private final Object details;
        int words;

        public UpgradeTask(int words, Object purchaseDetails) {
            this.words = words;
            this.details = purchaseDetails;
        }

        @Override
        public void run() {
            new UpdateListSizeTask(new TaskClient() {
                @Override
                public void onTaskFinished(Task task) {
                    // The activity is looked up when the result arrives, and screen-specific UI
                    // work runs only when it is the upgrade screen.
                    Context context = BritannicaAppliction.getInstance().currentActivity;
                    boolean isActivity = context instanceof UpdateMyWordListSizeActivity;
                    if (task.hasError()) {
                        if (task.isNoInternetError()) {
                            // Popup error and let user try again
                            Utilities.addPendingRunnable(UpgradeTask.this);
                            if (isActivity) {
                                // This two-argument showMessage counts as a network error dialog.
                                MessageDialog.showMessage(context, context.getString(R.string.error_network_message));
                                ((UpdateMyWordListSizeActivity) context).listSizeView.showContent();
                            }
                            return;
                        } else {
                            // User's payment was accepted but increase list size failed
                            // Don't let him try again but make sure we are notified !!!
                            reportFailedUpgrade(BritannicaAppliction.getInstance().currentActivity, details,
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isActivity) {
                                                showContent();
                                            }
                                        }
                                    });
                        }
                    } else {
                        // Update UserDetails values
                        ApplicationData.getInstance().getUserDetails().increaseWordsLimit(words);
                        // The local limit has already been raised by words. OK finishes the
                        // activity only when the result arrived on the upgrade screen; elsewhere
                        // the click does nothing here.
                        PopupDialog.ButtonSpec okBtn = new PopupDialog.ButtonSpec(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isActivity) {
                                    ((Activity) context).finish();
                                }
                            }
                        }, context.getString(R.string.ok_button));

                        (new PopupDialog(context, null,
                                context.getString(R.string.update_word_list_size_success_msg)
                                , okBtn)).show();
                    }
                    // Cleared after success and after non-network errors, but only when the result
                    // landed on the upgrade screen. A no-network result returned earlier and keeps
                    // the field set.
                    if (isActivity) {
                        pendingTask = null;
                    }
                }
            }, words, 1L).execute();

        }
    }

    /**
     * Class representing a purchase package option of word list expansion
     */
    protected static class WordPackage {
        protected float price;
        protected int words;

        /**
         * The argument order is words then price, matching the SparseArray key and value.
         */
        public WordPackage(int words, float price) {
            this.price = price;
            this.words = words;
        }

        public float getPrice() {
            return this.price;
        }

        /**
         * A purchase description
         */
        public String getDescription(Context context) {
            // Joins the localized app name with a description formatted from the word count.
            return (context.getString(R.string.app_name) + ": " +
                    context.getString(R.string.update_word_list_size_purchase_description, this.words));
        }

        public String getWordsText() {
            // Plain decimal word count, used both on the button and in the in-app SKU.
            return "" + words;
        }

    }
}
