package com.obvevex.kamalpha.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.obvevex.kamalpha.R;
import com.obvevex.kamalpha.callback.DbCallback;
import com.obvevex.kamalpha.models.ItemUserModel;
import com.obvevex.kamalpha.room.DbHelper;
import com.obvevex.kamalpha.utils.Animations;
import com.obvevex.kamalpha.utils.AvatarUtils;
import com.obvevex.kamalpha.utils.DeviceUtils;
import com.obvevex.kamalpha.utils.DialogUtils;
import com.obvevex.kamalpha.utils.FileUtils;
import com.obvevex.kamalpha.voix.LecteurDeTouchers;

import java.io.IOException;
import java.util.Calendar;

public class CreateUserActivity extends AppCompatActivity {

    /**
     * These request codes tell the gallery result apart from the avatar result in
     * onActivityResult.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    private static final int PICK_AVATAR_REQUEST = 2;

    private Button chooseImageButton;
    private Button chooseAvatarButton;
    private Button saveButton, dateButton;
    private ImageView selectedImageView;
    private TextView dateTextView;


    private EditText nameEditText, prenomEditText, ageEditText;
    private Spinner classeSpinner;

    private Uri imageUri;
    // Clé d'image enregistrée (image choisie ou avatar) : c'est elle qui est
    // enregistrée avec l'utilisateur.
    private String imagePath;

    private DbHelper dbHelper;

    /**
     * This is set once to today's date. The date picker always opens on today because onDateSet
     * does not update these fields.
     */
    private int year, month, day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_user);

        // Initialisation des vues
        chooseImageButton = findViewById(R.id.button_select);
        chooseAvatarButton = findViewById(R.id.button_avatar);
        selectedImageView = findViewById(R.id.image_selected);
        saveButton = findViewById(R.id.buttonSave);
        dateButton = findViewById(R.id.button_date);
        dateTextView = findViewById(R.id.text_date);
        nameEditText = findViewById(R.id.text_nom);
        prenomEditText = findViewById(R.id.text_prenom);
        // Ces champs sont exclus de la lecture au toucher.
        LecteurDeTouchers.nePasLire(nameEditText);
        LecteurDeTouchers.nePasLire(prenomEditText);
        ageEditText = findViewById(R.id.text_age);
        classeSpinner = findViewById(R.id.spinner_classe);

        // Initialisation de la base de données
        dbHelper = DbHelper.getInstance(this);

        // Remplir le Spinner avec les classes
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.classes_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classeSpinner.setAdapter(adapter);

        // Initialisation de la date sélectionnée
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // Gestion du clic pour choisir une image depuis la galerie
        chooseImageButton.setOnClickListener(v -> Animations.rebond(v, this::openFileChooser));

        // Gestion du clic pour choisir un avatar pre-fourni
        chooseAvatarButton.setOnClickListener(v -> Animations.rebond(v, this::openAvatarPicker));
        // Toucher l'apercu revient a (re)choisir un avatar
        selectedImageView.setOnClickListener(v -> Animations.rebond(v, this::openAvatarPicker));

        // Sauvegarder l'utilisateur
        saveButton.setOnClickListener(v -> Animations.rebond(v, this::saveUser));

        // Petit "pop" sur l'icone d'apercu a l'ouverture.
        Animations.pop(selectedImageView);

        // Gestion du bouton pour sélectionner la date
        dateButton.setOnClickListener(view -> new DatePickerDialog(CreateUserActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth,
                                          int selectedDayOfMonth) {
                        // Mettre à jour le TextView avec la date sélectionnée
                        dateTextView.setText(selectedDayOfMonth + "/"
                                + (selectedMonth + 1) + "/" + selectedYear);

                        // Calculer l'âge et l'afficher dans EditText
                        int age = calculateAge(selectedYear, selectedMonth, selectedDayOfMonth);
                        ageEditText.setText(String.valueOf(age));
                    }
                }, year, month, day).show());

        // Définir le titre de l'activité et activer le bouton retour
        setTitle("Nouvel apprenant");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    // Gestion du clic sur le bouton retour
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish(); // Fermer l'activité et revenir à l'activité précédente
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Ouvrir le sélecteur de fichier pour choisir une image
    private void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    // Ouvrir l'ecran de choix d'un avatar pre-fourni ; le choix est renvoye
    // dans onActivityResult et l'avatar actuel (s'il y en a un) est pre-coche.
    private void openAvatarPicker() {
        Intent intent = new Intent(this, AvatarPickerActivity.class);
        // Only an avatar key is passed for pre-selection. A saved gallery path would match no
        // tile.
        if (AvatarUtils.estAvatar(imagePath)) {
            intent.putExtra(AvatarPickerActivity.EXTRA_ICONE, imagePath);
        }
        startActivityForResult(intent, PICK_AVATAR_REQUEST);
    }

    // Capturer l'image ou l'avatar choisi
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or missing data leaves imagePath and the preview unchanged.
        if (requestCode == PICK_AVATAR_REQUEST && resultCode == RESULT_OK && data != null) {
            String icone = data.getStringExtra(AvatarPickerActivity.EXTRA_ICONE);
            if (icone != null) {
                imagePath = icone;
                // The URI is cleared so a gallery URI from an earlier pick does not stay alongside
                // an avatar key.
                imageUri = null;     // un avatar n'a pas d'Uri
                Glide.with(this).load(AvatarUtils.source(this, icone)).centerCrop()
                        .into(selectedImageView);
                Animations.pop(selectedImageView);
            }
        } else if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK
                && data != null && data.getData() != null) {
            // If saveImage throws, imagePath and the preview keep their previous values, while
            // imageUri already holds the new URI.
            imageUri = data.getData();
            try {
                // Enregistrer l'image choisie
                imagePath = FileUtils.saveImage(this, imageUri);
                Glide.with(this).load(imageUri).centerCrop().into(selectedImageView);
                Animations.pop(selectedImageView);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Erreur lors de l'enregistrement de l'image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Sauvegarder les données de l'utilisateur dans la base de données
    private void saveUser() {
        String nom = nameEditText.getText().toString().trim();
        String prenom = prenomEditText.getText().toString().trim();
        String date = dateTextView.getText().toString().trim();
        String classeSelectionnee = classeSpinner.getSelectedItem().toString();
        // A non-numeric or empty age field leaves age at 0, which the last check rejects.
        int age = 0;
        try {
            age = Integer.parseInt(ageEditText.getText().toString().trim());
        } catch (NumberFormatException e) {
            // Champ vide : age reste 0, detecte par la validation.
        }

        // Verification champ obligatoire
        if (nom.isEmpty()) {
            Animations.secouer(nameEditText);
            Toast.makeText(this, "Veuillez entrer un nom", Toast.LENGTH_SHORT).show();
            return;
        }

        if (prenom.isEmpty()) {
            Animations.secouer(prenomEditText);
            Toast.makeText(this, "Veuillez entrer un prénom", Toast.LENGTH_SHORT).show();
            return;
        }

        if (date.isEmpty()) {
            Animations.secouer(dateButton);
            Toast.makeText(this, "Veuillez sélectionner une date de naissance", Toast.LENGTH_SHORT).show();
            return;
        }

        if (classeSelectionnee.isEmpty()) {
            Toast.makeText(this, "Veuillez sélectionner une classe", Toast.LENGTH_SHORT).show();
            return;
        }

        if (imagePath == null || imagePath.isEmpty()) {
            Animations.secouer(selectedImageView);
            Animations.secouer(findViewById(R.id.row_image));
            Toast.makeText(this, R.string.image_requise, Toast.LENGTH_SHORT).show();
            return;
        }

        // An age of 0 also results from a birth date less than a year before today, because
        // calculateAge counts only full years. A date in the future gives a negative age.
        if (age <= 0) {
            Toast.makeText(this, "L'âge calculé est incorrect, veuillez vérifier la date de naissance", Toast.LENGTH_SHORT).show();
            return;
        }

        // Code de l'appareil (cree au besoin)
        String codeAppareil = DeviceUtils.getOrCreateDeviceCode(this);

        ItemUserModel newUser = new ItemUserModel(0, codeAppareil, imagePath, classeSelectionnee, nom, prenom, date, age);

        // Insérer l’utilisateur dans la base de données
        dbHelper.insertUser(newUser, new DbCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // Afficher une boîte de dialogue de confirmation sur le thread UI
                runOnUiThread(() -> new AlertDialog.Builder(CreateUserActivity.this)
                        .setTitle("Succès")
                        .setMessage("Utilisateur enregistré avec succès !")
                        .setPositiveButton("OK", (dialog, which) -> {
                            dialog.dismiss();
                            // Going back only after OK keeps the screen open until the user has
                            // seen the confirmation.
                            getOnBackPressedDispatcher().onBackPressed();
                        })
                        .show());
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
                DialogUtils.showMessageDialog(CreateUserActivity.this, "Echec",
                        "Erreur lors de l'enregistrement de l'utilisateur !" + t.getMessage());
            }
        });
    }

    // Calculer l'âge en fonction de la date de naissance
    private int calculateAge(int yearOfBirth, int monthOfBirth, int dayOfBirth) {
        Calendar dob = Calendar.getInstance();
        dob.set(yearOfBirth, monthOfBirth, dayOfBirth);

        Calendar today = Calendar.getInstance();

        // Calculer la différence d'âge
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        // Adding 1 to both sides does not change the comparison. Months are compared zero-based,
        // as Calendar stores them.
        if (today.get(Calendar.MONTH) + 1 < dob.get(Calendar.MONTH) + 1 ||
                (today.get(Calendar.MONTH) + 1 == dob.get(Calendar.MONTH) + 1 && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
}
