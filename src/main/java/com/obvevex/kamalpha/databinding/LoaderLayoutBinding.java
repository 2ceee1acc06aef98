/*
 * Gives typed access to the loader_layout layout: a LinearLayout root holding one TextView. Both
 * inflate overloads create the tree and pass its root to bind, which requires loader_message to be
 * present before it builds the instance.
 */
package com.obvevex.kamalpha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvevex.kamalpha.R;

public final class LoaderLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView loaderMessage;

  private LoaderLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView loaderMessage) {
    this.rootView = rootView;
    this.loaderMessage = loaderMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the parent for layout parameters only; attaching is done by addView
    // below when asked.
    View root = inflater.inflate(R.layout.loader_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoaderLayoutBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // With a single lookup, a break here always means loader_message was not found under rootView.
    missingId: {
      id = R.id.loader_message;
      TextView loaderMessage = ViewBindings.findChildViewById(rootView, id);
      if (loaderMessage == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new LoaderLayoutBinding((LinearLayout) rootView, loaderMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
