/*
 * Binds the user creation form, a ScrollView root with name, first-name and age fields, a class
 * Spinner, date, avatar, select and save buttons, an image row and their labels. inflate builds
 * the layout without attaching it and hands it to bind. bind fetches all sixteen children by ID
 * before it constructs the binding, so a missing view fails early with that view's resource name
 * instead of leaving a null field.
 */
package com.obvevex.kamalpha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvevex.kamalpha.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ActivityCreateUserBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonAvatar;

  @NonNull
  public final Button buttonDate;

  @NonNull
  public final Button buttonSave;

  @NonNull
  public final Button buttonSelect;

  @NonNull
  public final ShapeableImageView imageSelected;

  @NonNull
  public final TextView labelAge;

  @NonNull
  public final TextView labelClasse;

  @NonNull
  public final TextView labelDate;

  @NonNull
  public final TextView labelNom;

  @NonNull
  public final TextView labelPrenom;

  @NonNull
  public final LinearLayout rowImage;

  @NonNull
  public final Spinner spinnerClasse;

  @NonNull
  public final EditText textAge;

  @NonNull
  public final TextView textDate;

  @NonNull
  public final EditText textNom;

  @NonNull
  public final EditText textPrenom;

  private ActivityCreateUserBinding(@NonNull ScrollView rootView, @NonNull Button buttonAvatar,
      @NonNull Button buttonDate, @NonNull Button buttonSave, @NonNull Button buttonSelect,
      @NonNull ShapeableImageView imageSelected, @NonNull TextView labelAge,
      @NonNull TextView labelClasse, @NonNull TextView labelDate, @NonNull TextView labelNom,
      @NonNull TextView labelPrenom, @NonNull LinearLayout rowImage, @NonNull Spinner spinnerClasse,
      @NonNull EditText textAge, @NonNull TextView textDate, @NonNull EditText textNom,
      @NonNull EditText textPrenom) {
    this.rootView = rootView;
    this.buttonAvatar = buttonAvatar;
    this.buttonDate = buttonDate;
    this.buttonSave = buttonSave;
    this.buttonSelect = buttonSelect;
    this.imageSelected = imageSelected;
    this.labelAge = labelAge;
    this.labelClasse = labelClasse;
    this.labelDate = labelDate;
    this.labelNom = labelNom;
    this.labelPrenom = labelPrenom;
    this.rowImage = rowImage;
    this.spinnerClasse = spinnerClasse;
    this.textAge = textAge;
    this.textDate = textDate;
    this.textNom = textNom;
    this.textPrenom = textPrenom;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. The parent, when given, only shapes layout
    // parameters, and the root is added to it by hand only when asked, so attachToParent true with
    // a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_create_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateUserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup overwrites id before its result is tested. When a lookup returns null and the
    // break jumps past the return, id names exactly the first missing view, and later views are
    // never searched.
    missingId: {
      id = R.id.button_avatar;
      Button buttonAvatar = ViewBindings.findChildViewById(rootView, id);
      if (buttonAvatar == null) {
        break missingId;
      }

      id = R.id.button_date;
      Button buttonDate = ViewBindings.findChildViewById(rootView, id);
      if (buttonDate == null) {
        break missingId;
      }

      // This resource ID is spelled buttonSave in camel case while its neighbours use snake case,
      // so it must match that spelling in the layout exactly.
      id = R.id.buttonSave;
      Button buttonSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.button_select;
      Button buttonSelect = ViewBindings.findChildViewById(rootView, id);
      if (buttonSelect == null) {
        break missingId;
      }

      id = R.id.image_selected;
      // The layout must declare a ShapeableImageView or a subclass here; any other view class
      // makes this typed assignment throw ClassCastException rather than take the missing-view
      // path.
      ShapeableImageView imageSelected = ViewBindings.findChildViewById(rootView, id);
      if (imageSelected == null) {
        break missingId;
      }

      id = R.id.label_age;
      TextView labelAge = ViewBindings.findChildViewById(rootView, id);
      if (labelAge == null) {
        break missingId;
      }

      id = R.id.label_classe;
      TextView labelClasse = ViewBindings.findChildViewById(rootView, id);
      if (labelClasse == null) {
        break missingId;
      }

      id = R.id.label_date;
      TextView labelDate = ViewBindings.findChildViewById(rootView, id);
      if (labelDate == null) {
        break missingId;
      }

      id = R.id.label_nom;
      TextView labelNom = ViewBindings.findChildViewById(rootView, id);
      if (labelNom == null) {
        break missingId;
      }

      id = R.id.label_prenom;
      TextView labelPrenom = ViewBindings.findChildViewById(rootView, id);
      if (labelPrenom == null) {
        break missingId;
      }

      id = R.id.row_image;
      LinearLayout rowImage = ViewBindings.findChildViewById(rootView, id);
      if (rowImage == null) {
        break missingId;
      }

      id = R.id.spinner_classe;
      Spinner spinnerClasse = ViewBindings.findChildViewById(rootView, id);
      if (spinnerClasse == null) {
        break missingId;
      }

      id = R.id.text_age;
      EditText textAge = ViewBindings.findChildViewById(rootView, id);
      if (textAge == null) {
        break missingId;
      }

      id = R.id.text_date;
      // textDate is bound as a TextView, while the name, first-name and age entries are EditText
      // fields.
      TextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.text_nom;
      EditText textNom = ViewBindings.findChildViewById(rootView, id);
      if (textNom == null) {
        break missingId;
      }

      id = R.id.text_prenom;
      EditText textPrenom = ViewBindings.findChildViewById(rootView, id);
      if (textPrenom == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. The five label TextViews sit next
      // to each other with the same type, so swapping two would still compile but would wire the
      // wrong view.
      return new ActivityCreateUserBinding((ScrollView) rootView, buttonAvatar, buttonDate,
          buttonSave, buttonSelect, imageSelected, labelAge, labelClasse, labelDate, labelNom,
          labelPrenom, rowImage, spinnerClasse, textAge, textDate, textNom, textPrenom);
    }
    // getResourceName turns the integer ID into its resource name, so a missing label_nom is
    // reported by that name rather than by a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
