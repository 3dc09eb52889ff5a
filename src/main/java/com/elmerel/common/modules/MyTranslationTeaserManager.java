/*
 * A process-wide singleton keeps one teaser quiz item built from the user's previous lookups and
 * saves it as JSON in shared preferences. refresh picks one random previous lookup id, fetches a
 * quiz for it with AnonymousQuizTask and stores the first item returned. The dataReady condition
 * stays closed during that fetch, and runWhenReady callers wait for it. TeaserPresenter shows the
 * item as a four-option question, and answering or skipping chains two list tasks that end on the
 * quiz screen with the teaser first. A login change clears the stored item.
 */
package com.elmerel.common.modules;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.elmerel.common.Resources2;
import com.elmerel.common.config.Task;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.dialog.MessageDialog;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.tabs.GsonUtils;
import com.elmerel.common.tabs.Utilities;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MyTranslationTeaserManager implements Observer {

    /**
     * The UI contract the presenter drives; setOption is called once for each index 0 to 3.
     */
    public interface TeaserView {
        View getRootView();
        void setSkipListener(View.OnClickListener listener);
        void setTitle(String title);
        void setOption(int index, String option, View.OnClickListener listener);
        void animateResult(int selectedIndex, int correctIndex, Runnable callback);
        View getCaptureView();
        void setShareListener(View.OnClickListener listener);
        void clearAnswers();
        void showError();
    }

    /**
     * An inner class, so it reads the manager's stored item; quizItem is fixed when the presenter
     * is built and a later refresh does not replace it. attachView must run before any listener
     * fires, because every handler uses view and context.
     */
    public class TeaserPresenter {
        public QuizItemModel quizItem;
        private Context context;
        TeaserView view;
        String word;
        int correctIndex;

        /**
         * loadQuizItem may return null, which is why createTeaser builds a presenter only when
         * hasQuizItem is true.
         */
        private TeaserPresenter(String word) {
            quizItem = loadQuizItem();
            this.word = word;
        }

        private void shareQuiz() {
            View captureView = view.getCaptureView();
            // The capture view must already be laid out, since Bitmap.createBitmap rejects a width
            // or height of 0.
            Bitmap bitmap = Bitmap.createBitmap(captureView.getWidth(), captureView.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            captureView.draw(canvas);

            // Each share overwrites the same cache file, images/quiz.png. getUriForFile needs a
            // FileProvider declared under the package name plus ".fileprovider" that covers this
            // directory.
            File  file  =  new File( context.getCacheDir(),  "images");
            file.mkdirs();

            FileOutputStream out = null;
            String filepath = file.toString();
            File fileCacheItem =  new File(   filepath  +   "/quiz.png");
            try {

                out = new FileOutputStream(fileCacheItem);

                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            File newFile = new File( file,  "quiz.png");
            Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", newFile);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // Lets the app that receives the share read the content URI without storage
            // permissions.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);

            String text = context.getString(Resources2.PrefKeys.my_translations_teaser_share_subject);

            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(Resources2.PrefKeys.my_translations_teaser_share_subject));
            intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + context.getString(Resources2.PrefKeys.my_translations_teaser_share_body));

            context.startActivity(intent);
        }

        void bindListeners() {
            view.setShareListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.sendEvent(word, Analytics.ActionNames.rememberTeaserShareClick, quizItem.Title);
                    shareQuiz();
                }
            });

            view.setSkipListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both skipping and answering check the network first; when offline they show
                    // a message and nothing is submitted.
                    if (Utilities.isNetworkAvailable()) {
                        // -1 marks a skip: submitAnswer then records no user answer.
                        submitAnswer(-1);
                    } else
                        MessageDialog.showMessage(context, context.getString(Resources2.PrefKeys.my_translations_teaser_no_network));
                }
            });

            // Needs at least four entries in DistractionsList. correctIndex ends on the last entry
            // equal to CorrecttAnswer, and stays 0 if none matches. The loop finishes before any
            // click, so handlers read the final value.
            for (int i = 0; i < 4; i++) {

                if (quizItem.DistractionsList.get(i).equals(quizItem.CorrecttAnswer)) {
                    correctIndex = i;
                }

                final int index = i;
                view.setOption(i, quizItem.DistractionsList.get(i), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Analytics.sendEvent(word, Analytics.ActionNames.rememberTeaserAnswerClick, quizItem.Title);
                        // The result animation runs first; its callback waits 300 ms on a Handler
                        // of the clicking thread before checking the network and submitting.
                        TeaserPresenter.this.view.animateResult(index, correctIndex, new Runnable() {
                            @Override
                            public void run() {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (Utilities.isNetworkAvailable())
                                            submitAnswer(index);
                                        else
                                            MessageDialog.showMessage(context, context.getString(Resources2.PrefKeys.my_translations_teaser_no_network));
                                    }
                                }, 300);
                            }
                        });
                    }
                });
            }

            view.setTitle(quizItem.Title);
        }

        /**
         * A logged-out user gets lookups metadata built locally, flagged as a teaser, plus the
         * previous translation ids. A logged-in user gets the stored "lookups" metadata and a null
         * id list. The first task loads the word list, and on success a second task loads the
         * multiple-choice list.
         */
        void submitAnswer(int index) {
            view.clearAnswers();

            boolean isLoggedIn = ApplicationData.getInstance().getUserDetails().isLoggedInUser();

            List<Integer> idList = null;
            WordListsMetaDataModel metaData;

            if (!isLoggedIn) {
                metaData = new WordListsMetaDataModel();
                metaData.icon = AppConstants.myLookupsFont;
                metaData.type = "lookups";
                metaData.description = AppConstants.myLookupsListDescription;
                metaData.category_name = metaData.description;
                metaData.isTeaser = true;
                metaData.setName(context, Resources2.PrefKeys.my_translations_list_title);
                idList = ApplicationData.getInstance().getPreviousTranslationIds();

            } else {
                metaData = ApplicationData.getInstance().getMetaDataByType("lookups");
            }

            // Resetting first keeps the answer and the attempt increment below from being wiped.
            quizItem.resetGameParams();

            if (index != -1) {
                quizItem.ItemResult.userAnswer = quizItem.DistractionsList.get(index);
                quizItem.ItemResult.AnswerAttempNumber++;
            }

            final WordListsMetaDataModel finalMetaData = metaData;
            final List<Integer> finalIdList = idList;
            Task task = WordListTaskFactory.createWordListTask(metaData, new TaskClient() {
                @Override
                public void onTaskFinished(Task item) {
                    if (item.hasError()) {
                        view.showError();
                    } else {
                        final QuizListItemsModel quizList = (QuizListItemsModel) item.getResult();
                        TaskClient onTaskFinished = new TaskClient() {
                            @Override
                            public void onTaskFinished(Task task) {
                                if (task.hasError()) {
                                    view.showError();

                                } else {
                                    QuizListItemsModel quizMultiList = (QuizListItemsModel) task.getResult();
                                    // After shuffling, the list keeps its size: if it already
                                    // holds the teaser (by equals), that copy is removed,
                                    // otherwise the last item is. The teaser then goes to position
                                    // 0. For 10 items without the teaser: remove the last (9),
                                    // insert the teaser (10).
                                    Utilities.shuffle(quizMultiList.ListDictionaryItem);
                                    // the teaser item goes first; otherwise drop the last one to keep the size
                                    if (!quizMultiList.ListDictionaryItem.remove(quizItem))
                                        quizMultiList.ListDictionaryItem.remove(quizMultiList.ListDictionaryItem.size() - 1);
                                    quizMultiList.ListDictionaryItem.add(0, quizItem);
                                    // The quiz screen reads both lists from ApplicationData; the
                                    // extras mark that it was opened from the teaser and carry its
                                    // title.
                                    ApplicationData.getInstance().CurrentListItems = quizList;
                                    ApplicationData.getInstance().CurrentMultiChoiceItems = quizMultiList;
                                    Intent intent = new Intent();
                                    intent.putExtra("EXTREA_CALLED_FROM_MY_TRANSLATION_TEASER", true);
                                    intent.putExtra("EXTREA_MY_TRANSLATION_TEASER_TITLE", quizItem.Title);
                                    Navigator.navigateTo(CommonTypes.NavigationAction.QuizTabActivity, context, intent, null, quizList.ListsMetaData.ID, false, null);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.showError();

                                        }
                                    }, 2000);

                                }
                            }
                        };


                        // The logged-out path passes the previous translation ids; the logged-in
                        // path passes finalIdList, which is null for it.
                        if (!isLoggedIn) {
                            AnonymousQuizTask t = new AnonymousQuizTask((long) 0, onTaskFinished, finalIdList, finalMetaData);
                            t.execute();
                        } else {
                            Task task = WordListTaskFactory.createOfflineAwareTask((WordListsMetaDataModel) finalMetaData,
                                    onTaskFinished, 0, true,
                                    context, finalIdList);


                            task.execute();
                        }
                    }
                }
            }, 0, isLoggedIn, context, idList);

            task.execute();


        }

        /**
         * Calling this again rebinds every listener and sets the title again for the new view.
         */
        public void attachView(Context context, TeaserView view) {
            this.context = context;
            this.view = view;
            bindListeners();
        }

        public View getRootView() {
            return view.getRootView();
        }
    }

    private MyTranslationTeaserManager() {
        // Runs once, when the class initializes INSTANCE, so login changes reach update for the
        // life of the process.
        LoginHelper.addLoginObserver(this);
    }

    private static MyTranslationTeaserManager INSTANCE = new MyTranslationTeaserManager();

    public static MyTranslationTeaserManager getInstance() {
        return INSTANCE;
    }

    private QuizItemModel currentQuizItem;

    private QuizItemModel loadQuizItem() {
        // While nothing is cached, each call reads the preference again; an empty string means no
        // item is stored.
        if (currentQuizItem == null) {

            String prefString = SharedPrefs.getString("MyTranslationTeaser", "");
            if (!prefString.equals(""))
                currentQuizItem = GsonUtils.getGson().fromJson(prefString, QuizItemModel.class);
        }
        return currentQuizItem;
    }

    private void saveQuizItem() {
        Gson gson = GsonUtils.getGson();
        // A null item is saved as an empty string, which loadQuizItem reads back as no item.
        String prefString = currentQuizItem != null ? gson.toJson(currentQuizItem) : "";
        SharedPrefs.putString("MyTranslationTeaser", prefString);
    }

    public TeaserPresenter createTeaser(String word) {
        if (hasQuizItem())
            return new TeaserPresenter(word);
        else
            return null;
    }

    public void refresh(final Context context) {

        // Passing close=true closes dataReady before this runs. It reopens only once this refresh
        // has settled, so a second refresh, or any runWhenReady caller, waits for it.
        runWhenReady(new Runnable() {
            @Override
            public void run() {

                ArrayList<Integer> idList = (ArrayList<Integer>) ApplicationData.getInstance().getPreviousTranslationIds();

                // too few lookups for a teaser quiz: drop the stored item
                if ((ApplicationData.getInstance().getUserDetails().isLoggedInUser() &&
                        (ApplicationData.getInstance().getMetaDataByType("lookups") == null
                                || ApplicationData.getInstance().getMetaDataByType("lookups").size < 10
                        )) || idList.size() < 10) {

                    currentQuizItem = null;
                    saveQuizItem();
                    // No task runs on this path, so dataReady is opened here directly.
                    dataReady.open();

                } else {
                    WordListsMetaDataModel metaData = new WordListsMetaDataModel();
                    metaData.icon = AppConstants.myLookupsFont;
                    metaData.type = "lookups";
                    metaData.description = AppConstants.myLookupsListDescription;
                    metaData.category_name = metaData.description;
                    metaData.setName(context, Resources2.PrefKeys.my_translations_list_title);

                    // The boxed Integer selects remove(Object), so the current teaser's id is
                    // dropped and not an index; the next teaser then comes from a different
                    // lookup.
                    if (hasQuizItem())
                        idList.remove(new Integer(loadQuizItem().MelingoID));

                    // pick one random lookup for the next teaser
                    int random = Utilities.randomInt(0, idList.size() - 1);
                    // subList(random, random + 1) is the single id at position random. With 11 ids
                    // and the current teaser removed, 10 remain and random must fall in 0 to 9.
                    List<Integer> selectedIds = idList.subList(random, random + 1);

                    // dataReady stays closed until the task calls back. Success, failure and an
                    // empty result all reopen it, so runWhenReady callers are never left blocked by
                    // those outcomes.
                    new AnonymousQuizTask(0L, new TaskClient() {

                        @Override
                        public void onTaskFinished(Task item) {
                            if (item.hasError()) {
                                currentQuizItem = null;

                            } else {
                                final QuizListItemsModel quizList = (QuizListItemsModel) item.getResult();
                                if (quizList.ListDictionaryItem.size() == 0) {
                                    currentQuizItem = null;
                                } else {
                                    // Only the first returned item becomes the teaser; an error or
                                    // an empty list leaves no item.
                                    currentQuizItem = quizList.ListDictionaryItem.get(0);
                                }
                            }

                            saveQuizItem();

                            dataReady.open();
                        }
                    }, selectedIds, metaData).execute();
                }
            }
        }, true);
    }

    /**
     * Starts open, so the first refresh or runWhenReady call does not wait.
     */
    private ConditionVariable dataReady = new ConditionVariable(true);

    /**
     * The public form only waits for the data and never closes the condition.
     */
    public void runWhenReady(final Runnable callback) {
        runWhenReady(callback, false);
    }

    private final Object refreshLock = new Object();

    /**
     * With close, the wait and the close are one step under refreshLock, so two refreshes never
     * both pass the wait.
     */
    private void runWhenReady(final Runnable callback, final boolean close) {

        // Each call waits on its own new thread, so block never stalls the caller. The callback is
        // then posted to the main looper and always runs on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (close) {
                    synchronized (refreshLock) {
                        dataReady.block();
                        dataReady.close();
                    }
                } else {
                    dataReady.block();
                }
                new Handler(Looper.getMainLooper()).post(callback);
            }
        }).start();
    }

    public boolean hasQuizItem() {
        return loadQuizItem() != null;
    }

    @Override
    public void update(Observable o, Object arg) {

        // Any login change drops the stored teaser; the next refresh builds one for the new state.
        currentQuizItem = null;
        saveQuizItem();
    }
}
