/*
 * Binds the learning layout, a ConstraintLayout root holding a VideoView and a WebView. Views flow
 * from inflate into bind, which looks up videoView and then webView. It throws with the first
 * missing ID's name instead of returning a partial binding.
 */
package com.obvevex.kamalpha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvevex.kamalpha.R;

public final class ActivityLearningBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final VideoView videoView;

  @NonNull
  public final WebView webView;

  private ActivityLearningBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout main, @NonNull VideoView videoView, @NonNull WebView webView) {
    this.rootView = rootView;
    this.main = main;
    this.videoView = videoView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLearningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLearningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the root. A given parent only shapes layout parameters, and the
    // root is added to it only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_learning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLearningBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // main is the cast root rather than a looked-up child, so main and getRoot() refer to one
      // view.
      ConstraintLayout main = (ConstraintLayout) rootView;

      // These IDs are camel case, videoView and webView, and must match the layout spelling
      // exactly.
      id = R.id.videoView;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityLearningBinding((ConstraintLayout) rootView, main, videoView, webView);
    }
    // If videoView is missing, webView is never searched and the message names videoView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
