/*
 * Loading indicator that draws an open 270-degree stroked arc centred in its bounds. Two animators
 * repeat forever over the same 750 ms: one shrinks and regrows the arc, the other spins it one
 * full turn. Each update stores the new value in a field and calls postInvalidate, and draw reads
 * both fields.
 */
package cn.dormevia.feng.widget;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;

public class BallClipRotateIndicator extends Indicator {
    /**
     * Starts at 1, so frames drawn before the first update are full size.
     */
    private float scaleFloat = 1f;

    private float degrees;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);

        float circleSpacing = 12;

        float x = getWidth() / 2;
        float y = getHeight() / 2;

        // Moving the origin to the centre makes the scale and rotation pivot there, so the
        // rectangle below is given in centre-relative coordinates.
        canvas.translate(x, y);

        canvas.scale(scaleFloat, scaleFloat);

        canvas.rotate(degrees);

        // The rectangle is inset 12 on each side; for example, with a 100 by 100 indicator (x =
        // 50) it spans -38 to 38, an oval 76 wide before scaling.
        RectF circleRect =
                new RectF(
                        -x + circleSpacing,
                        -y + circleSpacing,
                        x - circleSpacing,
                        y - circleSpacing);

        // Starting at -45 and sweeping 270 degrees leaves a 90-degree gap; useCenter is false, so
        // this is an open arc, not a wedge.
        canvas.drawArc(
                circleRect,
                -45,
                270,
                false,
                paint);
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();

        // Each cycle goes 1 to 0.6 to 0.5 and back to 1, ending where it began so the repeat has
        // no jump.
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.6f, 0.5f, 1);
        scaleAnim.setDuration(750);
        // -1 equals ValueAnimator.INFINITE.
        scaleAnim.setRepeatCount(-1);
        addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleFloat = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        // 0 to 360 is one full turn; 360 looks identical to 0, so the restart is seamless.
        ValueAnimator degreesAnim = ValueAnimator.ofFloat(0, 180, 360);
        degreesAnim.setDuration(750);
        degreesAnim.setRepeatCount(-1);
        addUpdateListener(degreesAnim, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                degrees = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        // Both animators share the same 750 ms duration, so the shrinking and the spin stay in
        // step.
        animators.add(scaleAnim);
        animators.add(degreesAnim);
        return animators;
    }
}
