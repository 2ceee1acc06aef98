/*
 * Binds the slideshow layout, whose FrameLayout root holds five buttons, an ImageView, the
 * panneauFin LinearLayout and three TextViews. inflate builds the tree detached and passes it to
 * bind. bind resolves the ten children in declaration order and constructs the binding only once
 * all are found, so the public fields are never null on a returned instance.
 */
package com.obvevex.kamalpha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvevex.kamalpha.R;

public final class ActivityDiaporamaBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button buttonPause;

  @NonNull
  public final Button buttonPrecedent;

  @NonNull
  public final Button buttonRelire;

  @NonNull
  public final Button buttonSuivant;

  @NonNull
  public final Button buttonTerminer;

  @NonNull
  public final ImageView imageDiapo;

  @NonNull
  public final LinearLayout panneauFin;

  @NonNull
  public final TextView textBravo;

  @NonNull
  public final TextView textNarration;

  @NonNull
  public final TextView textPosition;

  private ActivityDiaporamaBinding(@NonNull FrameLayout rootView, @NonNull Button buttonPause,
      @NonNull Button buttonPrecedent, @NonNull Button buttonRelire, @NonNull Button buttonSuivant,
      @NonNull Button buttonTerminer, @NonNull ImageView imageDiapo,
      @NonNull LinearLayout panneauFin, @NonNull TextView textBravo, @NonNull TextView textNarration,
      @NonNull TextView textPosition) {
    this.rootView = rootView;
    this.buttonPause = buttonPause;
    this.buttonPrecedent = buttonPrecedent;
    this.buttonRelire = buttonRelire;
    this.buttonSuivant = buttonSuivant;
    this.buttonTerminer = buttonTerminer;
    this.imageDiapo = imageDiapo;
    this.panneauFin = panneauFin;
    this.textBravo = textBravo;
    this.textNarration = textNarration;
    this.textPosition = textPosition;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDiaporamaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDiaporamaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout parameters here. Adding the root to it happens
    // explicitly afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_diaporama, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDiaporamaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id always holds the ID of the lookup just attempted, so breaking out lands with the first
    // absent view's ID. If button_pause is present but button_precedent is not, the error names
    // button_precedent and nothing after it is searched.
    missingId: {
      id = R.id.button_pause;
      Button buttonPause = ViewBindings.findChildViewById(rootView, id);
      if (buttonPause == null) {
        break missingId;
      }

      id = R.id.button_precedent;
      Button buttonPrecedent = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrecedent == null) {
        break missingId;
      }

      id = R.id.button_relire;
      Button buttonRelire = ViewBindings.findChildViewById(rootView, id);
      if (buttonRelire == null) {
        break missingId;
      }

      id = R.id.button_suivant;
      Button buttonSuivant = ViewBindings.findChildViewById(rootView, id);
      if (buttonSuivant == null) {
        break missingId;
      }

      id = R.id.button_terminer;
      Button buttonTerminer = ViewBindings.findChildViewById(rootView, id);
      if (buttonTerminer == null) {
        break missingId;
      }

      id = R.id.image_diapo;
      ImageView imageDiapo = ViewBindings.findChildViewById(rootView, id);
      if (imageDiapo == null) {
        break missingId;
      }

      // panneauFin is typed as LinearLayout, so a different container class in the layout makes
      // this assignment throw ClassCastException rather than break out.
      id = R.id.panneau_fin;
      LinearLayout panneauFin = ViewBindings.findChildViewById(rootView, id);
      if (panneauFin == null) {
        break missingId;
      }

      id = R.id.text_bravo;
      TextView textBravo = ViewBindings.findChildViewById(rootView, id);
      if (textBravo == null) {
        break missingId;
      }

      id = R.id.text_narration;
      TextView textNarration = ViewBindings.findChildViewById(rootView, id);
      if (textNarration == null) {
        break missingId;
      }

      id = R.id.text_position;
      TextView textPosition = ViewBindings.findChildViewById(rootView, id);
      if (textPosition == null) {
        break missingId;
      }

      // The five Button arguments share one type, so reordering them still compiles but would
      // connect, for example, buttonSuivant to another button's view.
      return new ActivityDiaporamaBinding((FrameLayout) rootView, buttonPause, buttonPrecedent,
          buttonRelire, buttonSuivant, buttonTerminer, imageDiapo, panneauFin, textBravo,
          textNarration, textPosition);
    }
    // Reached only through a break. The thrown NullPointerException carries the missing view's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
