/*
 * Stand-in for the map engine's map view (a renderer no registry serves here): a plain view that
 * draws XMap's tracks and markers around its camera in Web Mercator on a background coloured by the
 * map type, with no tiles. It counts as loaded once attached to a window.
 */
package com.pelveren.map.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.pelveren.map.util.Coordinate;

import java.util.List;

/**
 * The drawing surface of an {@link XMap}.
 */
class MapSurfaceView extends View {

    /** Zoom level of the camera: streets. */
    private static final float ZOOM = 16f;

    /** Background per map type: standard, satellite; others grey. */
    private static final int[] BACKGROUNDS = {0xFFF2EFE9, 0xFF2E4A3B};

    private final XMap map;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    MapSurfaceView(Context context, XMap map) {
        super(context);
        this.map = map;
        float density = context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setColor(0xFF1E88E5);
        markerPaint.setColor(Color.RED);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(map::onSurfaceReady);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int type = map.getMapType();
        canvas.drawColor(type >= 0 && type < BACKGROUNDS.length ? BACKGROUNDS[type] : Color.LTGRAY);
        double worldSize = 256 * getResources().getDisplayMetrics().density * Math.pow(2, ZOOM);
        Coordinate camera = map.getCamera();
        double originX = x(camera.getLongitude(), worldSize) - getWidth() / 2.0;
        double originY = y(camera.getLatitude(), worldSize) - getHeight() / 2.0;
        for (List<Coordinate> track : map.getTracks()) {
            Path path = new Path();
            for (int i = 0; i < track.size(); i++) {
                float px = (float) (x(track.get(i).getLongitude(), worldSize) - originX);
                float py = (float) (y(track.get(i).getLatitude(), worldSize) - originY);
                if (i == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            canvas.drawPath(path, trackPaint);
        }
        for (XMarker marker : map.getMarkers()) {
            int px = (int) (x(marker.getLongitude(), worldSize) - originX);
            int py = (int) (y(marker.getLatitude(), worldSize) - originY);
            Drawable icon = marker.getIcon() != 0 ? getContext().getDrawable(marker.getIcon()) : null;
            if (icon != null) {
                int w = icon.getIntrinsicWidth() / 2;
                int h = icon.getIntrinsicHeight();
                icon.setBounds(px - w, py - h, px + w, py);
                icon.draw(canvas);
            } else {
                canvas.drawCircle(px, py, trackPaint.getStrokeWidth() * 2, markerPaint);
            }
        }
    }

    private static double x(double longitude, double worldSize) {
        return (longitude + 180) / 360 * worldSize;
    }

    private static double y(double latitude, double worldSize) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }
}
