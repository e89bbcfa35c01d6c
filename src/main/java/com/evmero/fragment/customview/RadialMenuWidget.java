/*
 * Draws a touchable ring of wedge-shaped menu buttons around a central circle and launches an
 * activity when one is tapped. Each added RadialMenuEntry triggers determineWedges, which rebuilds
 * one Wedge path and one icon rectangle per entry from the current center and radii. onDraw then
 * paints those wedges, their labels and icons, and the center circle with its score and state
 * text. onTouchEvent records on ACTION_DOWN which wedge or whether the center circle was hit, and
 * acts on ACTION_UP; the selected and inCircle fields carry that state between the two actions and
 * let onDraw highlight the press. Sizes are given in dp and converted with scalePX, while the
 * center location is kept in pixels.
 */
package com.evmero.fragment.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evmero.pulseware.group.GroupActivity;
import com.evmero.pulseware.piemenu.AngiocarpyActivity;
import com.evmero.pulseware.piemenu.HealthRepoActivity;
import com.evmero.pulseware.piemenu.RateActivity;
import com.evmero.pulseware.piemenu.SleepActivity;
import com.evmero.pulseware.piemenu.SportActivity;
import com.evmero.pulsewave.R;
import com.evmero.util.LoggerUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RadialMenuWidget extends View{

	private static final String TAG = "RadialMenuWidget";

	private Context mContext;

	private int white = Color.rgb(255, 255, 255);
	private int black = Color.rgb(0, 0, 0);

	private List<RadialMenuEntry> menuEntries = new ArrayList<RadialMenuEntry>();



	private String sportStr = "0";
	private String rateStr = "0";
	private String sleepStr = "0h0m";
	private String centerTextStr = ""  ;
	private String centerScore  = "";

	/**
	 * Field initializers such as this run after the View superclass constructor has returned, so
	 * getResources() already has a context here.
	 */
	String selfCheck = getResources().getString(R.string.radial_menu_widget_self_check);
	String boold = getResources().getString(R.string.radial_menu_widget_boold);
    private String arrayStr[] = { " 0",
    		selfCheck, boold, "0","0"};
	/**
	 * Resource IDs for the five ring icons. A zero in any slot makes getBitMap fall back to
	 * outDrawList, which is what happens until setOutRoundDrawable supplies an array.
	 */
	private int mOutDrawableRound[] = new int[5];


	/**
	 * Default icons, one per wedge position. determineWedges also sizes the icon rectangles from
	 * these, so they bound the number of entries at five.
	 */
	private int []outDrawList ={  R.drawable.round_rate,R.drawable.qin_qing_shou_hu,R.drawable.round_angio,R.drawable.round_sleep , R.drawable.round_running};

	private View centerCircle = null;

	/**
	 * Must be initialized before the scalePX calls further down, because field initializers run in
	 * textual order and scalePX reads this value.
	 */
	private float screen_density = getContext().getResources().getDisplayMetrics().density;

	//The default color for the menu entries
	private int defaultColor = white;
	//The color used to draw a menu entry that cannot be selected
	private int disabledColor = white;
	//The menu outline color
	private int outlineColor = white;
	//The color used to draw the currently selected menu entry
	private int selectedColor = black;
	//The color used to draw the labels for the current selected Wedge
	private int textColor = white;
	private int headerTextColor = white;
	private int headerBackgroundColor = black;
	private int wedge2Color = Color.rgb(50, 50, 50);

	//The opacity for the entries
	private int defaultAlpha = 30;
	private int disabledAlpha = 30;
	private int selectedAlpha = 50;
	private int wedge2Alpha = 50;
	private int outlineAlpha = 50;
	private int pictureAlpha =  255;
	private int textAlpha = 255;

	//The Wedges for the menu
	private int wedgeQty = 1;
	/**
	 * Rebuilt by determineWedges with one Wedge per entry; until an entry is added it holds a
	 * single null slot.
	 */
	private Wedge[] Wedges = new Wedge[wedgeQty];
	/**
	 * Set to the wedge hit on ACTION_DOWN and kept until ACTION_UP, so onDraw can highlight it
	 * while it is pressed.
	 */
	private Wedge selected = null;
	private Wedge enabled = null;
	private Rect[] iconRect = new Rect[wedgeQty];

	//The second level Wedge for the second level menu
	private int wedgeQty2 = 1;
	private Wedge[] Wedges2 = new Wedge[wedgeQty2];
	private Wedge selected2 = null;
	private Rect[] iconRect2 = new Rect[wedgeQty2];

	//The data for the second level level menu
	private RadialMenuEntry wedge2Data = null;

	//Defaults for the overall menu circle
	private int MinSize = scalePX(35);
	private int MaxSize = scalePX(90);
	private int r2MinSize = MaxSize + scalePX(5);
	private int r2MaxSize = r2MinSize + scalePX(45);
	private int MinIconSize = scalePX(105);
	private int MaxIconSize = scalePX(105);
	/**
	 * 7dp smaller than the ring's inner radius, which leaves a gap in which neither the circle nor
	 * any wedge reacts to touch.
	 */
	private int cRadius = MinSize - scalePX(7);
	private int textSize = scalePX(20);
	private int animateTextSize = textSize;
	private int xPosition = scalePX(100);
	private int yPosition = scalePX(100);
	private int xSource = 0;
	private int ySource = 0;

	//Other Globals
	private boolean inWedge = false;
	private boolean inCircle = false;
	private boolean Wedge2Shown = false;
	private Bitmap bitMapcilcle;
	private List<Bitmap> mBitMapList = new ArrayList<Bitmap>();
	Typeface typeface;

	/**
	 * Creates a new Radial Menu View
	 */
	public RadialMenuWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// The center comes from the display size, not the view's measured size: x is at half the
		// width and y at a quarter of the height (e.g. 1920 px high gives 960 − 480 = 480).
		xPosition =  getResources().getDisplayMetrics().widthPixels/2;
		yPosition =  getResources().getDisplayMetrics().heightPixels/2;
		LoggerUtil.e("yPosition="+yPosition);
		yPosition = yPosition - getResources().getDisplayMetrics().heightPixels/4;

		// The center image is decoded once here, whereas wedge icons are decoded in every onDraw
		// through getBitMap.
		bitMapcilcle = readBitMap(mContext, R.drawable.health_center);

		typeface = Typeface.createFromAsset(mContext.getAssets(),getContext().getString(R.string.font_type));

		// No entries exist yet, so this builds nothing until addMenuEntry calls it again.
		determineWedges();
	}
	/**
	 * Decodes five wedge icons afresh on each call. They come from the array given to
	 * setOutRoundDrawable when every slot is non-zero, otherwise from outDrawList, and the chosen
	 * array must hold at least five IDs.
	 */
	private List<Bitmap> getBitMap() {
		List<Bitmap> mBitMapList = new ArrayList<Bitmap>();
		if(!mBitMapList.isEmpty()){
			mBitMapList.clear();
		}
		int [] drawable = getOutRoundDrawable();
		for(int i=0;i<drawable.length;i++){
			if(drawable[i] == 0){
				drawable  = outDrawList;//通过本地图片装载
				break;
			}
		}
		for(int j = 0;j<5; j++){
			Bitmap map = readBitMap(mContext, drawable[j]);
			mBitMapList.add(map);
		}
		return mBitMapList;
	}

	/**
	 * Used to determine what the user selected
	 */
	@Override
	public boolean onTouchEvent(MotionEvent evt){
		LoggerUtil.i(TAG, "onTouchEvent");
		int eventaction = evt.getAction();
		int X = (int)evt.getX();
		int Y = (int)evt.getY();

		//We have touched the screen
		if(eventaction == MotionEvent.ACTION_DOWN){
			// Presses outside the outer ring radius go to View's default handling and leave the
			// previous selection state unchanged.
			boolean incircleMax = pntInCircle(X, Y, xPosition, yPosition, MaxSize);
			//incircle = X and Y are in the circle location for visibility
			if(!incircleMax){
				return super.onTouchEvent(evt);
			}
			inWedge = false;
			inCircle = false;
			//Determine if the event occured in one of the Wedges
			for(int i=0; i<Wedges.length; i++){
				Wedge t = Wedges[i];
				// Uses the same slicing as determineWedges but in radians. With five entries,
				// slice ≈ 1.257 and start ≈ 4.084, so wedge 0 spans about 4.084 to 5.341, centred
				// straight up.
				double slice = 2.0*Math.PI/(double)wedgeQty;
				double start = (3*Math.PI/2)-(slice/2);
				inWedge = pntInWedge(X, Y, xPosition, yPosition, MinSize, MaxSize, start+(i*slice), slice);
				if(inWedge){
					selected = t;
					break;
				}
			}
			// Runs separately from the wedge test; because cRadius is below MinSize, no point can
			// satisfy both.
			inCircle = pntInCircle(X, Y, xPosition, yPosition, cRadius);
		}else if(eventaction == MotionEvent.ACTION_UP){
			//User stopped touching the screen
			if(inCircle){
				if(Wedge2Shown){
					enabled = null;
				}
				selected = null;
				mContext.startActivity(new Intent(mContext, HealthRepoActivity.class));

			} else if(selected!=null){
				//Check if the Wedge is enabled and if the selected Wedge is an action item
				for(int i=0; i<Wedges.length; i++){
					Wedge t = Wedges[i];
					if(t==selected){
						if (enabled != null){
							enabled = null;
						} else {
							// The entry at the same index as the pressed wedge supplies the name
							// that StartAcitity maps to an activity, and that entry is then
							// notified through menuActiviated.
							String name = menuEntries.get(i).getName();

							StartAcitity(name);
							menuEntries.get(i).menuActiviated();
							Wedge2Shown = false;

						}
						selected = null;
					}
				}
			}else if(selected2!=null){

				for(int i=0;i<Wedges2.length;i++){
					Wedge t = Wedges2[i];
					if(t==selected2){
						enabled = null;
						selected = null;
					}
				}
			}
			// selected2 and inCircle are reset on every release, so the next onDraw shows no
			// pressed center.
			selected2 = null;
			inCircle = false;
		}
		//Redraws the menu
		invalidate();
		// Returning true for presses inside the ring claims the gesture, so the matching ACTION_UP
		// is delivered here.
		return true;
	}

	/**
	 * Maps entry names to screens: "0" rate, "1" group, "2" angiocarpy, "3" sleep, "4" sport. Any
	 * other name starts nothing.
	 */
	private void StartAcitity(String name){
		if(name.equals("3")){
			mContext.startActivity(new Intent(mContext, SleepActivity.class));
		}

		if(name.equals("4")){
			mContext.startActivity(new Intent(mContext, SportActivity.class));
		}

		if(name.equals("0")){
			mContext.startActivity(new Intent(mContext, RateActivity.class));
		}
		if(name.equals("1")){
			mContext.startActivity(new Intent(mContext, GroupActivity.class));
		}

		if(name.equals("2")){

			mContext.startActivity(new Intent(mContext, AngiocarpyActivity.class));
		}

	}

	/**
	 * Draws the menu on the screen
	 */
	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas){
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(3);
		paint.setTypeface(typeface);

		// Icons are reloaded on each draw, so a later setOutRoundDrawable takes effect on the next
		// redraw.
		mBitMapList = getBitMap();

		for(int i=0; i<Wedges.length; i++){
			Wedge f = Wedges[i];

			//Draw outline
			paint.setColor(outlineColor);
			paint.setAlpha(outlineAlpha);
			paint.setStyle(Paint.Style.STROKE);

			// The outline is stroked first, then the same path is filled with a translucent color
			// chosen by state. The enabled wedge uses wedge2Color, and other wedges fade to
			// disabledColor while the second level is shown. A pressed wedge also uses
			// wedge2Color, and the rest use defaultColor.
			canvas.drawPath(f, paint);
			if(f==enabled && Wedge2Shown){
				paint.setColor(wedge2Color);
				paint.setAlpha(wedge2Alpha);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawPath(f,paint);
			} else if(f!=enabled && Wedge2Shown) {
				paint.setColor(disabledColor);
				paint.setAlpha(disabledAlpha);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawPath(f,paint);
			} else if(f==enabled && !Wedge2Shown){
				paint.setColor(wedge2Color);
				paint.setAlpha(wedge2Alpha);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawPath(f,paint);
			} else if(f==selected){
				paint.setColor(wedge2Color);
				paint.setAlpha(wedge2Alpha);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawPath(f,paint);
			} else {
				paint.setColor(defaultColor);
				paint.setAlpha(defaultAlpha);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawPath(f,paint);
			}

			//Determine how we draw the text
			if(f!=enabled && Wedge2Shown){
				paint.setAlpha(disabledAlpha);
			} else {
				paint.setAlpha(textAlpha);
			}
			paint.setColor(textColor);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(scalePX(20));
			AbsoluteSizeSpan ass = new AbsoluteSizeSpan(30,true);
			// Labels are chosen by wedge position while StartAcitity chooses by entry name, so
			// each label matches its screen only when the entry at index i is named i. The
			// horizontal offsets place each label along the wedge outline, which begins at the
			// start of its outer arc.
			if(i==0){
				canvas.drawTextOnPath(getRate(), f, scalePX(60), scalePX(35), paint);

			}else if(i ==1){
				canvas.drawTextOnPath(getContext().getString(R.string.radial_menu_widget_self_check), f, scalePX(30), scalePX(35), paint);

			}else if(i==2){
				canvas.drawTextOnPath(getContext().getString(R.string.radial_menu_widget_boold), f, scalePX(300), scalePX(35), paint);
			}else if(i==3){
				canvas.drawTextOnPath(getSleep(), f, scalePX(290), scalePX(35), paint);
			}else if(i == 4){
				canvas.drawTextOnPath(getSprot(), f, scalePX(40), scalePX(35), paint);
			}

			Rect rf = iconRect[i];

			// mBitMapList and iconRect are indexed by wedge, so this loop can draw at most five
			// wedges.
			BitmapDrawable bd= new BitmapDrawable(mContext.getResources(), mBitMapList.get(i));
			bd.setBounds(rf);
			if(f!=enabled && Wedge2Shown){
				bd.setAlpha(disabledAlpha);
			} else {
				bd.setAlpha(pictureAlpha);
			}
			bd.draw(canvas);
		}

		//Draw the center circle
		paint.setColor(outlineColor);
		paint.setAlpha(outlineAlpha);
		paint.setStyle(Paint.Style.STROKE);
		//绘制中心圆
		canvas.drawCircle(xPosition, yPosition, cRadius, paint);
		// The center fills with selectedColor only between a press inside it and the release.
		if(inCircle){
			paint.setColor(selectedColor);
			paint.setAlpha(selectedAlpha);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(xPosition, yPosition, cRadius, paint);

		} else{
			paint.setColor(defaultColor);
			paint.setAlpha(defaultAlpha);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(xPosition, yPosition, cRadius, paint);

		}
		Rect rect = new Rect();
		BitmapDrawable mdrawable = new BitmapDrawable(mContext.getResources(), bitMapcilcle);
		int m_height = getIconSize(mdrawable.getIntrinsicHeight(), 60, 60);
		int m_width = getIconSize(mdrawable.getIntrinsicWidth(), 60, 60);
		// The center image is stretched to the circle's bounding square, 2·cRadius on a side,
		// regardless of its own size.
		rect.set(xPosition-cRadius, yPosition-cRadius, xPosition+cRadius, yPosition+cRadius);
		mdrawable.setBounds(rect);
		mdrawable.draw(canvas);

		//绘制中心的文字
		paint.setColor(white);
		// These text sizes are raw pixels and are not passed through scalePX, unlike the wedge
		// labels.
		paint.setTextSize(100);
		Rect boundValues = new Rect();
		String values = getCenterScore();
		// Each line is centred horizontally by subtracting half its measured width. The score's
		// baseline sits a quarter radius above the center, and the state text's sits half a radius
		// below it.
		paint.getTextBounds(values,0, values.length(),boundValues);
		canvas.drawText(values, xPosition - (boundValues.right-boundValues.left)/2 , yPosition-cRadius/4,paint);
		paint.setTextSize(50);
		Rect boundstate = new Rect();
		String state = getCenterText();
		paint.getTextBounds(state,0, state.length(),boundstate);
		canvas.drawText(state, xPosition - (boundstate.right-boundstate.left)/2 , yPosition+cRadius/2,paint);
	}

	/**
	 * Decodes a resource with 16-bit RGB_565 pixels, which have no alpha channel and use half the
	 * memory of ARGB_8888. The stream is closed even if decoding throws, and a failed close is
	 * only logged.
	 */
	public static Bitmap readBitMap(Context context, int resId){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		//获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is,null,opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				LoggerUtil.e("readBitMap close failed");
			}
		}
	}

	/**
	 * Clamps Size to the range from MinSize to MaxSize; these parameters shadow the fields of the
	 * same names. With bounds 40 and 80, an input of 100 returns 80 and 30 returns 40; with 60 and
	 * 60, every input returns 60.
	 */
	private int getIconSize(int Size, int MinSize, int MaxSize){
		//scale drawable to a reasonable size
		if(Size > MinSize){
			if(Size > MaxSize){
				Size = MaxSize;
			}
		}else{
			Size = MinSize;
		}

		return Size;
	}

	//Does a mathematical test to determine if a point exists inside a circle area
	private boolean pntInCircle(double px, double py, double x1, double y1, double radius){
		// Compares squared distance with squared radius, which avoids a square root, and a point
		// exactly on the rim counts as outside. E.g. center (100,100), radius 10, point (106,108):
		// 36 + 64 = 100, not below 100, so the result is false.
		double distance;
		px = px - x1;
		py = py - y1;
		px = px * px;
		py = py * py;
		distance = (px + py);

		if(distance<(radius*radius))
			return true;
		else{
			return false;
		}
	}

	//Does a mathematical test to determine if a point exists inside a wedge area
	private boolean pntInWedge(double px, double py,
			float xRadiusCenter, float yRadiusCenter,
			int innerRadius, int outerRadius,
			double startAngle, double sweepAngle){
		double a1 = (py - yRadiusCenter);
		double a2 = (px - xRadiusCenter);
		// In screen coordinates y grows downward, so atan2 gives angles that increase clockwise
		// from the positive x axis, the same convention Canvas arcs use. Shifting negatives into 0
		// to 2π makes the angle comparable with startAngle.
		double angle = Math.atan2( a1 , a2 );


		if (angle < 0){
			angle = angle + 2.0 * Math.PI;
		}

		//See if px/py are inside the wedge
		if (startAngle >= 2.0 * Math.PI){
			startAngle = startAngle - 2.0 * Math.PI;
		}

		// The second test catches wedges whose range runs past 2π. With five entries, wedge 1
		// spans about 5.341 to 6.597, and a point at angle 0.1 matches as 0.1 + 2π ≈ 6.383.
		if ((angle >= startAngle &&
				angle <= (startAngle + sweepAngle)) ||
				((angle + 2.0*Math.PI) >= startAngle &&
						(angle + 2.0*Math.PI) <= (startAngle + sweepAngle))) {
			// now check to see if it is in the radius
			double distance;
			a1 = (px - xRadiusCenter);
			a1 = a1 * a1;
			a2 = (py - yRadiusCenter);
			a2 = a2 * a2;
			distance = a1 + a2;
			// Both bounds are strict, so points exactly on the inner or outer edge are rejected.
			if(distance < (outerRadius*outerRadius) &&
					distance > (innerRadius*innerRadius)){
				return true;
			} else{
				return false;
			}
		} else {
			return false;
		}
	}

	//Will work out sizes of the wedges from the current containing data
	//写的是图片的大小
	private void determineWedges(){
		int entriesQty = menuEntries.size();
		//generate the new Wedges
		if(entriesQty > 0){
			wedgeQty = entriesQty;
			// 360/wedgeQty is integer division before the cast. Five entries give 72°, and the
			// first wedge runs from 234° to 306°, centred on 270° (straight up); seven entries
			// give 51°.
			float degSlice = (float) (360/wedgeQty);
			float start_degSlice = (float) (270 - (degSlice/2));
			double rSlice = (2.0*Math.PI)/(double)wedgeQty;
			double rStart = (3*Math.PI/2)-(rSlice/2);
			Wedges = new Wedge[wedgeQty];
			iconRect = new Rect[wedgeQty];
			for(int i=0; i<Wedges.length; i++){
				Wedges[i] = new Wedge( xPosition, yPosition, MinSize, MaxSize,start_degSlice+(i*degSlice), degSlice);

				// Icon centers lie on the ring's mid-radius, 80% of the way through each slice, or
				// 70% for wedge 0.
				float xCenter = (float) (Math.cos((i*rSlice)+(0.8*(rSlice)) + rStart) * (MaxSize + MinSize)/2)+xPosition;
				float yCenter = (float) (Math.sin((i*rSlice)+(0.8*(rSlice)) + rStart) * (MaxSize + MinSize)/2)+yPosition;
				if(i == 0){
					xCenter = (float) (Math.cos((i*rSlice)+(0.7*(rSlice)) + rStart) * (MaxSize + MinSize)/2)+xPosition;
					yCenter = (float) (Math.sin((i*rSlice)+(0.7*(rSlice)) + rStart) * (MaxSize + MinSize)/2)+yPosition;
				}
				int m_height =  MaxIconSize;
				int m_width =  MaxIconSize;

				Drawable drawable = getResources().getDrawable(outDrawList[i]);
				// Each icon's size is its drawable's intrinsic size clamped to the icon bounds.
				// With the defaults both bounds are scalePX(105), so every icon is a 105dp square.
				int h = getIconSize(drawable.getIntrinsicHeight(), MinIconSize, MaxIconSize);
				int w = getIconSize(drawable.getIntrinsicWidth(), MinIconSize, MaxIconSize);
				iconRect[i] = new Rect((int)xCenter-(w/2),(int)yCenter-(h/2), (int)xCenter+(w/2), (int)yCenter+(h/2));
			}
			invalidate();
		}
	}

	/**
	 * Provides a method for adding a Wedge of the menu and ordering them
	 * @param entry MenuEntry object to add to the menu
	 */
	public boolean addMenuEntry(RadialMenuEntry entry){
		// Every addition rebuilds all wedges, so each slice narrows as entries are added.
		menuEntries.add(entry);
		determineWedges();
		return true;
	}

	public boolean setCenterCircle(View entry){
		centerCircle = entry;
		return true;
	}
	/**
	 * Radii are given in dp. Rebuilding is needed because each Wedge bakes its radii into its
	 * path.
	 */
	public void setInnerRingRadius(int InnerRadius, int OuterRadius){
		MinSize = scalePX(InnerRadius);
		MaxSize = scalePX(OuterRadius);
		determineWedges();
	}

	public void setOuterRingRadius(int InnerRadius, int OuterRadius){
		r2MinSize = scalePX(InnerRadius);
		r2MaxSize = scalePX(OuterRadius);
		determineWedges();
	}

	public void setCenterCircleRadius(int centerRadius){
		cRadius = scalePX(centerRadius);
		determineWedges();
	}

	/**
	 * Unlike the geometry setters, this neither rebuilds nor redraws.
	 */
	public void setTextSize(int TextSize){
		textSize = scalePX(TextSize);
		animateTextSize = textSize;
	}

	public void setIconSize(int minIconSize, int maxIconSize){
		MinIconSize = scalePX(minIconSize);
		MaxIconSize = scalePX(maxIconSize);
		determineWedges();
	}

	/**
	 * Takes pixels, not dp, and replaces the display-derived center set in the constructor.
	 */
	public void setCenterLocation(int x, int y){
		xPosition = x;
		yPosition = y;
		determineWedges();
	}

	public void setSourceLocation(int x, int y){
		xSource = x;
		ySource = y;
	}

	/**
	 * This and the color setters below only store values, which appear after the next invalidate.
	 */
	public void setInnerRingColor(int color, int alpha){
		defaultColor = color;
		defaultAlpha = alpha;
	}

	public void setOuterRingColor(int color, int alpha){
		wedge2Color = color;
		wedge2Alpha = alpha;
	}

	public void setOutlineColor(int color, int alpha){
		outlineColor = color;
		outlineAlpha = alpha;
	}

	public void setSelectedColor(int color, int alpha){
		selectedColor = color;
		selectedAlpha = alpha;
	}

	public void setDisabledColor(int color, int alpha){
		disabledColor = color;
		disabledAlpha = alpha;
	}

	public void setTextColor(int color, int alpha){
		textColor = color;
		textAlpha = alpha;
	}

	//scale pixels
	private int scalePX(int dp_size){
		// Converts dp to pixels, rounding to the nearest pixel; e.g. 35dp at density 2.75 gives
		// 96.25 + 0.5, truncated to 96.
		int px_size = (int)(dp_size * screen_density + 0.5f);
		return px_size;
	}

	public void setSportStr (String  str){
		sportStr = str;
		invalidate();
	}
	public String getSprot() {
		return sportStr;
	}


	public  String getRate() {
		return rateStr;
	}

	/**
	 * Unlike setSportStr, this and the other text setters below do not call invalidate, so a new
	 * value shows at the next redraw.
	 */
	public void setRate(String  str) {
		this.rateStr = str;
	}

	public void setSleep (String  str){
		this.sleepStr = str;
	}

	public String getSleep(){
		return sleepStr;
	}

	public  String getCenterText(){
		return centerTextStr;
	}

	public void setCenterText(String  centertxt){
		centerTextStr = centertxt;
	}

	public String getCenterScore(){
		return centerScore;
	}
	public void setCenterScoreText(String centerscore){
		centerScore = centerscore;
	}

	/**
	 * Use this interface to implement the actions that should happen when a menu entry is selected
	 */
	public interface RadialMenuEntry{
		/**
		 * getName selects the activity in StartAcitity, and menuActiviated is called after that
		 * activity is started.
		 */
		public String getName();
		public void menuActiviated();
		public List<RadialMenuEntry> getChildren();
	}

	// 公开接口，设置与获取图片
	public void setOutRoundDrawable(int []outPic){
		// Stores the caller's array reference. getBitMap reads five slots from it on each draw and
		// uses it only when none of them is zero.
		mOutDrawableRound = outPic;
		invalidate();
	}

	public int[] getOutRoundDrawable(){
		return mOutDrawableRound;
	}
	/**
	 * The object for pie Wedge in the menu
	 *
	 */
	public class Wedge extends Path{
		private int x;
		private int y;
		private int InnerSize;
		private int OuterSize;
		private float StartArc;
		private float ArcWidth;

		private Wedge(int x, int y, int InnerSize, int OuterSize, float StartArc, float ArcWidth){
			// A start angle at or beyond 360° is reduced by one full turn.
			if(StartArc>=360){
				StartArc = StartArc - 360;
			}
			this.x = x;
			this.y = y;
			this.InnerSize = InnerSize;
			this.OuterSize = OuterSize;
			this.StartArc = StartArc;
			this.ArcWidth = ArcWidth;

			buildPath();
		}


		private void buildPath(){
			RectF rect = new RectF();
			RectF rect2 = new RectF();
			rect.set(x-InnerSize, y-InnerSize, x+InnerSize, y+InnerSize);
			rect2.set(x-OuterSize, y-OuterSize, x+OuterSize, y+OuterSize);
			reset();
			// The outer arc runs clockwise from StartArc. The backwards arcTo on the inner circle
			// adds a straight edge to the inner arc's start, and close() adds the other edge,
			// giving a closed ring sector that is used both for filling and for drawTextOnPath.
			arcTo(rect2, StartArc, ArcWidth);
			arcTo(rect, StartArc+ArcWidth, -ArcWidth);
			close();
		}

	}

}
