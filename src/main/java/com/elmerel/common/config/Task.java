/*
 * Declares an asynchronous unit of work with an id, an attachable client, error checks,
 * cancellation and a result.
 */
package com.elmerel.common.config;

public interface Task {
    void attachClient(TaskClient client);

    boolean hasError();

    void execute();

    boolean canAttach(TaskClient client);

    boolean isNoInternetError();

    long getId();

    boolean cancel();

    Object getResult();


}
