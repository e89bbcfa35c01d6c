/*
 * Builds a reusable row that inflates my_item into itself and shows an icon, a label and a
 * checkbox. When the row is created from XML, the two-argument constructor inflates the layout
 * first and then reads the icon and text from the MyItemtView attributes, so the child views
 * already exist when they are filled. Callers read and set the checked state through isCheck and
 * setChecked. A static helper decodes a raw resource into a Bitmap.
 */
package com.evmero.pulseware.group.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import com.evmero.pulsewave.R;

public class GiveRightItem extends RelativeLayout {
	private ImageView iv_image;
	private TextView tv_content;
	private CheckBox cb_status;
	private int resourceId;
	private String text;

	/**
	 * Only this constructor applies XML attributes; the other two inflate the layout but set
	 * neither icon nor text.
	 */
	public GiveRightItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		getAttr(context, attrs);
		iv_image.setImageResource(resourceId);
		tv_content.setText(text);
	}

	private void getAttr(Context context, AttributeSet attrs) {
		TypedArray types = context.obtainStyledAttributes(attrs,
				R.styleable.MyItemtView);
		int count = types.getIndexCount();
		for (int i = 0; i < count; i++) {

			// getIndex yields only the attributes actually set, so a missing icon leaves
			// resourceId at 0 and a missing text leaves text null.
			int attr = types.getIndex(i);
			switch (attr) {
			case 0:
				resourceId = types.getResourceId(attr, 0);
				break;
			case 1:
				text = types.getString(attr);
				break;
			default:
				break;
			}
		}
		// The TypedArray must be recycled after use so the framework can reuse it.
		types.recycle();
	}

	public GiveRightItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public GiveRightItem(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		View.inflate(context, R.layout.my_item, this);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		tv_content = (TextView) findViewById(R.id.tv_content);
		cb_status = (CheckBox) findViewById(R.id.cb_status);
	}
	public static Bitmap getDrawable(Resources res, int resource) {
		InputStream is = res.openRawResource(resource);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(is);
		} finally {
			// Close failures are ignored, so the decoded bitmap is still returned.
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return bitmap;
	}
	public boolean isCheck() {
		return cb_status.isChecked();
	}

	public void setChecked(boolean check) {
		cb_status.setChecked(check);
	}
}
