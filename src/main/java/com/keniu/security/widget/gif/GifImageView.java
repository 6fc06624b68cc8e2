/*
 * Shows a GIF either by decoding the file as a Movie and redrawing it every frame, or as a still
 * bitmap when it has no duration. setGitFilePath picks the mode and resets the start time. onDraw
 * plays the movie in a loop, scaled to fit the view.
 */
package com.keniu.security.widget.gif;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that plays an animated GIF file; a file that is no animation shows as a still
 * picture.
 */
public class GifImageView extends ImageView {

    private Movie movie;
    private long movieStart;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGitFilePath(String path) {
        movie = path == null ? null : Movie.decodeFile(path);
        movieStart = 0;
        // A file Movie cannot decode, or one with zero duration, is shown as a plain bitmap; a
        // null path clears the image.
        if (movie == null || movie.duration() <= 0) {
            movie = null;
            setImageBitmap(path == null ? null : BitmapFactory.decodeFile(path));
        } else {
            setImageDrawable(null);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        // The frame time wraps around the duration: with a 1000 ms movie, 2500 ms after start
        // shows position 500.
        movie.setTime((int) ((now - movieStart) % movie.duration()));
        // Scales the whole movie to fit the view: a 100x100 movie in a 200x100 view gets scale 1.
        // Math.max keeps a zero size from dividing by zero.
        float scale = Math.min((float) getWidth() / Math.max(1, movie.width()),
                (float) getHeight() / Math.max(1, movie.height()));
        canvas.save();
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Schedules the next frame, so the view keeps redrawing while a movie is set.
        postInvalidateOnAnimation();
    }
}
