/*
 * Draws outlined text by keeping a second TextView that is never attached to a parent, painting it
 * as a black stroke under this view's own text. Each measure pass copies text, size, typeface and
 * gravity into it and measures it with the same specs. Layout gives it the same bounds, and onDraw
 * paints the outline before the fill so the fill sits on top.
 */
package com.norneVio.VivoUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

public class VivoStrokeTextView extends TextView{

	/**
	 * 描边的TextView
	 */
	private TextView outlineTextView = null;
	
	public VivoStrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Built from the same attributes and style, so it starts with the same XML text settings.
		outlineTextView = new TextView(context, attrs, defStyle);
		init();
	}
	
	public VivoStrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		outlineTextView = new TextView(context, attrs);
		init();
	}
	
	public VivoStrokeTextView(Context context) {
		super(context);
		outlineTextView = new TextView(context);
		init();
	}
	
	public void init(){
		//描边宽度
		TextPaint tp = outlineTextView.getPaint();
		// Stroke width is 2 pixels; the text color set below becomes the stroke color.
		tp.setStrokeWidth(2);
		//描边样式
		tp.setStyle(Paint.Style.STROKE);
		//描边颜色
		outlineTextView.setTextColor(Color.BLACK);
		//对齐方式
		outlineTextView.setGravity(this.getGravity());
	}
	
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		outlineTextView.setLayoutParams(params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		CharSequence outlineText = outlineTextView.getText();
		if (outlineText == null || !outlineText.equals(this.getText())) {
			outlineTextView.setText(this.getText());
			// Asks for a redraw when the text changed, so the outline catches up.
			postInvalidate();
		}
		//大小、字体、对齐方式随文字一起同步到描边
		outlineTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSize());
		outlineTextView.setTypeface(this.getTypeface());
		outlineTextView.setGravity(this.getGravity());
		outlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		outlineTextView.layout(left, top, right, bottom);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Outline first, then the normal text over it; in the other order the stroke would cover
		// the edges of the fill.
		outlineTextView.draw(canvas);
		super.onDraw(canvas);
	}
	
}
