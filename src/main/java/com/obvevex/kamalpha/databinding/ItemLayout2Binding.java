/*
 * Gives typed access to the item_layout_2 layout: a ConstraintLayout root with a Button and two
 * TextViews. Both inflate overloads create the tree from the layout resource and hand its root to
 * bind; bind looks up the three children by id, in a fixed order, and fails on the first one it
 * cannot find. The resulting instance keeps fixed references into that one tree.
 */
package com.obvevex.kamalpha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvevex.kamalpha.R;

public final class ItemLayout2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button imageButton1;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textViewClasse;

  private ItemLayout2Binding(@NonNull ConstraintLayout rootView, @NonNull Button imageButton1,
      @NonNull TextView textView1, @NonNull TextView textViewClasse) {
    this.rootView = rootView;
    this.imageButton1 = imageButton1;
    this.textView1 = textView1;
    this.textViewClasse = textViewClasse;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLayout2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLayout2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the parent, when given, only provides layout parameters; the root is
    // attached separately so that bind still receives the layout's own root view.
    View root = inflater.inflate(R.layout.item_layout_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLayout2Binding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // Lookups run in declaration order, so if imageButton1 is present but textView1 is missing,
    // the loop stops there and id names textView1 in the message.
    missingId: {
      id = R.id.imageButton1;
      Button imageButton1 = ViewBindings.findChildViewById(rootView, id);
      if (imageButton1 == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textViewClasse;
      TextView textViewClasse = ViewBindings.findChildViewById(rootView, id);
      if (textViewClasse == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ItemLayout2Binding((ConstraintLayout) rootView, imageButton1, textView1,
          textViewClasse);
    }
    // getResourceName gives the full package:type/entry form, so the message names the missing
    // view's id entry, such as one ending in id/textViewClasse.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
