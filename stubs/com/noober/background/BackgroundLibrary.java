// Stand-in for BackgroundLibrary (com.noober.background): inject installs a layout factory that
// gives views declared with bl_corners_radius, bl_solid_color, bl_stroke_width or bl_stroke_color
// (attributes the app's resources may declare) a background built by DrawableCreator. Views are
// still created by AppCompat where the activity uses it.
package com.noober.background;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import com.noober.background.drawable.DrawableCreator;

public class BackgroundLibrary {

    public static void inject(final Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        if (inflater.getFactory() != null) {
            return;
        }
        final String pkg = context.getPackageName();
        final int[] attrs = {
                context.getResources().getIdentifier("bl_corners_radius", "attr", pkg),
                context.getResources().getIdentifier("bl_solid_color", "attr", pkg),
                context.getResources().getIdentifier("bl_stroke_width", "attr", pkg),
                context.getResources().getIdentifier("bl_stroke_color", "attr", pkg)};
        LayoutInflaterCompat.setFactory2(inflater, new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context viewContext, AttributeSet set) {
                View view = null;
                if (context instanceof AppCompatActivity) {
                    view = ((AppCompatActivity) context).getDelegate().createView(parent, name, viewContext, set);
                }
                if (view == null) {
                    view = create(inflater.cloneInContext(viewContext), name, set);
                }
                if (view != null) {
                    applyBackground(view, viewContext, set, attrs);
                }
                return view;
            }

            @Override
            public View onCreateView(String name, Context viewContext, AttributeSet set) {
                return onCreateView(null, name, viewContext, set);
            }
        });
    }

    private static View create(LayoutInflater inflater, String name, AttributeSet set) {
        String[] prefixes = name.indexOf('.') >= 0 ? new String[]{null}
                : new String[]{"android.widget.", "android.view.", "android.webkit."};
        for (String prefix : prefixes) {
            try {
                return inflater.createView(name, prefix, set);
            } catch (ClassNotFoundException | InflateException e) {
                // tried the next prefix; the inflater itself creates what none of them finds
            }
        }
        return null;
    }

    private static void applyBackground(View view, Context context, AttributeSet set, int[] attrs) {
        for (int attr : attrs) {
            if (attr == 0) {
                return;
            }
        }
        TypedArray a = context.obtainStyledAttributes(set, attrs);
        try {
            if (!a.hasValue(0) && !a.hasValue(1) && !a.hasValue(2)) {
                return;
            }
            DrawableCreator.Builder builder = new DrawableCreator.Builder()
                    .setCornersRadius(a.getDimension(0, 0))
                    .setStrokeWidth(a.getDimension(2, 0))
                    .setStrokeColor(a.getColor(3, 0));
            if (a.hasValue(1)) {
                builder.setSolidColor(a.getColor(1, 0));
            }
            view.setBackground(builder.build());
        } finally {
            a.recycle();
        }
    }
}
