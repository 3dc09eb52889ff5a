/*
 * Runs a multiple-choice quiz over one word list and can move on to the next list. Items arrive
 * through WordListTaskFactory tasks that all land in ListLoadCallback, which publishes the list to
 * ApplicationData and recomputes itemCount and pointsPerItem. Task id 111 ends in view.reload, and
 * id 222 resets progress and shows the quiz fragment. nextItem hands items out by currentIndex,
 * while setCurrentIndex adds to totalScore. For guests on teaser lists, a login observer held by
 * the activity's task fragment steps the quiz back after login, and onSave/onRestore carry index,
 * score and flags across recreation.
 */
package com.weltevex.quiz3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.elmerel.common.activities.BaseDrawerActivity;
import com.elmerel.common.config.Task;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.dialog.MessageDialog;
import com.elmerel.common.fragments.RegistrationFragment.RegistrationListener;
import com.elmerel.common.models.ListTypeModel;
import com.elmerel.common.models.MultiChoiceGameResult;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.ListTypesLoader;
import com.elmerel.common.modules.LoginHelper;
import com.elmerel.common.modules.Navigator;
import com.elmerel.common.modules.WordListTaskFactory;
import com.elmerel.common.tabs.Utilities;
import com.elmerel.common.constants.CommonTypes;
import com.weltevex.activities.QuizTabActivity;
import com.weltevex.quiz.QuizConstants;
import com.weltevex.quiz2.QuizView;
import com.weltevex.resources.AppResources;
import com.weltevex.views.MultiChoiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class QuizListPresenter extends BaseQuizController implements RegistrationListener, QuizView {
    Task loadTask;
    public int pointsPerItem;
    public QuizListItemsModel currentQuiz;
    public boolean inRetake;
    private MultiChoiceController view;
    private int totalScore;
    private Runnable refreshAction;
    private boolean restoring = false;
    private List<WordListsMetaDataModel> quizLists;
    private Task pendingTask;
    private boolean returnToMyZone;
    private boolean showRegistration;

    /**
     * Starts with no quiz and isLoaded false, so the first reload runs the 111 task.
     */
    public QuizListPresenter(final MultiChoiceController view, int lastPosition, Context context) {
        super(lastPosition, context, view);
        this.totalScore = 0;
        this.view = view;
        currentQuiz = null;
        isLoaded = false;
    }

    public QuizListPresenter(final MultiChoiceController view, int lastPosition, Context context, QuizListItemsModel quizListItems, boolean isCurrent, boolean returnToMyZone) {
        super(lastPosition, context, view);
        this.totalScore = 0;
        this.view = view;
        setQuiz(quizListItems);
        // A fresh list is shuffled unless it is a quick-quiz list or the quiz returns to MyZone. A
        // guest opening a new teaser list gets showRegistration.
        if (!returnToMyZone && !isCurrent && !currentQuiz.ListsMetaData.isQuickQuizList()) {
            Utilities.shuffle(currentQuiz.ListDictionaryItem);
        }
        if (!isCurrent && currentQuiz.ListsMetaData.isTeaser && !ApplicationData.getInstance().getUserDetails().isLoggedInUser()) {
            showRegistration = true;
        }
        this.returnToMyZone = returnToMyZone;
        isLoaded = true;
        // itemCount must be set before pointsPerItem, because getPosition reads it.
        itemCount = getCount();
        pointsPerItem = getPosition();
    }

    /**
     * Looks the result up by listMeta.ID but creates it under listId. switchToNextList passes the
     * same value for both.
     */
    private static void setTotalItems(int listId, int itemsCount, WordListsMetaDataModel listMeta) {
        MultiChoiceGameResult result = ApplicationData.getInstance().GamesResults.getGameResult(listMeta.ID, listMeta.isPrivateList());
        if (result == null) {
            result = ApplicationData.getInstance().GamesResults.createGameResult(listId, CommonTypes.GameType.getGameType(listMeta));
        }
        result.TotalGameItems = itemsCount;
    }

    /**
     * For each list with a stored result, copies its total of correct answers onto the metadata
     * and then clears the per-item results.
     */
    private void updateCorrectAnswers(List<WordListsMetaDataModel> listsMeta) {
        for (WordListsMetaDataModel meta : listsMeta) {
            MultiChoiceGameResult result = ApplicationData.getInstance().GamesResults.getGameResult(meta.ID, meta.isPrivateList());
            if (result != null) {
                result.initDictionaryResult();
                meta.TotalCorrectAnswer = result.GetTotalCorrectAnswers();
                result.lstItemsResult.clear();
            }
        }
    }

    /**
     * At index 2 (the third question), a guest on a teaser list gets a plain Object placeholder
     * instead of a quiz item. The login observer is created again whenever it was unregistered. It is
     * re-pointed at this presenter on every call, so a login reaches the presenter now showing the
     * quiz.
     */
    private Object prepareCurrentItem() {
        if (currentIndex == 2 && showRegistration && !ApplicationData.getInstance().getUserDetails().isLoggedInUser()) {
            QuizTabActivity.ReleasingFragment fragment = (QuizTabActivity.ReleasingFragment) ((QuizTabActivity) context).getTaskFragment();
            if (fragment.releasable == null) {
                fragment.releasable = new QuizRegistration();
            }
            fragment.releasable.register();
            fragment.releasable.observer.presenter = this;
            return new Object();
        } else {
            return currentQuiz.ListDictionaryItem.get(currentIndex);
        }
    }

    /**
     * Runs from LoginObserver after a login. It steps currentIndex back by one, never below 0, so
     * the next increment in nextItem returns to the index the placeholder held. It then
     * unregisters the observer, so later login events do nothing.
     */
    private void undoLastStep() {
        showRegistration = false;
        if (currentIndex != 0) {
            currentIndex--;
        }
        view.showNextItem(null);
        QuizTabActivity.ReleasingFragment fragment = (QuizTabActivity.ReleasingFragment) ((QuizTabActivity) context).getTaskFragment();
        if (fragment.releasable != null) {
            fragment.releasable.unregister();
        }
    }

    /**
     * Setting isActive makes the next nextItem call return the item at index 0 without advancing.
     */
    private void resetProgress() {
        isActive = true;
        currentIndex = 0;
        totalScore = 0;
    }

    /**
     * The local currentIndex shadows the field and is only a position in quizLists. The next list
     * is the one after the current one, wrapping around: with three lists and the current at
     * position 2, (2 + 1) % 3 picks position 0. A current list not found leaves the position at
     * size, so position 1 is chosen when there is more than one list.
     */
    private void switchToNextList() {
        int currentIndex = 0;
        for (WordListsMetaDataModel meta : quizLists) {
            if (meta.ID == currentQuiz.ListsMetaData.ID) {
                break;
            }
            currentIndex++;
        }
        WordListsMetaDataModel listMeta = quizLists.get((currentIndex + 1) % quizLists.size());
        // The flag is true when the next list's type differs from the current one, and it is later
        // passed to view.showQuizFragment.
        ListLoadCallback callback = new ListLoadCallback(!listMeta.type.equals(currentQuiz.ListsMetaData.type));
        setTotalItems(listMeta.ID, listMeta.size, listMeta);
        pendingTask = WordListTaskFactory.createOfflineAwareTask(listMeta, callback, 222, false, context);
        pendingTask.execute();
        Analytics.sendEvent2(Analytics.ActionNames.postGameNextQuizClick, listMeta.getName(false));
    }

    @Override
    public void onComplete() {
        showRegistration = false;
    }

    @Override
    public void setCurrentIndex(int points) {
        // Points add up until the last item. There, if every item is marked correct, the score
        // becomes exactly 100, so a perfect run is not left short by getPosition's integer
        // division. For example, 3 items give 33 each, 99 in total, which is replaced by 100.
        // pointsPerItem is 0 only when it was computed with no items.
        if (pointsPerItem == 0 || currentIndex < itemCount - 1) {
            totalScore += points;
        } else {
            boolean all = true;
            for (QuizItemModel item : currentQuiz.ListDictionaryItem) {
                all &= item.ItemResult.IsExpected;
                if (!all) {
                    break;
                }
            }
            totalScore = all ? 100 : totalScore + points;
        }
    }

    /**
     * Writes state into the bundle. The keys, spelling included, must match the ones onRestore
     * reads.
     */
    @Override
    public void onSave(Bundle outState) {
        super.onSave(outState);
        outState.putInt("CurrentQusestionIndex", currentIndex);
        outState.putInt("TotalScore", totalScore);
        outState.putBoolean("InRetake", this.inRetake);
        outState.putBoolean("ShouldShowRegisteration", this.showRegistration);
    }

    void setQuiz(QuizListItemsModel lst) {
        // currentQuiz is assigned before anything can fail. Any exception from the result lookup
        // is only reported to analytics, not rethrown.
        try {
            currentQuiz = lst;
            MultiChoiceGameResult result = ApplicationData.getInstance().GamesResults.getGameResult(currentQuiz.ListsMetaData.ID, currentQuiz.ListsMetaData.isPrivateList());
            if (result == null) {
                result = ApplicationData.getInstance().GamesResults.createGameResult(currentQuiz.ListsMetaData.ID, CommonTypes.GameType.getGameType(currentQuiz.ListsMetaData));
            }
            result.TotalGameItems = currentQuiz.ListsMetaData.size;
        } catch (Exception ex) {
            Analytics.sendEvent("Exception", "setMultchoiceItemsModelError", ex.getMessage());
        }
    }

    @Override
    public void onFinished(boolean registered) {
        // Called when registration ends. On success, the index steps back one, as in undoLastStep.
        // Otherwise showRegistration is set again, so the placeholder returns at index 2.
        showRegistration = !registered;
        if (registered && currentIndex != 0) {
            currentIndex--;
        }
        view.showNextItem(null);
    }

    @Override
    public void updateItem(boolean newAdapter, int prevPosition, QuizItemModel note) {
        if (view != null) {
            view.showNextItem(note);
        }
    }

    @Override
    public int getCount() {
        return currentQuiz.ListDictionaryItem == null ? 0 : currentQuiz.ListDictionaryItem.size();
    }

    /**
     * Reads back the state written by onSave. Setting restoring makes the next reload rebuild
     * from memory instead of running a task.
     */
    @Override
    public void onRestore(Bundle savedInstanceState) {
        super.onRestore(savedInstanceState);
        restoring = true;
        currentIndex = savedInstanceState.getInt("CurrentQusestionIndex");
        totalScore = savedInstanceState.getInt("TotalScore");
        inRetake = savedInstanceState.getBoolean("InRetake", false);
        showRegistration = savedInstanceState.getBoolean("ShouldShowRegisteration", false);
    }

    @Override
    public void setEnabledState(boolean value) {
        view.allowBack = value;
    }

    @Override
    public int getScore() {
        return totalScore;
    }

    @Override
    public int getTotal() {
        return currentIndex;
    }

    @Override
    public int getPosition() {
        // Points per item are 100 / itemCount below 10 items, otherwise 10. That gives 25 for 4
        // items, 14 for 7 items (integer division) and 10 for 12 items; an empty list gives 0.
        return itemCount == 0 ? 0 : (itemCount < 10 ? 100 / itemCount : 10);
    }

    @Override
    public void reload() {
        // A retake skips loading: the flag is cleared and the view refreshed with the items
        // already held.
        if (inRetake) {
            inRetake = false;
            isLoaded = true;
            view.refresh();
        } else {
            // refreshAction re-runs reload. ListLoadCallback queues it when a load fails for lack
            // of internet, and getPendingTasks returns it.
            refreshAction = new Runnable() {
                @Override
                public void run() {
                    reload();
                }
            };
            if (isLoaded) {
                itemCount = currentQuiz == null ? 0 : (currentQuiz.ListDictionaryItem == null ? 0 : currentQuiz.ListDictionaryItem.size());
                if (view != null) {
                    view.reload();
                }
            } else {
                ListLoadCallback callback = new ListLoadCallback(true);
                pendingTask = WordListTaskFactory.createOfflineAwareTask(ApplicationData.getInstance().CurrentListItems.ListsMetaData, callback, 111, ApplicationData.getInstance().CurrentListItems.isPrivateList, context);
                // After onRestore, the task is built but not run. Calling the callback with a null
                // task makes it take the quiz already in CurrentMultiChoiceItems and reload the
                // view.
                if (!restoring) {
                    pendingTask.execute();
                } else {
                    callback.onTaskFinished(null);
                    restoring = false;
                }
            }
        }
    }

    public Object nextItem() {
        // The first call after resetProgress returns the item at currentIndex without advancing;
        // later calls advance first. With 3 items the calls yield indexes 0, 1 and 2, and the
        // fourth moves currentIndex to 3 and returns currentItem.
        if (isActive && (currentIndex < itemCount)) {
            //get the currentItem;
            isActive = false;
            return prepareCurrentItem();

        } else {
            currentIndex++;
            if (currentIndex >= itemCount) {
                return currentItem;
            } else {
                return prepareCurrentItem();
            }
        }
    }

    /**
     * Writes the full time for the item's type into TimeLeft, so QuizItemTimer.loadState restarts
     * a full countdown instead of a saved one.
     */
    public void resetCurrentTimer() {
        QuizItemModel item = currentQuiz.ListDictionaryItem.get(currentIndex);
        item.ItemResult.TimeLeft = QuizConstants.questionCountFor(item.Type);
    }

    public void loadCurrentItems() {
        refreshAction = new Runnable() {
            @Override
            public void run() {
                loadCurrentItems();
            }
        };
        boolean isPrivate;
        WordListsMetaDataModel listMeta;
        if (ApplicationData.getInstance().CurrentMultiChoiceItems != null) {
            isPrivate = ApplicationData.getInstance().CurrentMultiChoiceItems.isPrivateList;
            listMeta = ApplicationData.getInstance().CurrentMultiChoiceItems.ListsMetaData;
        } else {
            isPrivate = ApplicationData.getInstance().CurrentListItems.isPrivateList;
            listMeta = ApplicationData.getInstance().CurrentListItems.ListsMetaData;
        }
        // Without isLoaded, only refreshAction is recorded and no task starts.
        if (isLoaded) {
            pendingTask = WordListTaskFactory.createOfflineAwareTask(listMeta, new ListLoadCallback(false), 222, isPrivate, context);
            pendingTask.execute();
        }
    }

    public void exit() {
        if (returnToMyZone) {
            CommonTypes.NavigationAction action = CommonTypes.NavigationAction.MyZoneActivity;
            Navigator.navigateTo(action, context, (Intent) null);
        }
        ((Activity) context).finish();
    }

    /**
     * Returns true when CurrentMultiChoiceItems can be used at once; otherwise it starts
     * loadCurrentItems and returns false. In the 222 branch of ListLoadCallback,
     * CurrentMultiChoiceItems has just been set, so this call takes the first branch and starts no
     * new task.
     */
    @Override
    public boolean loadCurrentList() {
        resetProgress();
        boolean isCurrent = false;
        if (ApplicationData.getInstance().CurrentMultiChoiceItems != null) {
            currentQuiz = ApplicationData.getInstance().CurrentMultiChoiceItems;
            isCurrent = true;
        } else {
            loadCurrentItems();
        }
        return isCurrent;
    }

    public boolean isPreviewAllowed() {
        return false;
    }

    @Override
    public ArrayList<Runnable> getPendingTasks() {
        // Adds the latest refreshAction to the runnables the base controller reports, so the most
        // recent load can be retried.
        ArrayList<Runnable> runnables = super.getPendingTasks();
        if (refreshAction != null) {
            runnables.add(refreshAction);
        }
        return runnables;
    }

    public void loadLists() {
        // The list of lists is fetched once. Later calls switch straight to the next list from the
        // cached quizLists.
        if (quizLists != null) {
            switchToNextList();
        } else {
            loadTask = WordListTaskFactory.createListTask(listLoadCallback, listLoadCallback.hashCode(), "", context);
            loadTask.execute();
        }
    }

    /**
     * register adds a LoginObserver only when none is held. unregister drops it, so the next
     * register creates and adds a fresh one.
     */
    public static class QuizRegistration {
        LoginObserver observer;

        public void unregister() {
            if (observer != null) {
                LoginHelper.removeLoginObserver(observer);
            }
            observer = null;
        }

        public void register() {
            if (observer == null) {
                observer = new LoginObserver();
                LoginHelper.addLoginObserver(observer);
            }
        }

    }

    public static class LoginObserver implements Observer {
        QuizListPresenter presenter;

        @Override
        public void update(Observable observable, Object o) {
            // Acts only for a logged-in user, and only once prepareCurrentItem has attached a
            // presenter.
            if (ApplicationData.getInstance().getUserDetails().isLoggedInUser() && presenter != null) {
                presenter.undoLastStep();
            }
        }
    }

    /**
     * Handles both task ids and the null task used on restore. Results arriving after the view has
     * finished are dropped.
     */
    private class ListLoadCallback implements TaskClient {
        boolean isRetake;

        ListLoadCallback(boolean isRetake) {
            this.isRetake = isRetake;
        }

        @Override
        public void onTaskFinished(Task task) {
            if (!view.finished) {
                if (task != null && task.hasError()) {
                    // With no internet, refreshAction is queued through Utilities and a message is
                    // shown. Other errors show the generic network error.
                    if (task.isNoInternetError()) {
                        Utilities.addPendingRunnable(refreshAction);
                        MessageDialog.showMessage(context, context.getString(AppResources.string.quiz_no_internet_message), true, null);
                    } else {
                        Utilities.showNetworkError(context);
                    }
                } else {
                    if (task != null) {
                        Object result = pendingTask.getResult();
                        // A result of another type leaves currentQuiz as it was. Non-quick-quiz
                        // lists are shuffled before being stored as CurrentMultiChoiceItems.
                        if (result instanceof QuizListItemsModel) {
                            currentQuiz = (QuizListItemsModel) result;
                        }
                        if (!currentQuiz.ListsMetaData.isQuickQuizList()) {
                            Utilities.shuffle(currentQuiz.ListDictionaryItem);
                        }
                        ApplicationData.getInstance().CurrentMultiChoiceItems = currentQuiz;
                        ((BaseDrawerActivity) context).refreshTitles();
                    } else {
                        setQuiz(ApplicationData.getInstance().CurrentMultiChoiceItems);
                    }
                    if (currentQuiz != null && currentQuiz.ListDictionaryItem != null) {
                        itemCount = currentQuiz.ListDictionaryItem.size();
                    } else {
                        itemCount = 0;
                    }
                    pointsPerItem = getPosition();
                    // A null task (restore) or id 111 reloads the view in place, while id 222
                    // restarts progress from index 0.
                    if (task == null || task.getId() == 111L) {
                        view.reload();
                        isLoaded = true;
                    } else if (task.getId() == 222L) {
                        resetProgress();
                        loadCurrentList();
                        // The Runnable is posted to a Handler on the current thread's Looper, so
                        // it runs after this callback returns. It clears inRetake and resets the
                        // current item's timer before the quiz fragment is shown.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                inRetake = false;
                                resetCurrentTimer();
                                view.showQuizFragment(isRetake);
                            }
                        });
                    }

                }

            }
        }
    }

    /**
     * Receives all lists requested by loadLists and keeps only those of the current quiz's kind,
     * quick-quiz or not. It orders them by where their type appears in the ListType array for
     * "grammar" or "quiz", then by their own compareTo, and switches to the list after the current
     * one. A type missing from the array has index -1 and sorts first.
     */
    TaskClient listLoadCallback = new TaskClient() {
        @Override
        public void onTaskFinished(Task task) {
            List<WordListsMetaDataModel> lists = new ArrayList<WordListsMetaDataModel>();
            Object result = loadTask.getResult();
            // On error or no result, loadTask is cleared and quizLists stays unset, so the next
            // loadLists fetches again.
            if (loadTask.hasError() || result == null) {
                loadTask = null;
                Utilities.showNetworkError(context);
                return;
            }
            boolean isShowGrammar = currentQuiz.ListsMetaData.isQuickQuizList();
            for (WordListsMetaDataModel meta : (List<WordListsMetaDataModel>) result) {
                if (meta.isQuickQuizList() == isShowGrammar) {
                    lists.add(meta);
                }
            }
            ListTypeModel lisType = (ListTypeModel) ListTypesLoader.getListTypes().get(isShowGrammar ? "grammar" : "quiz");
            final List<String> order = Arrays.asList(lisType.ListType);
            Collections.sort(lists, new Comparator<WordListsMetaDataModel>() {
                int compareLists(WordListsMetaDataModel o1, WordListsMetaDataModel o2) {
                    int result = order.indexOf(o1.type) - order.indexOf(o2.type);
                    if (result == 0) {
                        result = o1.compareTo(o2);
                    }
                    return result;
                }

                @Override
                public int compare(WordListsMetaDataModel o1, WordListsMetaDataModel o2) {
                    return compareLists(o1, o2);
                }
            });
            updateCorrectAnswers(lists);
            quizLists = lists;
            switchToNextList();
            loadTask = null;
        }
    };
}
