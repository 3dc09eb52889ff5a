/*
 * Runs one multiple-choice quiz screen by pairing a MultiChoiceController, created in the
 * constructor and called back through this object, with fragment transactions in
 * R.id.fragment_container. The first startQuiz call, from the start button or onResume, runs the
 * controller's onLoad. This class's onLoad adds the first fragment, and MoveToNextItem and
 * reTakeMutliChoiceComplete later replace it. onSaveInstanceState detaches the fragment, and a
 * later startQuiz reattaches it. A static flag shared by every instance records whether a pre-quiz
 * login or connection prompt is still pending.
 */
package com.weltevex.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.elmerel.common.dialogs.PopUpDialog;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.utilities.Utilities;
import com.weltevex.dialogs.LoginBeforeQuizDialog;
import com.weltevex.fragments.MultiChoiceItemFragment;
import com.weltevex.fragments.MultiChoiceSummaryFragment;
import com.weltevex.observers.IActivityRenew;
import com.weltevex.observers.IMultiChoiceCommand;
import com.weltevex.observers.IMultiChoiceManager;
import com.weltevex.observers.IMultiChoiceView;
import com.weltevex.observers.IScreenLifecycle;
import com.weltevex.quizcontrollers.MultiChoiceController;
import com.weltevex.wordgames.R;

import java.util.ArrayList;
import java.util.List;

public class MultiChoiceView implements IMultiChoiceView, IScreenLifecycle,
        IMultiChoiceCommand {
    protected Handler _Handler;
    /**
     * The current item or summary fragment. It stays null until a fragment is built, and the
     * methods that read it check for null first.
     */
    Fragment _NextFragment;
    public MultiChoiceController ControllerMultiChoice;
    private Context _Context;
    private QuizItemModel _NextItemModel;
    private IMultiChoiceManager _MultiChoiceManager;
    private IActivityRenew _ActivityRenew;
    private FragmentManager _FragmentManager;
    private Button startQuizBtn;
    private ProgressBar myProgressBar;

    /**
     * Makes startQuiz run the controller's onLoad only once; later calls take the resume path.
     */
    private boolean bOnLoad = false;
    LinearLayout mutliChoiceStartContainer;

    public Button btnStart;
    /**
     * Read only by onBackPressed here; while it is false, back proceeds without the warning
     * dialog.
     */
    public boolean _IsPlaying;
    /**
     * Static, so every MultiChoiceView shares one pending-prompt state; its accessors synchronize
     * on the class.
     */
    private static boolean _isDialogBeingShown = false;

    /**
     * Raises the prompt flag before the dialog check, so the flag stays set while a popup is
     * pending. With isHidden true the check is skipped here and left to onHiddenChanged.
     */
    public MultiChoiceView(FragmentManager pFragmentManager, int pListId,
                           Context pContext, Button pBtnStart, LinearLayout pMutliChoiceStartContainer,
                           IActivityRenew pActivityRenew, boolean isHidden) {
        _Context = pContext;
        _FragmentManager = pFragmentManager;
        _Handler = new Handler();
        mutliChoiceStartContainer = pMutliChoiceStartContainer;
        myProgressBar = (ProgressBar) mutliChoiceStartContainer
                .findViewById(R.id.myProgressBar);
        _ActivityRenew = pActivityRenew;
        ControllerMultiChoice = new MultiChoiceController(this, pListId,
                pContext);
        _MultiChoiceManager = ControllerMultiChoice;
        btnStart = pBtnStart;
        setIsDialogBeingShown(true);

        if (btnStart != null)
            btnStart.setOnClickListener(btnStartClick);
        if (!isHidden)
            showMultiChoiceDialog();
    }

    /**
     * Restore variant that hands the saved list and isRestored to the controller and always runs
     * the dialog check. If the context is an Activity and no start container is given, it finishes
     * that activity and returns early. ControllerMultiChoice then stays null, which onStop checks
     * for.
     */
    public MultiChoiceView(FragmentManager pFragmentManager, int pListId,
                           Context pContext, Button pBtnStart, LinearLayout pMutliChoiceStartContainer, QuizListItemsModel pListMultiChoiceItemsModel,
                           IActivityRenew pActivityRenew, boolean isRestored) {
        _Context = pContext;

        if (_Context instanceof Activity
                && pMutliChoiceStartContainer == null) {
            ((Activity) _Context).finish();
            return;
        }

        _FragmentManager = pFragmentManager;
        _Handler = new Handler();
        mutliChoiceStartContainer = pMutliChoiceStartContainer;
        myProgressBar = (ProgressBar) mutliChoiceStartContainer
                .findViewById(R.id.myProgressBar);
        _ActivityRenew = pActivityRenew;
        ControllerMultiChoice = new MultiChoiceController(this, pListId,
                pContext, pListMultiChoiceItemsModel, isRestored);
        _MultiChoiceManager = ControllerMultiChoice;
        btnStart = pBtnStart;
        setIsDialogBeingShown(true);

        if (btnStart != null)
            btnStart.setOnClickListener(btnStartClick);
        showMultiChoiceDialog();
    }

    private View.OnClickListener btnStartClick = new View.OnClickListener() {

        public void onClick(View v) {
            startQuiz();
        }

    };

    /**
     * A logged-in user with no network gets an OK popup whose button clears the flag. A guest with
     * network gets LoginBeforeQuizDialog, and the flag is left set here. In the two remaining
     * cases, logged in and online or guest and offline, no prompt is shown and the flag is cleared
     * at once.
     */
    private void showMultiChoiceDialog() {
        final ApplicationData appData = ApplicationData.getInstance();
        if (appData.UserDetails.isLoggedInUser()) {
            if (!Utilities.isNetworkAvailable()) {
                ArrayList<PopUpDialog.PopUpDialogBtn> btns = new ArrayList<>();
                btns.add(new PopUpDialog.PopUpDialogBtn(new Button.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MultiChoiceView.setIsDialogBeingShown(false);
                    }
                }, _Context.getResources().getString(R.string.ok_button)));

                Utilities.showPopupMessage(_Context,
                        _Context.getString(R.string.logged_in_no_connection_message),
                        btns);
                return;
            }
        } else {
            if (Utilities.isNetworkAvailable()) {
                new LoginBeforeQuizDialog(ControllerMultiChoice._Context, this)
                        .show();
                return;
            }
        }

        MultiChoiceView.setIsDialogBeingShown(false);
    }

    public synchronized static void setIsDialogBeingShown(
            boolean isDialogBeingShown) {
        _isDialogBeingShown = isDialogBeingShown;
    }

    public synchronized static boolean isDialogBeingShown() {
        return _isDialogBeingShown;
    }

    /**
     * The passed item sets only the delay: 750 ms when its ItemResult.IsExpected is true,
     * otherwise 100 ms. After the delay, the controller's next item is shown as a
     * MultiChoiceItemFragment. When that item's MelingoID is -999, a MultiChoiceSummaryFragment
     * with the list and current score is shown instead.
     */
    @Override
    public void MoveToNextItem(final QuizItemModel pQuizItemModel) {

        _Handler.postDelayed(new Runnable() {
            public void run() {
                FragmentTransaction transaction = _FragmentManager
                        .beginTransaction();
                _NextItemModel = ControllerMultiChoice.getNextItemModel();
                _NextFragment = _NextItemModel.MelingoID != -999 ? new MultiChoiceItemFragment(
                        _NextItemModel, ControllerMultiChoice, false)
                        : new MultiChoiceSummaryFragment(
                        ControllerMultiChoice.ListMultiChoiceItemsModel,
                        ControllerMultiChoice.getCurrenScore());
                transaction.setCustomAnimations(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                transaction
                        .replace(R.id.fragment_container, _NextFragment);
                transaction.commitAllowingStateLoss();
            }

        }, pQuizItemModel.ItemResult.IsExpected ? 750 : 100);

    }

    /**
     * Makes the same item-or-summary choice as MoveToNextItem, but at once, without animation, and
     * by adding rather than replacing, so it places the first fragment in the container. The item
     * fragment gets true as its third argument only here.
     */
    @Override
    public void onLoad() {
        _NextItemModel = ControllerMultiChoice.getNextItemModel();
        _NextFragment = _NextItemModel.MelingoID != -999 ? new MultiChoiceItemFragment(
                _NextItemModel, ControllerMultiChoice, true)
                : new MultiChoiceSummaryFragment(
                ControllerMultiChoice.ListMultiChoiceItemsModel,
                ControllerMultiChoice.getCurrenScore());
        _FragmentManager.beginTransaction()
                .add(R.id.fragment_container, _NextFragment).commitAllowingStateLoss();
    }

    /**
     * Re-runs the dialog check once the screen becomes visible while a prompt is still flagged.
     */
    public void onHiddenChanged(boolean hidden) {
        if (!hidden && isDialogBeingShown()) {
            showMultiChoiceDialog();
        }
    }

    public void onResume() {
        startQuiz();
    }

    /**
     * Later calls act only when a fragment exists and the hosting activity reports multiple-choice
     * focus. A fragment detached by onSaveInstanceState is reattached, then the controller and the
     * fragment are resumed.
     */
    private void startQuiz() {
        boolean isMultiChoice = isMultiChoiceFocus();

        // onLoad starts after onResume get called.
        if (!bOnLoad) {
            bOnLoad = true;
            ControllerMultiChoice.onLoad();
        }
        // Activity is already started at this point
        else if (_NextFragment != null && isMultiChoice) {

            if (_NextFragment.isDetached())
                _FragmentManager.beginTransaction().attach(_NextFragment).commitAllowingStateLoss();

            ControllerMultiChoice.onResume();
            _NextFragment.onResume();
        }
    }

    public void resumeMultiChoiceTimer() {
        if (_NextFragment != null)
            _NextFragment.onResume();
    }

    public void onPause() {
        if (_NextFragment != null) {
            ControllerMultiChoice.onPause();
            _NextFragment.onPause();
        }
    }

    public void reTakeMutliChoice() {
        ControllerMultiChoice.reTakeMutliChoice();
    }

    /**
     * When refreshListItems returns false, nothing changes. When it returns true, the controller's
     * next item slides in as a new MultiChoiceItemFragment, and a separate Handler hides the start
     * container's progress bar 600 ms later.
     */
    public void reTakeMutliChoiceComplete() {
        final boolean bLoad = ControllerMultiChoice.refreshListItems();
        if (bLoad) {
            _NextFragment = new MultiChoiceItemFragment(
                    ControllerMultiChoice.getNextItemModel(), _MultiChoiceManager,
                    false);
            FragmentTransaction transaction = _FragmentManager
                    .beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right,
                    R.anim.slide_out_left);
            transaction
                    .replace(R.id.fragment_container, _NextFragment);
            transaction.commitAllowingStateLoss();
            Handler postDelay = new Handler();
            postDelay.postDelayed(new Runnable() {
                public void run() {
                    myProgressBar.setVisibility(View.GONE);
                }
            }, 600);
        }
    }

    public void backToCategories() {
    }

    /**
     * Asks the fragment's hosting activity, which must implement IMultiChoiceCommand for the cast
     * to succeed; returns false while no fragment is set.
     */
    public boolean isMultiChoiceFocus() {
        return _NextFragment == null ? false : ((IMultiChoiceCommand) _NextFragment
                .getActivity()).isMultiChoiceFocus();

    }

    public boolean onStop() {
        return ControllerMultiChoice == null ? false : ControllerMultiChoice
                .onStop();
    }

    /**
     * Saves the controller state, then detaches a still-attached fragment with a plain commit;
     * startQuiz reattaches it on a later resume that has focus.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        ControllerMultiChoice.onSaveInstanceState(savedInstanceState);
        if (this._NextFragment != null && !_NextFragment.isDetached()) {
            FragmentTransaction transaction = _FragmentManager
                    .beginTransaction();
            transaction.detach(_NextFragment);
            transaction.commit();
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        Log.d("multichoiceView", "restore");
        ControllerMultiChoice.restoreState(savedInstanceState);
    }

    @Override
    public ArrayList<Runnable> reconnectRunnables() {
        return ControllerMultiChoice.reconnectRunnables();
    }

    /**
     * Returns true, letting back proceed at once, when the quiz is not playing, no item fragment
     * is showing or the user is not logged in. Otherwise it pauses the fragment, shows a warning
     * and returns false. The yes button or cancelling the dialog finishes the activity, and the no
     * button resumes the fragment.
     */
    public boolean onBackPressed() {
        if (!this._IsPlaying || this._NextFragment == null
                || !(this._NextFragment instanceof MultiChoiceItemFragment)
                || !ApplicationData.getInstance().UserDetails.isLoggedInUser())
            return true;
        this._NextFragment.onPause();

        List<PopUpDialog.PopUpDialogBtn> btns = new ArrayList<>();

        btns.add(new PopUpDialog.PopUpDialogBtn(new Button.OnClickListener() {
            public void onClick(View v) {

                ((Activity) _Context).finish();

            }
        }, _Context.getString(R.string.quiz_back_warning_yes)));

        btns.add(new PopUpDialog.PopUpDialogBtn(new Button.OnClickListener() {
            public void onClick(View v) {

                if (_NextFragment != null)
                    _NextFragment.onResume();

            }
        }, _Context.getString(R.string.quiz_back_warning_no)));

        PopUpDialog dlg = new PopUpDialog(_Context,
                _Context.getString(R.string.quiz_back_warning_msg), btns);
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                ((Activity) _Context).finish();
            }
        });

        dlg.show();

        return false;
    }

}
