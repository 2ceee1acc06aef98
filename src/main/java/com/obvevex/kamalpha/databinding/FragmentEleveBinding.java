/*
 * Gives typed access to fragment_eleve's views. inflate loads the layout without attaching it and
 * delegates to bind. bind finds the required buttonCreateUser and pairs it with the root. A layout
 * without that button makes bind throw a NullPointerException that carries the id's resource name,
 * so the error shows up when the view is bound rather than when the button is first used.
 */
package com.obvevex.kamalpha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvevex.kamalpha.R;

/**
 * View references for fragment_eleve: the button that opens the learner form.
 */
public final class FragmentEleveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonCreateUser;

  private FragmentEleveBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonCreateUser) {
    this.rootView = rootView;
    this.buttonCreateUser = buttonCreateUser;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEleveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEleveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout root, not the parent; addView below
    // performs the attach only when asked.
    View root = inflater.inflate(R.layout.fragment_eleve, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEleveBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block leaves id set to the button's identifier, which the message below
    // resolves to its name.
    missingId: {
      id = R.id.buttonCreateUser;
      Button buttonCreateUser = ViewBindings.findChildViewById(rootView, id);
      if (buttonCreateUser == null) {
        break missingId;
      }

      // The root view must be a ConstraintLayout for this cast to succeed.
      return new FragmentEleveBinding((ConstraintLayout) rootView, buttonCreateUser);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
