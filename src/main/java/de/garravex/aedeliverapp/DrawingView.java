/*
 * Collects finger strokes into one Path and paints it as a 6-pixel black line. Its holder can
 * clear the strokes or copy the view into a bitmap.
 */
package de.garravex.aedeliverapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Unterschriften-Feld: zeichnet die Striche des Fingers. */
public class DrawingView extends View {

    /**
     * Holds all strokes since the last clear; ACTION_DOWN starts a new subpath, so separate
     * strokes are not joined.
     */
    private final Path path = new Path ();
    private final Paint paint = new Paint (Paint.ANTI_ALIAS_FLAG);

    public DrawingView (Context context, AttributeSet attrs) {
        super (context, attrs);
        paint.setColor (Color.BLACK);
        paint.setStyle (Paint.Style.STROKE);
        paint.setStrokeWidth (6f);
    }

    @Override
    protected void onDraw (Canvas canvas) {
        super.onDraw (canvas);
        canvas.drawPath (path, paint);
    }

    @Override
    public boolean onTouchEvent (MotionEvent event) {
        if (event.getAction () == MotionEvent.ACTION_DOWN) {
            path.moveTo (event.getX (), event.getY ());
        } else if (event.getAction () == MotionEvent.ACTION_MOVE) {
            path.lineTo (event.getX (), event.getY ());
        }
        // Other actions such as ACTION_UP add no point but still redraw; returning true claims the
        // gesture, so MOVE events keep arriving.
        invalidate ();
        return true;
    }

    // Feld leeren
    public void clear () {
        path.reset ();
        invalidate ();
    }

    // Hintergrund und Striche als Bild
    public Bitmap getBitmap () {
        // The bitmap takes the view's current size; draw() paints the background, then the strokes
        // via onDraw.
        Bitmap bitmap = Bitmap.createBitmap (getWidth (), getHeight (), Bitmap.Config.ARGB_8888);
        draw (new Canvas (bitmap));
        return bitmap;
    }
}
