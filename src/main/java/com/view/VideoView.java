/*
 * Stand-in for the app's alarm-clip renderer (the native player is not part of this build): it keeps
 * the play and audio state the screens drive and draws a plain placeholder, grey while playing and
 * black while stopped, with the id of the clip.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.tech.struct.StructNetInfo;

public class VideoView extends VideoBaseView {
	private StructNetInfo	m_netInfo;
	private boolean			m_bIsPlay;
	private boolean			m_bIsAudio;
	private boolean			m_bShowBorder	= true;
	private final Paint		m_paint			= new Paint();

	public VideoView(Context context) {
		super(context);
	}

	/** The placeholder has no progress bar. */
	public void setShowProgressBar(boolean bShow) {
	}

	/** The placeholder has no seek bar. */
	public void setShowPlaySeekBar() {
	}

	public void setShowBorder(boolean bShow) {
		m_bShowBorder = bShow;
		invalidate();
	}

	public void setNetInfo(StructNetInfo netInfo) {
		m_netInfo = netInfo;
	}

	/**
	 * The id is not kept. Only the play flag changes, and the label comes from the net info.
	 */
	public void startAlarmVideo(String strAlarmId) {
		m_bIsPlay = true;
		invalidate();
	}

	/** Stopping drops the audio too. */
	public void stopPlayReal() {
		m_bIsPlay = false;
		m_bIsAudio = false;
		invalidate();
	}

	public boolean isPlay() {
		return m_bIsPlay;
	}

	public boolean isAudio() {
		return m_bIsAudio;
	}

	/** Audio opens only while the clip plays. */
	public boolean openAudio() {
		if (m_bIsPlay) {
			m_bIsAudio = true;
		}
		// This returns false when the clip is not playing, so callers can tell that opening
		// failed.
		return m_bIsAudio;
	}

	public boolean closeAudio() {
		m_bIsAudio = false;
		return true;
	}

	public void destroy() {
		stopPlayReal();
		// After this only the black frame and border draw, until net info is set again.
		m_netInfo = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(m_bIsPlay ? Color.DKGRAY : Color.BLACK);
		m_paint.setColor(Color.WHITE);
		m_paint.setTextSize(24);
		if (m_netInfo != null) {
			// String.valueOf shows "null" when the id is unset.
			canvas.drawText(String.valueOf(m_netInfo.getId()), 16, 40, m_paint);
		}
		if (m_bShowBorder) {
			m_paint.setStyle(Paint.Style.STROKE);
			// Subtracting one keeps the right and bottom edges inside the view.
			canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, m_paint);
			// Fill is restored so the next frame's text draws solid.
			m_paint.setStyle(Paint.Style.FILL);
		}
	}
}
