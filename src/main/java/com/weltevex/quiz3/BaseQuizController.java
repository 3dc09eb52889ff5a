/*
 * Holds the quiz list that the shared ApplicationData currently points to, with its item count, a
 * current index and loaded and active flags. The constructor runs initialize and then
 * loadCurrentList, so the listener and index are set before the list is read. reload marks the
 * list loaded and passes the call on to the optional listener. The save, restore, start and stop
 * hooks do nothing, and getPendingTasks returns no tasks.
 */
package com.weltevex.quiz3;

import android.content.Context;
import android.os.Bundle;

import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.modules.ApplicationData;
import com.weltevex.quiz2.Refreshable;

import java.util.ArrayList;

public class BaseQuizController extends ActivityHelper implements Refreshable {
    public Context context;
    public QuizListItemsModel listModel;
    public int itemCount;
    public int currentIndex;
    public boolean isLoaded = false;
    QuizItemModel currentItem;
    protected boolean isActive;
    protected int listIndex;

    public BaseQuizController(int listIndex, Context context, Refreshable listener) {
        initialize(listIndex, context, listener);
        loadCurrentList();
    }

    private void initialize(int listIndex, Context context, Refreshable listener) {
        this.currentItem = new QuizItemModel();
        // The current item starts as an empty model rather than null, with MelingoID -999, so code
        // can read it before a real item is chosen.
        this.currentItem.MelingoID = -999;
        this.currentIndex = 0;
        this.isActive = true;
        this.listIndex = listIndex;
        this.context = context;
        this.listener = listener;
    }

    public void onRestore(Bundle state) {}
    public void onSave(Bundle state) {}

    /**
     * Field initializers run before the constructor body in Java, so this null is set first and
     * the listener assigned in initialize is kept.
     */
    private Refreshable listener = null;

    @Override
    public void reload() {
        this.isLoaded = true;
        if(listener != null) {
            listener.reload();
        }
        
    }

    public boolean loadCurrentList() {
        this.listModel = ApplicationData.getInstance().CurrentListItems;
        this.isLoaded = true;
        // Null checks keep a missing list or a missing item list from throwing; either case gives
        // a count of 0.
        this.itemCount = (listModel != null && listModel.ListDictionaryItem != null) ? listModel.ListDictionaryItem.size() : 0;
        // The result is true on every call, including when no list was found.
        return true;
    }

    /**
     * A new empty list is built on each call.
     */
    public ArrayList<Runnable> getPendingTasks() {
        return new ArrayList<Runnable>();
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
