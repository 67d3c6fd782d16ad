/*
 * Base for tasks that send parameters to a service url with credentials: subclasses implement
 * execute, and run wraps it so the task can be handed to a thread. Parameters, url and credentials
 * are fixed at construction; subclasses see parameters and url directly, and the credentials
 * through getCredentials.
 */
package com.esri.core.internal.tasks;

import com.esri.core.io.UserCredentials;

import java.io.Serializable;

/**
 * A request to a service url with its parameters and credentials. execute() runs it on the
 * calling thread; run() runs it and hands the outcome to the listener.
 */
public abstract class ServiceTask<T> implements Serializable, Runnable {

	private static final long serialVersionUID = 1L;

	protected TaskParameters parameters;
	protected String url;
	private UserCredentials credentials;
	private TaskListener<T> listener;

	public ServiceTask(TaskParameters parameters, String url, UserCredentials credentials) {
		this(parameters, url, credentials, null);
	}

	public ServiceTask(TaskParameters parameters, String url, UserCredentials credentials, TaskListener<T> listener) {
		this.parameters = parameters;
		this.url = url;
		this.credentials = credentials;
		this.listener = listener;
	}

	public TaskParameters getParameters() {
		return parameters;
	}

	public UserCredentials getCredentials() {
		return credentials;
	}

	public abstract T execute() throws Exception;

	public void run() {
		T result;
		try {
			result = execute();
		} catch (Exception e) {
			if (listener != null) {
				listener.onError(e);
			}
			return;
		}
		if (listener != null) {
			listener.onCompleted(result);
		}
	}
}
