/*
 * Builds a row like the checkbox variant, but it inflates my_item_image to show an icon, a label,
 * a status image and a divider line. The XML constructor inflates before it reads the
 * MyItemtViewImage attributes, so the icon and text views exist when they are filled. Callers then
 * change the status picture with setImageView and hide the divider with setLineInVisibily.
 */
package com.evmero.pulseware.group.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmero.pulsewave.R;

public class GiveRightItemImage extends RelativeLayout {
	private ImageView iv_image;
	private TextView tv_content;
	private ImageView im_statue;
	private View line;
	
	private int resourceId;
	private String text;

	public GiveRightItemImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		getAttr(context, attrs);
		iv_image.setImageResource(resourceId);
		tv_content.setText(text);
	}

	private void getAttr(Context context, AttributeSet attrs) {
		TypedArray types = context.obtainStyledAttributes(attrs,
				R.styleable.MyItemtViewImage);
		int count = types.getIndexCount();
		for (int i = 0; i < count; i++) {

			int attr = types.getIndex(i);
			// Index 0 holds the icon resource, which defaults to 0 if it cannot be resolved, and
			// index 1 holds the label text; attributes not set in XML are never visited.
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
		types.recycle();
	}

	public GiveRightItemImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public GiveRightItemImage(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		View.inflate(context, R.layout.my_item_image, this);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		tv_content = (TextView) findViewById(R.id.tv_content);
		im_statue = (ImageView) findViewById(R.id.im_statue);
		line = (View) findViewById(R.id.line);
	}


	public void setImageView(int ResourseId) {
		im_statue.setImageResource(ResourseId);
	}
	

	public void setLineInVisibily() {
		// INVISIBLE keeps the line's space in the layout, so the row height does not change.
		line.setVisibility(View.INVISIBLE);
	}
}
