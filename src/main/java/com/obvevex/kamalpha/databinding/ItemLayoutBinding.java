/*
 * Gives typed access to the item_layout layout: a LinearLayout root holding a badge, an image, a
 * progress bar, three text views, a small image and a RelativeLayout container. Control runs from
 * either inflate overload into bind, which must find all eight children by id before it builds the
 * instance. A missing child stops the lookup at once and raises NullPointerException naming that
 * id, so no partly filled binding is ever returned. Each field is non-null and stays tied to the
 * tree that bind received.
 */
package com.obvevex.kamalpha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvevex.kamalpha.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemBadge;

  @NonNull
  public final ImageView itemBottomRightImage;

  @NonNull
  public final TextView itemBottomRightText;

  @NonNull
  public final TextView itemCenterText;

  @NonNull
  public final ShapeableImageView itemImage;

  @NonNull
  public final ProgressBar itemProgressBar;

  @NonNull
  public final TextView itemTopRightText;

  @NonNull
  public final RelativeLayout textImageContainer;

  private ItemLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView itemBadge,
      @NonNull ImageView itemBottomRightImage, @NonNull TextView itemBottomRightText,
      @NonNull TextView itemCenterText, @NonNull ShapeableImageView itemImage,
      @NonNull ProgressBar itemProgressBar, @NonNull TextView itemTopRightText,
      @NonNull RelativeLayout textImageContainer) {
    this.rootView = rootView;
    this.itemBadge = itemBadge;
    this.itemBottomRightImage = itemBottomRightImage;
    this.itemBottomRightText = itemBottomRightText;
    this.itemCenterText = itemCenterText;
    this.itemImage = itemImage;
    this.itemProgressBar = itemProgressBar;
    this.itemTopRightText = itemTopRightText;
    this.textImageContainer = textImageContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the root afterwards keeps the returned view as
    // the layout root itself, which bind expects as its rootView.
    View root = inflater.inflate(R.layout.item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLayoutBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // The eight lookups run in the order below; a break at any of them leaves id set to that
    // step's id and jumps past the return to the throw.
    missingId: {
      id = R.id.item_badge;
      TextView itemBadge = ViewBindings.findChildViewById(rootView, id);
      if (itemBadge == null) {
        break missingId;
      }

      id = R.id.item_bottom_right_image;
      ImageView itemBottomRightImage = ViewBindings.findChildViewById(rootView, id);
      if (itemBottomRightImage == null) {
        break missingId;
      }

      id = R.id.item_bottom_right_text;
      TextView itemBottomRightText = ViewBindings.findChildViewById(rootView, id);
      if (itemBottomRightText == null) {
        break missingId;
      }

      id = R.id.item_center_text;
      TextView itemCenterText = ViewBindings.findChildViewById(rootView, id);
      if (itemCenterText == null) {
        break missingId;
      }

      // Worked case: if item_badge through item_center_text are found but item_image is missing,
      // id holds R.id.item_image when the block is left, so the error names item_image and the
      // later three ids are never looked up.
      id = R.id.item_image;
      ShapeableImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.item_progress_bar;
      ProgressBar itemProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (itemProgressBar == null) {
        break missingId;
      }

      id = R.id.item_top_right_text;
      TextView itemTopRightText = ViewBindings.findChildViewById(rootView, id);
      if (itemTopRightText == null) {
        break missingId;
      }

      id = R.id.text_image_container;
      RelativeLayout textImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (textImageContainer == null) {
        break missingId;
      }

      // The root must be a LinearLayout; a different root type fails here with ClassCastException
      // after all eight children were found.
      return new ItemLayoutBinding((LinearLayout) rootView, itemBadge, itemBottomRightImage,
          itemBottomRightText, itemCenterText, itemImage, itemProgressBar, itemTopRightText,
          textImageContainer);
    }
    // Turns the numeric id into its package:type/entry name so the error names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
