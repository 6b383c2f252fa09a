/*
 * Draws a two-state switch as a rounded track with a round knob and keeps the state in m_bSelect.
 * A click flips the state through setSelect, which redraws, and then calls the listener with the
 * new value. Setting the state from code with setSelect redraws without calling the listener.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮: an on/off switch; a click toggles it and tells the listener the new state.
 * On is drawn green with the knob on the right, off grey with the knob on the left.
 */
public class SlipButton extends View {
	private static final int	COLOR_ON	= 0xFF43A047;
	private static final int	COLOR_OFF	= 0xFF9E9E9E;
	private static final int	COLOR_KNOB	= 0xFFFFFFFF;

	private boolean				m_bSelect;
	private OnChangedListener	m_listener;
	/**
	 * The paint and the rectangle are reused across draws, so onDraw allocates nothing.
	 */
	private final Paint			m_paint		= new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF			m_rect		= new RectF();

	public interface OnChangedListener {
		void OnChanged(View v, boolean CheckState);
	}

	public SlipButton(Context context) {
		this(context, null);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state changes before the listener runs, so the listener and isSelect both
				// see the new value.
				setSelect(!m_bSelect);
				if (m_listener != null) {
					m_listener.OnChanged(SlipButton.this, m_bSelect);
				}
			}
		});
	}

	public void setOnChangedListener(OnChangedListener listener) {
		m_listener = listener;
	}

	public void setSelect(boolean bSelect) {
		m_bSelect = bSelect;
		// invalidate schedules onDraw, so the new colour and knob side show.
		invalidate();
	}

	public boolean isSelect() {
		return m_bSelect;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float fHeight = getHeight();
		// Half the height serves both as the track's corner radius and as the knob's centre line,
		// e.g. a 100x40 view gives a radius of 20.
		float fRadius = fHeight / 2;
		m_paint.setColor(m_bSelect ? COLOR_ON : COLOR_OFF);
		m_rect.set(0, 0, getWidth(), fHeight);
		canvas.drawRoundRect(m_rect, fRadius, fRadius, m_paint);
		m_paint.setColor(COLOR_KNOB);
		// The knob sits one radius in from the chosen end, with 0.8 of the radius as its own
		// radius; for 100x40 that is centre x 80 when on, 20 when off, and a knob radius of 16.
		canvas.drawCircle(m_bSelect ? getWidth() - fRadius : fRadius, fRadius, fRadius * 0.8f, m_paint);
	}
}
