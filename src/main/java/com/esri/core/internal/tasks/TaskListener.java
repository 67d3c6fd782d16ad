/*
 * ServiceTask.run calls one of the two, on the thread that runs the task.
 */
package com.esri.core.internal.tasks;

/**
 * Receives the outcome of a service task that runs with a listener.
 */
public interface TaskListener<T> {

	void onCompleted(T result);

	void onError(Throwable e);
}
