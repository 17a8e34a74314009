/*
 * Builds its layout in code: a preview strip, a row of palette swatches, and Default and OK
 * buttons. Swatches and Default only change the pending color and repaint the preview through
 * setColor. Only OK hands that color to the listener, so closing the dialog any other way reports
 * nothing.
 */
package com.AV.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Picks a colour: the preview starts at the current colour, a swatch or Default changes it, and
 * OK reports it.
 */
public class ColorPickerDialogOld extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private static final int[] PALETTE = { Color.BLACK, Color.DKGRAY, Color.GRAY, Color.LTGRAY,
			Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
			Color.MAGENTA, Color.argb(255, 0, 0, 128) };

	private final OnColorChangedListener listener;
	private final String title;
	private final int defaultColor;
	private int color;
	/**
	 * Null until onCreate, so setColor must not run earlier.
	 */
	private View preview;

	public ColorPickerDialogOld(Context context, OnColorChangedListener listener, String title,
			int initialColor, int defaultColor) {
		super(context);
		this.listener = listener;
		this.title = title;
		this.color = initialColor;
		this.defaultColor = defaultColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(title);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		preview = new View(getContext());
		// Plain ints in layout params are pixels: a strip 80 pixels high.
		layout.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 80);
		LinearLayout swatches = new LinearLayout(getContext());
		for (final int swatch : PALETTE) {
			View view = new View(getContext());
			view.setBackgroundColor(swatch);
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Each listener keeps its own swatch value, captured from the loop.
					setColor(swatch);
				}
			});
			// Zero width with weight 1 splits the row evenly among the twelve swatches.
			swatches.addView(view, new LinearLayout.LayoutParams(0, 60, 1));
		}
		layout.addView(swatches);
		LinearLayout buttons = new LinearLayout(getContext());
		Button buttonDefault = new Button(getContext());
		buttonDefault.setText("Default");
		buttonDefault.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setColor(defaultColor);
			}
		});
		Button buttonOk = new Button(getContext());
		buttonOk.setText("OK");
		buttonOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reports the pending color, which is still initialColor if nothing was picked.
				listener.colorChanged(color);
				dismiss();
			}
		});
		buttons.addView(buttonDefault);
		buttons.addView(buttonOk);
		layout.addView(buttons);
		setContentView(layout);
		// Paints the preview with the starting color now that the preview exists.
		setColor(color);
	}

	private void setColor(int newColor) {
		color = newColor;
		preview.setBackgroundColor(color);
	}
}
