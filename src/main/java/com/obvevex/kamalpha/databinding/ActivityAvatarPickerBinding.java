/*
 * Binds the avatar picker layout, a LinearLayout root holding a validate button, an avatar
 * RecyclerView and a title TextView. Callers either use inflate, which builds the view tree and
 * passes it to bind, or call bind directly on an existing tree. bind checks that every required
 * child exists before it creates any binding object, so an instance it returns never has null
 * fields.
 */
package com.obvevex.kamalpha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvevex.kamalpha.R;

public final class ActivityAvatarPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonValiderAvatar;

  @NonNull
  public final RecyclerView recyclerAvatars;

  @NonNull
  public final TextView textTitreAvatar;

  private ActivityAvatarPickerBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonValiderAvatar, @NonNull RecyclerView recyclerAvatars,
      @NonNull TextView textTitreAvatar) {
    this.rootView = rootView;
    this.buttonValiderAvatar = buttonValiderAvatar;
    this.recyclerAvatars = recyclerAvatars;
    this.textTitreAvatar = textTitreAvatar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAvatarPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAvatarPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so a non-null parent only supplies layout
    // parameters. Attaching is done by hand afterwards, which means attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_avatar_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAvatarPickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Children are looked up in a fixed order, and id keeps the last one tried. For example, if
    // recycler_avatars is absent, the break leaves id holding R.id.recycler_avatars and the button
    // already found is dropped.
    missingId: {
      id = R.id.button_valider_avatar;
      Button buttonValiderAvatar = ViewBindings.findChildViewById(rootView, id);
      if (buttonValiderAvatar == null) {
        break missingId;
      }

      id = R.id.recycler_avatars;
      RecyclerView recyclerAvatars = ViewBindings.findChildViewById(rootView, id);
      if (recyclerAvatars == null) {
        break missingId;
      }

      id = R.id.text_titre_avatar;
      TextView textTitreAvatar = ViewBindings.findChildViewById(rootView, id);
      if (textTitreAvatar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ActivityAvatarPickerBinding((LinearLayout) rootView, buttonValiderAvatar,
          recyclerAvatars, textTitreAvatar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
