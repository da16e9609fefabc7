/*
 * Shows a preference whose widget area holds a TextView, which is filled from the stored string
 * each time the row view is built.
 */
package com.fenribex.view.widget;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.devandro.free.downloadmanager.R;

/**
 * Preference with a secondary text line.
 */
public class TextInfoPreference extends Preference {
	private String text;
	private TextView textView;

	public TextInfoPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TextInfoPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextInfoPreference(Context context) {
		super(context);
		init();
	}

	/**
	 * Shared by all three constructors; the widget layout set here supplies the text_info view
	 * that getView looks up.
	 */
	private void init() {
		setWidgetLayoutResource(R.layout.preference_text_info);

		text = null;
		textView = null;
	}

    @Override
    public View getView(final View convertView, final ViewGroup parent) {
        final View view = super.getView(convertView, parent);

        // The text is applied only here, so a setText call shows once the preference row view is
        // built again.
        textView = (TextView) view.findViewById(R.id.text_info);

        if (textView != null) {
            textView.setText(text);
        }

        LinearLayout widgetFrame = (LinearLayout) view.findViewById(android.R.id.widget_frame);
        // The frame is made visible here, and the cast assumes it is a LinearLayout.
        widgetFrame.setVisibility(View.VISIBLE);

        return view;
	}

	/**
	 * Only stores the value; see getView for when it appears.
	 */
	public void setText(String text) {
		this.text = text;
	}
}
