/*
 * Draws a bar chart from a list of numeric values, with optional labels under a baseline, and lets
 * the user pick a bar by touching or dragging. onDraw scales each bar against the largest value.
 * onTouchEvent maps the touch x to a bar slot, updates selectedIndex, repaints and passes the new
 * index to the onSelect callback. Both paths share the selection and highlight indices, where -1
 * marks none.
 */
package dz.compos.piecesdz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.core.content.ContextCompat;

import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class BarChartView extends View {
	public final float density = getResources().getDisplayMetrics().density;
	public final Paint barPaint;
	public final Paint highlightPaint;
	public final Paint selectedPaint;
	public final Paint axisPaint;
	public final Paint labelPaint;
	public final RectF barBounds;
	public final float bottomInset;
	public Object labels = Collections.emptyList();
	public Object values = Collections.emptyList();
	public Function1 onSelectListener = null;
	public int selectedIndex = -1;
	public int highlightIndex = -1;

	public BarChartView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		Intrinsics.checkNotNullParameter(context, "context");
		Paint paint = new Paint(1);
		paint.setColor(ContextCompat.getColor(context, R.color.chart_bar));
		barPaint = paint;
		Paint paint2 = new Paint(1);
		paint2.setColor(ContextCompat.getColor(context, R.color.chart_highlight));
		this.highlightPaint = paint2;
		Paint paint3 = new Paint(1);
		paint3.setColor(ContextCompat.getColor(context, R.color.chart_selected));
		paint3.setStyle(Paint.Style.STROKE);
		paint3.setStrokeWidth(this.density * 2.0f);
		this.selectedPaint = paint3;
		Paint paint4 = new Paint();
		paint4.setColor(ContextCompat.getColor(context, R.color.chart_axis));
		paint4.setStrokeWidth(this.density * 1.5f);
		this.axisPaint = paint4;
		Paint paint5 = new Paint(1);
		paint5.setColor(ContextCompat.getColor(context, R.color.primary));
		paint5.setTextSize(this.density * 11.0f);
		paint5.setTextAlign(Paint.Align.CENTER);
		this.labelPaint = paint5;
		this.barBounds = new RectF();
		this.bottomInset = this.density * 18.0f;
	}

	public final Function1 getOnSelect() {
		return this.onSelectListener;
	}

	@Override
	public final void onDraw(Canvas canvas) {
		Intrinsics.checkNotNullParameter(canvas, "canvas");
		super.onDraw(canvas);
		int size = ((List) this.values).size();
		// With no values nothing is drawn, not even the axis.
		if (size != 0) {
			float height = ((float) getHeight()) - this.bottomInset;
			float width = ((float) getWidth()) / ((float) size);
			// The gap between bars is 2dp when a slot is wider than 6dp and 1dp otherwise, split
			// equally between both sides of the slot.
			float coerceAtMost = width > this.density * 6.0f ? 2.0f * this.density : this.density * 1.0f;
			Long max = (Long) CollectionsKt.maxOrNull((Iterable<Long>) this.values);
			long coerceAtLeast = max != null ? max : 0L;
			// The maximum is raised to at least 1, so the scaling below never divides by zero when
			// every value is zero or negative.
			if (coerceAtLeast < 1L) {
				coerceAtLeast = 1L;
			}
			for (int i = 0; i < size; i++) {
				long value = ((Number) ((List) this.values).get(i)).longValue();
				float position = i;
				float left = (position * width) + (coerceAtMost / 2);
				float right = ((i + 1) * width) - (coerceAtMost / 2);
				if (value > 0) {
					// Bars scale to the baseline minus 4dp. For example, density 2 and view height
					// 236 give a baseline of 200 and 192px of room, so a value of 5 against a max
					// of 10 draws 96px tall.
					float maxBarHeight = height - (this.density * 4.0f);
					float scaled = ((float) value) * maxBarHeight;
					float maxValue = (float) coerceAtLeast;
					float barHeight = scaled / maxValue;
					float minBarHeight = this.density * 3.0f;
					// Positive values get at least 3dp of height, so tiny bars stay visible.
					if (barHeight < minBarHeight) {
						barHeight = minBarHeight;
					}
					this.barBounds.set(left, height - barHeight, right, height);
					float radius = this.density * 2.0f;
					canvas.drawRoundRect(this.barBounds, radius, radius, i == this.highlightIndex ? this.highlightPaint : this.barPaint);
					// The selection outline is drawn over the filled bar; that fill uses the
					// highlight colour instead when its index matches.
					if (i == this.selectedIndex) {
						canvas.drawRoundRect(this.barBounds, radius, radius, this.selectedPaint);
					}
				} else if (i == this.selectedIndex) {
					// Zero or negative values draw no bar, only a 3dp outline when selected, so
					// the selection stays visible.
					this.barBounds.set(left, height - (this.density * 3.0f), right, height);
					float radius = this.density * 1.0f;
					canvas.drawRoundRect(this.barBounds, radius, radius, this.selectedPaint);
				}
				List list = (List) this.labels;
				Intrinsics.checkNotNullParameter(list, "<this>");
				String label = null;
				// Indices beyond the labels list yield no label, and empty strings are skipped
				// too.
				String candidate = (String) (i < 0 || i >= list.size() ? null : list.get(i));
				if (candidate != null && candidate.length() > 0) {
					label = candidate;
				}
				if (label != null) {
					// Centre the label under its bar but keep it inside the view
					float measureText = this.labelPaint.measureText(label) / 2.0f;
					float center = (position + 0.5f) * width;
					float maxX = ((float) getWidth()) - measureText;
					// When the text is wider than the view, maxX is raised to half the text width
					// so the range stays non-empty. For example, a 300px view and 40px of text
					// give a range of 20 to 280, and a centre of 10 is moved to 20.
					if (maxX < measureText) {
						maxX = measureText;
					}
					if (measureText > maxX) {
						throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maxX
								+ " is less than minimum " + measureText + ".");
					}
					measureText = center < measureText ? measureText : center > maxX ? maxX : center;
					canvas.drawText(label, measureText, ((float) getHeight()) - (this.density * 4.0f), this.labelPaint);
				}
			}
			canvas.drawLine(0.0f, height, (float) getWidth(), height, this.axisPaint);
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent motionEvent) {
		Intrinsics.checkNotNullParameter(motionEvent, "event");
		if (((List) this.values).isEmpty()) {
			return super.onTouchEvent(motionEvent);
		}
		int actionMasked = motionEvent.getActionMasked();
		// ACTION_DOWN asks the parent not to intercept, so a scrolling container does not take
		// over the drag. Returning true keeps the later move and up events coming.
		if (actionMasked != 0) {
			if (actionMasked == 1 || actionMasked == 2) {
				// The slot index is x divided by the slot width, clamped to the valid indices. For
				// example, width 300 with 10 values gives 30px slots, so x 95 picks 3 and x 310
				// picks 9.
				int coerceIn = RangesKt.coerceIn((int) (motionEvent.getX() / (((float) getWidth()) / ((float) ((List) this.values).size()))), 0, ((List) this.values).size() - 1);
				// The listener fires only when the index changes, not on every move within the
				// same bar.
				if (coerceIn != this.selectedIndex) {
					this.selectedIndex = coerceIn;
					invalidate();
					Function1 selectListener = this.onSelectListener;
					if (selectListener != null) {
						selectListener.invoke(coerceIn);
					}
				}
				// On ACTION_UP the parent may intercept again, and performClick runs for click
				// handling.
				if (motionEvent.getActionMasked() == 1) {
					ViewParent parent = getParent();
					if (parent != null) {
						parent.requestDisallowInterceptTouchEvent(false);
					}
					super.performClick();
					return true;
				}
			} else {
				// ACTION_CANCEL also releases the parent. Cancel and any other action fall back to
				// default handling.
				if (actionMasked == 3) {
					ViewParent parent = getParent();
					if (parent != null) {
						parent.requestDisallowInterceptTouchEvent(false);
					}
				}
				return super.onTouchEvent(motionEvent);
			}
		} else {
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
		return true;
	}

	public final void setOnSelect(Function1 selectListener) {
		this.onSelectListener = selectListener;
	}
}
