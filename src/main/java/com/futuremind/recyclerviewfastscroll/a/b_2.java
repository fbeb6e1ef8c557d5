/*
 * Builds a handle view with an inset drawable and an inflated bubble view, picking the inset axis
 * and the size from f().a(), then places the bubble from both views' sizes. a(ViewGroup) must run
 * before b(), which reads the handle field b. b(ViewGroup) must run before a(), d() and b(), which
 * read the bubble field a.
 */
package com.futuremind.recyclerviewfastscroll.a;

import android.graphics.drawable.InsetDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.futuremind.recyclerviewfastscroll.R;

public class b_2 extends c_2 {
    private View b;
    private View a;

    @Override public View a(ViewGroup parent) {
        b = new View(e());
        // Only one axis gets the inset. When f().a() is true, the inset is horizontal and the
        // vertical inset is zero; otherwise the reverse.
        int vInset = f().a() ? 0 : e().getResources().getDimensionPixelSize(R.dimen.fastscroll__handle_inset);
        int hInset = f().a() ? e().getResources().getDimensionPixelSize(R.dimen.fastscroll__handle_inset) : 0;

        InsetDrawable handleDrawable = new InsetDrawable(
                ContextCompat.getDrawable(e(), R.drawable.fastscroll__default_handle), hInset, vInset, hInset, vInset);
        com.futuremind.recyclerviewfastscroll.d_2.a(b, handleDrawable);

        // Width and height swap on f().a(): one side takes the clickable width and the other takes
        // the handle height.
        int sw = e().getResources().getDimensionPixelSize(f().a() ? R.dimen.fastscroll__handle_clickable_width : R.dimen.fastscroll__handle_height);
        int sh = e().getResources().getDimensionPixelSize(f().a() ? R.dimen.fastscroll__handle_height : R.dimen.fastscroll__handle_clickable_width);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(sw, sh);
        b.setLayoutParams(lp);

        return b;
    }

    @Override protected d_2 c() {
        return null;
    }

    @Override protected d_2 d() {
        // Wraps the bubble held in field a, so this returns an object around null if b(ViewGroup)
        // has not run yet.
        return new a_2(new e.b_2(a)
                .a(1.0f)
                .b(1.0f)
                .a());
    }

    @Override public TextView a() {
        return (TextView) a;
    }

    @Override public View b(ViewGroup parent) {
        a = LayoutInflater.from(e()).inflate(R.layout.fastscroll__default_bubble, parent, false);
        return a;
    }

    @Override public int b() {
        // Half the handle's length minus the bubble's length. For example, a handle height of 101
        // and a bubble height of 60 give 50.5 - 60 = -9.5, which the int cast truncates toward
        // zero to -9.
        float bubblePosition = f().a() ? (b.getHeight() / 2f - a.getHeight()) : (b.getWidth() / 2f - a.getWidth());
        return (int) bubblePosition;
    }
}
