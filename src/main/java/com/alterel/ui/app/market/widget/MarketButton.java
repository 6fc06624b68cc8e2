/*
 * Inflates an image and a label into itself, and setCurrent updates both together.
 */
package com.alterel.ui.app.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbenex.launcher.R;

public class MarketButton extends RelativeLayout {
	private ImageView mBtn;
	private TextView mText;

	public MarketButton(Context context) {
		this(context, null);
	}

	public MarketButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context)
				.inflate(R.layout.market_button, this, true);

		mBtn = (ImageView)findViewById(com.facebook.R.id.image);
		mText = (TextView)findViewById(com.facebook.R.id.text);
	}

	public void setMarketBtDrawableBg(int marketBtDrawableId) {
	}
	
	public void setMarketText(int colorId) {
	}

	/**
	 * text must not be null. setText is skipped when the label already equals text, which avoids
	 * needless text updates and relayouts.
	 */
	public void setCurrent(int resId, String text) {
		mBtn.setImageResource(resId);
		if (!text.equals(mText.getText()))
			mText.setText(text);
	}
}
