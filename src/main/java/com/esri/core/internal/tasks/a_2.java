package com.esri.core.internal.tasks;

import com.esri.core.io.UserCredentials;

/**
 * ServiceTask under its short names: e_2 is the url, f_2 the parameters, d() the credentials and
 * a() the request.
 */
public abstract class a_2<T> extends ServiceTask<T> {

	private static final long serialVersionUID = 1L;

	protected String e_2;
	protected b f_2;

	public a_2(b parameters, String url, UserCredentials credentials) {
		this(parameters, url, credentials, null);
	}

	public a_2(b parameters, String url, UserCredentials credentials, TaskListener<T> listener) {
		super(parameters, url, credentials, listener);
		this.e_2 = url;
		this.f_2 = parameters;
	}

	protected UserCredentials d() {
		return getCredentials();
	}

	public abstract Object a() throws Exception;

	@SuppressWarnings("unchecked")
	@Override
	public T execute() throws Exception {
		return (T) a();
	}
}
