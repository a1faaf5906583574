/*
 * Animator evaluator that moves a point along a cubic Bezier curve. The start and end points come
 * from the animator, and the two control points are fixed in the constructor.
 */
package com.zenrafen.live.fuzz.ui.timeclock;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 类描述：三阶贝塞尔曲线估值器
 */

public class BezierEvaluator implements TypeEvaluator<PointF> {
    private PointF pointF1;
    private PointF pointF2;

    public BezierEvaluator(PointF pointF1, PointF pointF2) {
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    /**
     * Returns a new PointF on each call, built from the cubic Bezier weights (1−t)³, 3(1−t)²t,
     * 3(1−t)t² and t³. At t=0.5 these weights are 0.125, 0.375, 0.375 and 0.125. At t=0 the result
     * is the start point, and at t=1 it is the end point.
     */
    @Override
    public PointF evaluate(float t, PointF startValue, PointF endValue) {
        float timeLeft = 1.0f - t;
        PointF point = new PointF();//结果

        point.x = timeLeft * timeLeft * timeLeft * (startValue.x)
                + 3 * timeLeft * timeLeft * t * (pointF1.x)
                + 3 * timeLeft * t * t * (pointF2.x)
                + t * t * t * (endValue.x);

        point.y = timeLeft * timeLeft * timeLeft * (startValue.y)
                + 3 * timeLeft * timeLeft * t * (pointF1.y)
                + 3 * timeLeft * t * t * (pointF2.y)
                + t * t * t * (endValue.y);
        return point;
    }
}
