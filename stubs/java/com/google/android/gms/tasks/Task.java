/*
 * Stand-in for com.google.android.gms.tasks.Task of Google Play services (not on Maven Central):
 * an already finished task, with a result or the exception it failed with.
 */
package com.google.android.gms.tasks;

public class Task<TResult> {
	private final TResult	m_result;
	private final Exception	m_exception;

	public Task(TResult result, Exception exception) {
		m_result = result;
		m_exception = exception;
	}

	/** The task is finished already, so the listener is called at once. */
	public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
		listener.onComplete(this);
		return this;
	}

	/** Throws when the task failed, as the SDK's does. */
	public TResult getResult() {
		if (m_exception != null) {
			throw new IllegalStateException(m_exception);
		}
		return m_result;
	}
}
