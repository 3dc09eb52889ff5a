package com.elmerel.common.config;

public interface Task {
    void attachClient(TaskClient client);

    boolean isFinished();

    void reset();

    boolean canAttach(TaskClient client);

    boolean isRetained();

    long getId();

    boolean isCancelled();

    Object getResult();


}
