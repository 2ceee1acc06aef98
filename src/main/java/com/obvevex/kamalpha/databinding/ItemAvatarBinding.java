/*
 * Gives typed access to the item_avatar layout: a FrameLayout root holding a ShapeableImageView
 * and a TextView. Both inflate overloads build the view tree from the layout resource and pass its
 * root to bind, which looks up each child by id and creates the instance; a caller holding an
 * inflated view can call bind directly.
 */
package com.obvevex.kamalpha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvevex.kamalpha.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemAvatarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeableImageView imageAvatar;

  @NonNull
  public final TextView textCoche;

  private ItemAvatarBinding(@NonNull FrameLayout rootView, @NonNull ShapeableImageView imageAvatar,
      @NonNull TextView textCoche) {
    this.rootView = rootView;
    this.imageAvatar = imageAvatar;
    this.textCoche = textCoche;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout parameters for the root without attaching it, so
    // attaching happens once, below, with addView.
    View root = inflater.inflate(R.layout.item_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAvatarBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // A break out of this block skips the return and falls through to the throw, with id still set
    // to the view that was not found.
    missingId: {
      id = R.id.image_avatar;
      ShapeableImageView imageAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageAvatar == null) {
        break missingId;
      }

      id = R.id.text_coche;
      TextView textCoche = ViewBindings.findChildViewById(rootView, id);
      if (textCoche == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException even though both
      // children were found.
      return new ItemAvatarBinding((FrameLayout) rootView, imageAvatar, textCoche);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
