/*
 * Stand-in for the base of the app's video renderer (the native player is not part of this build):
 * a plain view that reports taps to its click listener.
 */
package com.view;

import android.content.Context;
import android.view.View;

public class VideoBaseView extends View {
	public interface OnVideoClickListener {
		/** type 1 a tap on the picture; ch the view's channel */
		void setOnClick(int type, int ch);
	}

	private OnVideoClickListener	m_listener;
	private int						m_s32Ch;

	public VideoBaseView(Context context) {
		super(context);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_listener != null) {
					// The type is always 1. The channel is the one last given with the listener,
					// or 0 if none was given.
					m_listener.setOnClick(1, m_s32Ch);
				}
			}
		});
	}

	/**
	 * The listener and channel are set together; passing null stops the reports.
	 */
	public void setOnVideoClickListener(OnVideoClickListener listener, int s32Ch) {
		m_listener = listener;
		m_s32Ch = s32Ch;
	}
}
