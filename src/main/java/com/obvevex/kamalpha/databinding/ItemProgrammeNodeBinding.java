/*
 * Gives typed access to the item_programme_node layout: a LinearLayout root with four TextViews
 * for arrow, badge, subtitle and title. Both inflate overloads create the tree from the layout
 * resource and send its root to bind. bind looks up the four children by id in a fixed order and
 * builds the instance only when every one is found; otherwise it throws NullPointerException
 * naming the first missing id.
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

public final class ItemProgrammeNodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nodeArrow;

  @NonNull
  public final TextView nodeBadge;

  @NonNull
  public final TextView nodeSubtitle;

  @NonNull
  public final TextView nodeTitle;

  private ItemProgrammeNodeBinding(@NonNull LinearLayout rootView, @NonNull TextView nodeArrow,
      @NonNull TextView nodeBadge, @NonNull TextView nodeSubtitle, @NonNull TextView nodeTitle) {
    this.rootView = rootView;
    this.nodeArrow = nodeArrow;
    this.nodeBadge = nodeBadge;
    this.nodeSubtitle = nodeSubtitle;
    this.nodeTitle = nodeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProgrammeNodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProgrammeNodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, is used only for the root's layout parameters here; attaching is left
    // to addView below so bind always gets the layout's root.
    View root = inflater.inflate(R.layout.item_programme_node, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProgrammeNodeBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // Leaving this block by break skips the return, so reaching the code after it means id holds
    // the first id that was not found.
    missingId: {
      id = R.id.node_arrow;
      TextView nodeArrow = ViewBindings.findChildViewById(rootView, id);
      if (nodeArrow == null) {
        break missingId;
      }

      id = R.id.node_badge;
      TextView nodeBadge = ViewBindings.findChildViewById(rootView, id);
      if (nodeBadge == null) {
        break missingId;
      }

      id = R.id.node_subtitle;
      TextView nodeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (nodeSubtitle == null) {
        break missingId;
      }

      // If arrow, badge and subtitle are found but node_title is missing, this lookup is where the
      // block is left, and the message names node_title.
      id = R.id.node_title;
      TextView nodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (nodeTitle == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new ItemProgrammeNodeBinding((LinearLayout) rootView, nodeArrow, nodeBadge,
          nodeSubtitle, nodeTitle);
    }
    // getResourceName maps the numeric id back to its package:type/entry name for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
