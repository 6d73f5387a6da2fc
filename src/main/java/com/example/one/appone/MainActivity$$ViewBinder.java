/*
 * Butter Knife binder for MainActivity: bind finds the required view R.id.RL in the source and
 * stores it in the activity's relativeLayout field, and unbind sets that field back to null.
 */
package com.example.one.appone;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class MainActivity$$ViewBinder<T extends com.example.one.appone.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.RL, "field 'relativeLayout'");
    target.relativeLayout = finder.castView(view, R.id.RL, "field 'relativeLayout'");
  }

  @Override public void unbind(T target) {
    target.relativeLayout = null;
  }
}
