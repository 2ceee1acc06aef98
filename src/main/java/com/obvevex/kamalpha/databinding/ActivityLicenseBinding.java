/*
 * Binds the licence entry layout, a ConstraintLayout root with an EditText, a submit Button and
 * four TextViews. inflate produces a detached tree and passes it to bind. bind resolves each child
 * in order, casting the root to main partway through. It throws with the first missing resource
 * name rather than returning a binding with null fields.
 */
package com.obvevex.kamalpha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvevex.kamalpha.R;

public final class ActivityLicenseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView labelEditText;

  @NonNull
  public final TextView labelTextView;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView textView;

  private ActivityLicenseBinding(@NonNull ConstraintLayout rootView, @NonNull EditText editText,
      @NonNull TextView labelEditText, @NonNull TextView labelTextView,
      @NonNull ConstraintLayout main, @NonNull Button submitButton, @NonNull TextView text,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.editText = editText;
    this.labelEditText = labelEditText;
    this.labelTextView = labelTextView;
    this.main = main;
    this.submitButton = submitButton;
    this.text = text;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLicenseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLicenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when non-null, only provides layout parameters. The root is added to it
    // explicitly, and only if attachToParent is true.
    View root = inflater.inflate(R.layout.activity_license, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLicenseBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.labelEditText;
      TextView labelEditText = ViewBindings.findChildViewById(rootView, id);
      if (labelEditText == null) {
        break missingId;
      }

      id = R.id.labelTextView;
      TextView labelTextView = ViewBindings.findChildViewById(rootView, id);
      if (labelTextView == null) {
        break missingId;
      }

      // This root cast sits between lookups. If editText, labelEditText and labelTextView are
      // found but the root is not a ConstraintLayout, ClassCastException is thrown instead of the
      // missing-view error.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // This ID comes from the Material Components library's R class, not the app's, so the layout
      // must give this TextView that library ID.
      id = com.google.android.material.R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // labelEditText, labelTextView, text and textView are all TextView, so their arguments must
      // follow the constructor's order exactly or views get crossed silently.
      return new ActivityLicenseBinding((ConstraintLayout) rootView, editText, labelEditText,
          labelTextView, main, submitButton, text, textView);
    }
    // The message uses the resource name of the ID that failed. For the text view, that is a
    // Material library entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
