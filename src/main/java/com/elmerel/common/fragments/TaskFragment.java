package com.elmerel.common.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.elmerel.common.activities.TaskFragmentActivity;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.config.Task;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.config.UiCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Retained fragment that holds asynchronous tasks across Activity configuration changes.
 * Tasks are added by a call to {@link #addTask(TaskFragmentActivity, Task, boolean, boolean, Runnable)}.
 * {@link #onTaskFinished(Task)} is called when a task finishes; the task is then dispatched on the
 * UI thread to the client resolved for it, and/or stored so that it can be dispatched later by a call
 * to {@link #tryStartTask(TaskFragmentActivity, long, Runnable)}.
 * The client is resolved from the task id each time a task is dispatched.
 */
public class TaskFragment extends Fragment implements TaskClient{

    /**
     * Resolves a task id into the client that should receive the finished task.
     */
    public interface ClientResolver {

        /**
         * Resolves a task id into the client of the given task
         * @param host The <code>TaskFragment</code> that manages the task
         * @param name The id of the task
         * @return The client that should receive the task, or <code>null</code>
         */
        TaskClient resolve(TaskFragment host, long name);
    }

    /**
     * Wraps a task together with the flags that control how it is dispatched.
     */
    private class TaskHolder implements Task {

        boolean keepOnFinish;
        boolean restartable;
        boolean started;
        Task task;


        /**
         *
         * @param task The wrapped task
         * @param keepOnFinish if <code>true</code> the finished task is kept after it has been dispatched
         * @param restartable if <code>true</code> the finished task is dispatched even when the fragment is destroyed
         */
        TaskHolder(Task task, boolean keepOnFinish, boolean restartable) {
            this.task = task;
            this.keepOnFinish = keepOnFinish;
            this.restartable = restartable;
        }

        @Override
        public void attachClient(final TaskClient client) {
            this.task.attachClient(client);
        }

        @Override
        public boolean hasError() {
            return this.task.hasError();
        }

        @Override
        public void execute() {
            this.task.execute();
        }

        @Override
        public boolean canAttach(TaskClient client) {
            return this.task.canAttach(client);
        }

        @Override
        public boolean isNoInternetError() {
            return this.task.isNoInternetError();
        }

        @Override
        public long getId() {
            return this.task.getId();
        }

        @Override
        public boolean cancel() {
            return this.task.cancel();
        }

        @Override
        public Object getResult() {
            return this.task.getResult();
        }
    }

    // Finished tasks are stored here until they are started again
    private ConcurrentHashMap<Long, TaskHolder> finishedTasks = new ConcurrentHashMap<>();

    // Resolves task ids to their clients
    private ClientResolver resolver;

    // Set once the fragment is destroyed
    private boolean destroyed;

    // Whether the fragment is currently attached to an activity
    private boolean attached;

    // Running tasks are stored here. Tasks are removed when finished
    private ConcurrentHashMap<Long, TaskHolder> pendingTasks = new ConcurrentHashMap<>();

    // Handler for the UI thread
    private Handler handler;

    // A map between callback request codes and callbacks
    private ConcurrentHashMap<Integer, UiCallback> callbacks = new ConcurrentHashMap<>();

    public TaskFragmentActivity.TaskState state = new TaskFragmentActivity.TaskState();

    /**
     * Used to keep references across activity lifecycle changes. The caller of this method
     * must ensure a matching call to {@link #putCallback(int, UiCallback)}
     * @param code Key associated with the callback
     * @return The associated callback
     */
    public UiCallback takeCallback(int code){
        if (this.callbacks == null) return null;
        return this.callbacks.remove(code);
    }

    /**
     * Used to keep references across activity lifecycle changes. The caller of this method
     * should ensure a matching call to {@link #takeCallback(int)}
     * @param code Key associated with the callback
     * @param callback Callback to be stored
     */
    public synchronized void putCallback(int code, UiCallback callback){
        if (this.callbacks == null)this.callbacks = new ConcurrentHashMap<>();
        this.callbacks.put(code, callback);
    }

    /**
     * Removes a finished task from the host.
     * @param name Key associated with the task
     */
    public synchronized void discardTask(long name){
        finishedTasks.remove(name);
    }

    /**
     * Sets the client resolver.
     * @param resolver The resolver to be used
     */
    public void setClientResolver(ClientResolver resolver){
        this.resolver = resolver;
    }

    /**
     * Dispatches a task to a client on the UI thread.
     * @param clientTask The client which receives the task
     * @param task The finished task
     */
    private void dispatchTask(final TaskClient clientTask, final Task task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
            if(AppConstants.isDevMode) {

                if (clientTask == null) {
                    String clazzName;
                    clazzName = getActivity() != null ? (getActivity().getClass().getName()) : ("getActivity()== null");

                    throw new RuntimeException("clientTask == null , taskId" + String.valueOf(task.getId())  + " isDetach " + String.valueOf(!attached) + " isDestroyed " + String.valueOf(destroyed) + " " + clazzName);

                }
                if (task == null) {
                    String clazzName;
                    clazzName = getActivity() != null ? (getActivity().getClass().getName()) : ("getActivity()== null");

                    throw new RuntimeException("task == null , isDetach " + String.valueOf(!attached) + " isDestroyed " + String.valueOf(destroyed) + " " + clazzName);
                }
            }

                if (clientTask == null || !task.canAttach(clientTask)) {
                    throw new RuntimeException("checkIfClientIsAppropriate failure");
                }
                clientTask.onTaskFinished(task);
            }
        });
    }

    /**
     * Dispatches a finished task by key to the resolved client.
     * @param name The key of the task to start
     * @return <code>true</code> if a finished task with the key exists and could be handled
     */
    private synchronized boolean startTask(long name){
        boolean result = false;

        // First check if the task has finished
        if (finishedTasks.containsKey(name)){


            if (resolver != null) {

                // The client is re-resolved on startTask
                TaskClient clientTask = resolver.resolve(this, name);
                result = true;

                if (clientTask == null) {
                    return false;
                }

                TaskHolder task = finishedTasks.get(name);
                dispatchTask(clientTask, task.task);
                task.started = true;
                if(!task.keepOnFinish) finishedTasks.remove(name);
            }
            else{
                result = true; // unresolved
            }
        }

        return result;
    }

    /**
     * Adds a task to the TaskFragment and runs <code>startTask</code>.
     * @param activityFrom The activity adding the task. This parameter can be <code>null</code>.
     * If it is not <code>null</code>, its task factory becomes the client resolver.
     * @param newTask The new task
     * @param removeAfterFinished If <code>true</code> the finished task is kept after it has been dispatched
     * @param runOnce If <code>true</code> the finished task is dispatched even when the fragment is destroyed
     * @param startTask Runnable that is run after the task has been added
     *
     */
    public synchronized void addTask(TaskFragmentActivity activityFrom, Task newTask, boolean removeAfterFinished, boolean runOnce, Runnable startTask){
        if (activityFrom!=null) {
            setClientResolver(activityFrom.getTaskFactory());
        }

        newTask.attachClient(this);
        TaskHolder holder = new TaskHolder(newTask, removeAfterFinished, runOnce);
        pendingTasks.put(holder.getId(), holder);
        startTask.run();
    }

    /**
     * Called when the task finishes. The task is dispatched to the resolved
     * client immediately and/or stored until it is started again.
     * @param finishedTask The task that has finished
     */
    @Override
    public synchronized void onTaskFinished(Task finishedTask) {

        // The task needs to be removed from pending
        TaskHolder holder = pendingTasks.remove(finishedTask.getId());

        if (holder != null) {
            // If we are attached, dispatch the finished task immediately
            if (attached || ((holder.restartable) && destroyed)) {
                TaskClient client = resolver != null ? resolver.resolve(this, finishedTask.getId()) : null;
                if (client != null) {
                    holder.started = true;
                    dispatchTask(client, finishedTask);
                } else {
                    finishedTasks.put(finishedTask.getId(), holder);
                }
            }

            // Store the finished task until the next attached activity
            if ((!attached && !destroyed) || holder.keepOnFinish)
                finishedTasks.put(finishedTask.getId(), holder);
        }

    }

    /**
     * Attempts to start a task based on its key. If a finished task exists it is dispatched
     * to the currently resolved client. Otherwise, if the task is still running, the
     * <code>orAfter</code> parameter is run.
     * @param parentActivity The calling activity. This parameter can be <code>null</code>.
     * @param name Key identifying the task
     * @param orAfter Executed if the task is still running
     * @return <code>false</code> If no running or finished task is found with the name
     */
    public synchronized boolean tryStartTask(final TaskFragmentActivity parentActivity, long name, Runnable orAfter) {

        boolean result = true;
        if (parentActivity != null) {
            setClientResolver(parentActivity.getTaskFactory());
        }
        if (!startTask(name)) {
            if (pendingTasks.containsKey(name)) {
                if (orAfter != null) {                //pending task started but its not finished yet.
                    orAfter.run();
                }
            } else {
                result = false;
            }
        }

        return result;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        attached = true;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Retain the instance across configuration changes
        setRetainInstance(true);

        // The handler will be bound to the current thread
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;

        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<Long, TaskHolder> entry : finishedTasks.entrySet()) {
                    if (entry.getValue().restartable && !entry.getValue().started)
                        startTask(entry.getValue().getId());
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

}
