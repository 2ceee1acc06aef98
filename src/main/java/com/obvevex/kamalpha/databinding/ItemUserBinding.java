/*
 * Gives typed access to the item_user layout: a ConstraintLayout root with a ShapeableImageView
 * and two TextViews. Both inflate overloads create the tree from the layout resource and pass its
 * root to bind. bind finds the three children by id, in a fixed order, and creates the instance
 * only if all of them exist; otherwise it throws NullPointerException naming the first missing id.
 */
package com.obvevex.kamalpha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvevex.kamalpha.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView buttonHome;

  @NonNull
  public final TextView userClasse;

  @NonNull
  public final TextView userName;

  private ItemUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView buttonHome, @NonNull TextView userClasse,
      @NonNull TextView userName) {
    this.rootView = rootView;
    this.buttonHome = buttonHome;
    this.userClasse = userClasse;
    this.userName = userName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent supplies layout parameters only; the optional attach
    // follows with addView.
    View root = inflater.inflate(R.layout.item_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // A break jumps past the return to the throw, carrying the id of the view that was not found.
    missingId: {
      id = R.id.button_home;
      ShapeableImageView buttonHome = ViewBindings.findChildViewById(rootView, id);
      if (buttonHome == null) {
        break missingId;
      }

      id = R.id.user_classe;
      TextView userClasse = ViewBindings.findChildViewById(rootView, id);
      if (userClasse == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ItemUserBinding((ConstraintLayout) rootView, buttonHome, userClasse, userName);
    }
    // Gives the readable package:type/entry name of the missing id, such as one ending in
    // id/user_name when only the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
