package com.obvevex.kamalpha.ui.classe;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obvevex.kamalpha.MainActivity;
import com.obvevex.kamalpha.R;
import com.obvevex.kamalpha.api.LicenceApi;
import com.obvevex.kamalpha.utils.DeviceUtils;
import com.obvevex.kamalpha.utils.DialogUtils;
import com.obvevex.kamalpha.utils.LoaderUtil;
import com.obvevex.kamalpha.utils.ZipUtil;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activité d'activation de licence pour une classe donnée.
 * <p>
 * Tout se passe en <b>ligne</b> via l'API {@link LicenceApi} : à la validation,
 * le serveur renvoie le mot de passe du zip chiffré.
 * Sans connexion, l'activation est refusée (avec un message clair).
 * </p>
 */
public class LicenseActivity extends AppCompatActivity {

    private TextView textViewId;
    private EditText editTextCode;
    private Button buttonValide;
    private String classe;
    // Utilisé pour éviter une boucle infinie lors du formatage automatique du texte
    private boolean isUpdating = false;
    // Loader
    private LoaderUtil loaderUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);

        // view initialisation
        textViewId = findViewById(R.id.textView);
        editTextCode = findViewById(R.id.editText);
        buttonValide = findViewById(R.id.submitButton);
        loaderUtil = new LoaderUtil();

        // classe transmise par l'intent
        Intent intent = getIntent();
        // Without this extra, classe stays null, and submitting then stops with an error dialog.
        if (intent.hasExtra("classe")) {
            String getData = intent.getStringExtra("classe");
            classe = getData;
            Toast.makeText(this, "Classe : " + getData, Toast.LENGTH_SHORT).show();
        }

        // Code associé à cet appareil (devient son identifiant de licence)
        String deviceCode = DeviceUtils.getOrCreateDeviceCode(this);
        textViewId.setText(deviceCode);

        // Formatage du code d'activation en "XXX XXX XXX" (9 chiffres uniquement)
        editTextCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText below would fire afterTextChanged again; this flag returns early for
                // that nested call.
                if (isUpdating) {
                    return;
                }
                isUpdating = true;

                // Ne conserver que les chiffres (max 9)
                String digits = s.toString().replaceAll("\\D", "");
                // Extra digits are dropped, e.g. "1234567890" keeps "123456789".
                if (digits.length() > 9) {
                    digits = digits.substring(0, 9);
                }

                StringBuilder formatted = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    // A space goes before the 4th and 7th digits, so "1234" gives "123 4" and nine
                    // digits give "123 456 789".
                    if (i == 3 || i == 6) {
                        formatted.append(" ");
                    }
                    formatted.append(digits.charAt(i));
                }

                // The cursor always moves to the end of the text, even after an edit in the
                // middle.
                int cursorPos = formatted.length();

                // On remet le texte formaté sans déclencher de nouvelle boucle,
                // puis on replace le curseur
                editTextCode.removeTextChangedListener(this);
                editTextCode.setText(formatted.toString());
                // Math.min keeps the selection within the current text length.
                editTextCode.setSelection(Math.min(cursorPos, editTextCode.getText().length()));
                editTextCode.addTextChangedListener(this);

                isUpdating = false;
            }
        });

        // validation du code d'activation
        buttonValide.setOnClickListener((btn) -> {
            // Formatting spaces are stripped before counting, so "123 456 789" passes as nine
            // digits.
            String codeActivation = editTextCode.getText().toString().replaceAll("\\D", "");
            if (codeActivation.length() != 9) {
                Toast.makeText(
                        LicenseActivity.this,
                        "Veuillez entrer un code valide à 9 chiffres",
                        Toast.LENGTH_SHORT
                ).show();
                return;
            }

            if (classe == null) {
                DialogUtils.showMessageDialog(LicenseActivity.this, "Erreur", "Aucune classe sélectionnée.");
                return;
            }

            // Validation en ligne : le serveur renvoie le mot de passe du zip
            buttonValide.setEnabled(false);
            loaderUtil.showLoader(LicenseActivity.this, "Vérification de la licence...");

            LicenceApi.creer().verifier(
                    new LicenceApi.Requete(deviceCode, classe, codeActivation)
            ).enqueue(new Callback<LicenceApi.Reponse>() {
                @Override
                public void onResponse(Call<LicenceApi.Reponse> call, Response<LicenceApi.Reponse> response) {
                    // Retrofit returns a null body for non-2xx responses. The error body is then
                    // parsed as a Reponse to get the refusal message.
                    LicenceApi.Reponse body = response.body();
                    // En cas d'erreur, le corps peut décrire le motif de refus.
                    if (body == null && response.errorBody() != null) {
                        // If parsing fails, body stays null and the generic invalid-code message
                        // is shown.
                        try {
                            body = new Gson().fromJson(response.errorBody().charStream(), LicenceApi.Reponse.class);
                        } catch (Exception ignored) {
                        }
                    }

                    // Installation needs all three: a parsed body, valide set to true, and a
                    // non-null password.
                    if (body != null && body.valide && body.motDePasse != null) {
                        installer(body.motDePasse);
                    } else {
                        loaderUtil.hideLoader();
                        buttonValide.setEnabled(true);
                        String message = (body != null && body.message != null)
                                ? body.message : "Code de licence invalide !";
                        DialogUtils.showMessageDialog(LicenseActivity.this, "Erreur", message);
                    }
                }

                @Override
                public void onFailure(Call<LicenceApi.Reponse> call, Throwable t) {
                    loaderUtil.hideLoader();
                    buttonValide.setEnabled(true);
                    // Une connexion réseau est indispensable pour activer la licence.
                    DialogUtils.showMessageDialog(LicenseActivity.this, "Connexion impossible",
                            "Une connexion Internet est nécessaire pour activer la licence. " +
                                    "Vérifiez votre connexion puis réessayez.");
                }
            });
        });

        this.setTitle("Activation de la classe");
        // pour le bouton de retour
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish(); // activité courante -> ferme immédiatement, retour automatique
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Décompresse le zip avec le mot de passe (renvoyé par le serveur), puis
     * ouvre l'écran principal.
     */
    private void installer(String motDePasse) {
        // Hiding first swaps the loader text for the installation phase.
        loaderUtil.hideLoader();
        loaderUtil.showLoader(this, "Installation des ressources...");

        // Unzipping runs off the main thread, and results return to it through runOnUiThread.
        new Thread(() -> {
            // The zip name is the class name plus ".zip", the same name the class list downloads
            // and checks.
            boolean reussite = ZipUtil.unzipFileWithPassword(this, classe + ".zip", classe, motDePasse);
            runOnUiThread(() -> {
                loaderUtil.hideLoader();
                buttonValide.setEnabled(true);
                if (reussite) {
                    DialogUtils.showMessageDialog(
                            this,
                            "Information",
                            "Licence activée avec succès !\nLes ressources ont bien été installées avec succès !",
                            () -> {
                                Intent i = new Intent(this, MainActivity.class);
                                // On efface la pile et on relance MainActivity.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                                finish();
                            });
                } else {
                    DialogUtils.showMessageDialog(this, "Erreur", "Impossible d’installer les ressources !");
                }
            });
        }).start();
    }
}
