/*
 * Draws a filled chart of 24 values across a horizontal axis labelled 0:00 to 24:00, with vertical
 * lines, dashed horizontal grid lines and a closed path whose top edge follows the values. The
 * ten-argument constructor does all set-up in a fixed order: setParams stores the geometry and the
 * list, computeOffsets converts dp constants to pixels and derives chartBottom, computePoints
 * turns each value into a screen Y against chartBottom, and initPaints builds the paints and the
 * path. onDraw only reads these fields, and onMeasure reports the stored size.
 */
package com.torbedor.iReader.account.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.account.ExperiencePoint;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

public class ExperienceCurveView extends View {

    private int paddingLeft; // 起点的距离左侧的距离
    private int baseY; // Y轴“0”的位置

    private int viewWidth; // view的宽度
    private int viewHeight; // view的高度

    private int startX; // 起点的X坐标
    private int endX;
    private int maxY; // 最大值Y坐标
    private int topY; //Y轴终点的值坐标
    private int yLabelOffset; // 第一个X轴标记文字往左挪的距离
    private int xLabelOffsetWide; // 为了适应X轴标记行的文字适当往左挪一段距离
    private int xLabelOffsetNarrow; // 为了适应X轴标记行的文字适当往左挪一段距离
    private int xLabelOffsetSmall; // 为了适应X轴标记行的文字适当往左挪一段距离
    private int labelBaseline; // X轴标记文字基线与X轴的距离
    private int pointOffset;
    private int chartBottom; // 可以画曲线的区间下限
    private float xStep; // X轴刻度间距
    private float yStep; // Y轴网格间距
    private float valueSum;

    /**
     * One screen Y per point; computePoints fills exactly 24 entries, so the list must hold at
     * least 24 items.
     */
    private float[] pointY = new float[24]; // y值

    private Paint fillPaint; // Path填充画笔
    private Paint gridPaint; // 网格线画笔
    private DashPathEffect dashEffect;
    private Paint textPaint; // 刻度文字画笔
    private Paint axisPaint; // 刻度线画笔
    private Path curvePath; // 封闭的路径
    private String[] xLabels = {"0:00", "6:00", "12:00", "18:00", "24:00"};

    private ArrayList<ExperiencePoint> points;

    /**
     * Only the ten-argument constructor sets geometry, values and paints; this one and the next
     * leave them at their defaults, so viewWidth and viewHeight stay 0.
     */
    public ExperienceCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExperienceCurveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExperienceCurveView(Context context,
                               int viewWidth,
                               int viewHeight,
                               float xStep,
                               float yStep,
                               int paddingLeft,
                               int baseY,
                               int endX,
                               int topY,
                               ArrayList<ExperiencePoint> points) {
        super(context);
        
        // 初始化一些变量
        setParams(viewWidth, viewHeight, xStep, yStep, paddingLeft, baseY, endX, topY, points);
        computeOffsets(context);
        computePoints(points);
        initPaints(context);
    }

    private void setParams(int viewWidth,
                           int viewHeight,
                           float xStep,
                           float yStep,
                           int paddingLeft,
                           int baseY,
                           int endX,
                           int topY,
                           ArrayList<ExperiencePoint> points) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.xStep = xStep;
        this.yStep = yStep;
        this.paddingLeft = paddingLeft;
        this.baseY = baseY;
        this.endX = endX;
        this.topY = topY;

        // maxY is the x-axis line baseY, which computePoints uses as the lowest position a point
        // may reach, since a larger Y is lower on screen.
        startX = this.paddingLeft;
        maxY = this.baseY;

        this.points = points;
    }

    private void computeOffsets(Context context) {
        xLabelOffsetNarrow = Util.dipToPixel(context, 20.0F);
        yLabelOffset = Util.dipToPixel(context, 8.0F);
        xLabelOffsetWide = Util.dipToPixel(context, 29.0F);
        xLabelOffsetSmall = Util.dipToPixel(context, 12.0F);
        labelBaseline = Util.dipToPixel(context, 20.0F);
        pointOffset = Util.dipToPixel(context, 40.0F);
        // The curve's usable height, the view height less 120dp; it must be set before
        // computePoints, which scales against it.
        chartBottom = viewHeight - Util.dipToPixel(context, 120.0F);
    }

    /**
     * Sums every value into valueSum, then places point i at chartBottom minus its share of that
     * sum (from CurveMath.divide) times chartBottom, so bigger shares sit higher. Each result is
     * pushed down by pointOffset and clamped to baseY. Example: with chartBottom 600, pointOffset
     * 120 and baseY 560, a share of 0.25 gives 600 - 150 = 450, then 570, clamped to 560. It reads
     * this.points, which setParams has already set to the same list.
     */
    private void computePoints(ArrayList<ExperiencePoint> points) {
        // 计算总值
        if (points != null) {
            for (int i = 0; i < points.size(); ++i) {
                valueSum += CurveMath.parse(this.points.get(i).value);
            }
            // 计算各节点Y值
            for (int i = 0; i < 24; ++i) {
                pointY[i] = chartBottom
                        - CurveMath.divide(CurveMath.parse(this.points.get(i).value), valueSum)
                        * chartBottom;
                pointY[i] = pointY[i] + pointOffset > maxY ? maxY : pointY[i]
                        + pointOffset;
            }
        }

    }

    private void initPaints(Context context) {
        // 填充画笔
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.parseColor("#f6debc"));
        // An alpha of 10 out of 255 leaves the fill very faint.
        fillPaint.setAlpha(10);
        
        // 网格线画笔
        gridPaint = new Paint();
        gridPaint.setStrokeWidth(1);
        // Dashes and gaps of 3 each, with a phase of 3.
        dashEffect = new DashPathEffect(new float[]{3, 3, 3, 3}, 3);
        gridPaint.setColor(Color.parseColor("#f6bb6d"));
        gridPaint.setPathEffect(dashEffect);

        // 坐标线画笔
        axisPaint = new Paint();
        axisPaint.setColor(Color.parseColor("#f6bb6d"));
        axisPaint.setStrokeWidth(1);

        // 文字画笔
        textPaint = new Paint();

        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(Util.sp2px(context, 14.0F));

        curvePath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制主坐标系：先画横坐标，再画纵坐标
        canvas.drawLine(paddingLeft, baseY, endX, baseY, axisPaint);
        // Three vertical lines at one, two and three xSteps from the left edge, rising from the
        // axis to topY.
        for (int i = 1; i <= 3; ++i) {
            canvas.drawLine(paddingLeft + xStep * i,
                            baseY,
                            paddingLeft + xStep * i,
                            topY,
                            axisPaint);
        }

        // 绘制文字
        canvas.drawText(xLabels[0],
                        paddingLeft - yLabelOffset,
                        baseY + labelBaseline,
                        textPaint);
        // Each label sits at paddingLeft plus i xSteps, shifted left by its own dp offset, so
        // wider text such as "24:00" moves further.
        canvas.drawText(xLabels[1],
                        paddingLeft - xLabelOffsetSmall + xStep,
                        baseY + labelBaseline,
                        textPaint);
        for (int i = 2; i < 4; ++i) {
            canvas.drawText(xLabels[i],
                            paddingLeft - xLabelOffsetNarrow + xStep * i,
                            baseY + labelBaseline,
                            textPaint);
        }
        canvas.drawText(xLabels[4],
                        paddingLeft - xLabelOffsetWide + xStep * 4,
                        baseY + labelBaseline,
                        textPaint);

        for (int i = 1; i <= 5; ++i) {
            // 横向虚线网格
            canvas.drawLine(paddingLeft,
                            baseY - yStep * i,
                            endX,
                            baseY - yStep * i,
                            gridPaint);
        }
        
        // The path starts on the axis at the left edge and rises to the first value.
        curvePath.moveTo(paddingLeft, baseY);
        curvePath.lineTo(paddingLeft, pointY[0]);
        for (int i = 1; i < 24; ++i) {
            // Six points per xStep, one xStep per label; with xStep 120, point i lands at
            // paddingLeft + 20i and point 23 at paddingLeft + 460.
            curvePath.lineTo(startX + xStep * i / 6, pointY[i]);
        }
        // The right edge repeats the first value at endX, then drops to the axis so that close()
        // seals the area along baseY.
        curvePath.lineTo(endX, pointY[0]);
        curvePath.lineTo(endX, baseY);
        curvePath.close();
        canvas.drawPath(curvePath, fillPaint);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always reports the size given to the constructor.
        setMeasuredDimension(viewWidth, viewHeight );
    }

}
