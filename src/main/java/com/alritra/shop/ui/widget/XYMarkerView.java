/*
 * Draws a chart marker for an MPAndroidChart highlight: a bubble showing the highlighted entry's Y
 * value as an integer, outlined in orange, with an arrow pointing at the touched point.
 * refreshContent sets the text for each new highlight. getOffsetForDrawingAtPoint decides where
 * the bubble sits relative to the point. draw rebuilds the outline path from those same decisions,
 * then renders the view's own layout inside it. The bubble goes below the point when the point is
 * within height + ARROW_SIZE of the chart top, and above it otherwise; it shifts left near the
 * right edge or once the point is past half its width.
 */
package com.alritra.shop.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.TextView;

import com.alritra.shop.R;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

@SuppressLint("ViewConstructor")
public class XYMarkerView extends MarkerView {
    private int index;
    private final TextView tvContent;
    private static final float STOKE_WIDTH = 5f;
    private static final float CIRCLE_OFFSET = 10f;
    public static final int ARROW_SIZE = 40;
    /**
     * Starts at -1, so the first highlight whose data-set index differs from -1 invalidates the
     * chart; later highlights invalidate it only when the data-set index changes.
     */
    private int oldIndex = -1;

    public XYMarkerView(Context context) {
        super(context, R.layout.custom_xymarker_view);
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        super.refreshContent(e, highlight);
        index = highlight.getDataSetIndex();
        // The int cast truncates toward zero, so 12.9 shows as "12" and -3.7 as "-3".
        tvContent.setText(((int) e.getY()) + "");
        // 避免重复刷新view
        if (oldIndex != index) {
            getChartView().invalidate();
            oldIndex = index;
        }
        tvContent.setTextColor(getResources().getColor(R.color.orange_FCA800));
    }


    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        MPPointF mOffset2 = getOffset();
        Chart chart = getChartView();
        float width = getWidth();
        float height = getHeight();
        // If there is no room above the point, the bubble sits ARROW_SIZE below it. Otherwise it
        // sits above, clearing both the arrow and the stroke: with height 60 the offset is -60 -
        // 40 - 5 = -105.
        if (posY <= height + ARROW_SIZE) {
            mOffset2.y = ARROW_SIZE;
        } else {
            mOffset2.y = -height - ARROW_SIZE - STOKE_WIDTH;
        }

        // With width 200 and a chart 1000 wide: posX 900 gives -200, so the right edge meets the
        // point. posX 500 gives -100, centring the bubble on the point. posX 80 gives 0, putting
        // the left edge at the point.
        if (posX > chart.getWidth() - width) {
            mOffset2.x = -width;
        } else {
            mOffset2.x = 0.0F;
            float w2 = width / 2;
            if (posX > w2) {
                mOffset2.x = -w2;
            }
        }
        return mOffset2;
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        // Both paints are created anew on every draw call; the stroke colour matches the text
        // colour set in refreshContent.
        Paint strokePaint = new Paint();
        strokePaint.setStrokeWidth(STOKE_WIDTH);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setColor( getResources().getColor(R.color.orange_FCA800));

        Paint fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);

        Chart chart = getChartView();
        float width = getWidth();
        float height = getHeight();

        // Recomputes the offset with the same rules, so the path below lines up with where the
        // view's content is translated.
        MPPointF mOffset2 = getOffsetForDrawingAtPoint(posX, posY);

        //确定保存绘画前的画布（Canvas）状态。 之后可以调用Restore来恢复这些状态。
        int save = canvas.save();

        Path mPath = new Path();
        // Below-point case: the path is traced in the view's own coordinates from the top-left
        // corner, with the arrow rising above the top edge. Its x position follows the same three
        // cases as the offset (right edge, centre, left edge), so the tip sits over the point. The
        // tip at -ARROW_SIZE + 10 = -30 stops 10 short of the point, which lies 40 above the top.
        if (posY <= height + ARROW_SIZE) {
            mPath = new Path();
            mPath.moveTo(0.0F, 0.0F);
            if (posX > chart.getWidth() - width) {
                mPath.lineTo(width - ARROW_SIZE, 0.0F);
                mPath.lineTo(width, -ARROW_SIZE + 10f);
                mPath.lineTo(width, 0.0F);
            } else if (posX > width / 2) {
                mPath.lineTo(width / 2 - ARROW_SIZE / 2, 0.0F);
                mPath.lineTo(width / 2, -ARROW_SIZE + 10f);
                mPath.lineTo(width / 2 + ARROW_SIZE / 2, 0.0F);
            } else {
                mPath.lineTo(0.0F, -ARROW_SIZE + 10f);
                mPath.lineTo(ARROW_SIZE, 0.0F);
            }

            mPath.lineTo(width + 0.0F, 0.0F);
            mPath.lineTo(width + 0.0F, height + 0.0F);
            mPath.lineTo(0.0F, height + 0.0F);
            mPath.lineTo(0.0F, 0.0F);
            // Shifts the path from view coordinates to chart coordinates by the same amount the
            // canvas is translated below.
            mPath.offset(mOffset2.x + posX, mOffset2.y + posY);
        } else {
            // Above-point case: the arrow hangs below the bottom edge. With height 60 the tip is
            // at 60 + 40 - 10 = 90, while the point lies at 105, giving the same stroke-and-gap
            // clearance used in the offset.
            mPath = new Path();
            mPath.moveTo(0.0F, 0.0F);
            mPath.lineTo(width + 0.0F, 0.0F);
            mPath.lineTo(width + 0.0F, height + 0.0F);
            if (posX > chart.getWidth() - width) {
                mPath.lineTo(width, height + ARROW_SIZE - CIRCLE_OFFSET);
                mPath.lineTo(width - ARROW_SIZE, height + 0.0F);
                mPath.lineTo(0.0F, height + 0.0F);
            } else if (posX > width / 2) {
                mPath.lineTo(width / 2 + ARROW_SIZE / 2, height + 0.0F);
                mPath.lineTo(width / 2, height + ARROW_SIZE - CIRCLE_OFFSET);
                mPath.lineTo(width / 2 - ARROW_SIZE / 2, height + 0.0F);
                mPath.lineTo(0.0F, height + 0.0F);
            } else {
                mPath.lineTo(ARROW_SIZE, height + 0.0F);
                mPath.lineTo(0.0F, height + ARROW_SIZE - CIRCLE_OFFSET);
                mPath.lineTo(0.0F, height + 0.0F);
            }
            mPath.lineTo(0.0F, 0.0F);
            mPath.offset(mOffset2.x + posX, mOffset2.y + posY);
        }
        // The outline is drawn in chart coordinates first. The translation then places the
        // bubble's top-left at the canvas origin so draw(canvas) renders the layout inside the
        // outline. restoreToCount removes that translation before the chart draws anything else.
        canvas.drawPath(mPath, strokePaint);
        canvas.translate(mOffset2.x + posX, mOffset2.y + posY);
        draw(canvas);
        canvas.restoreToCount(save);
    }

}
