package com.obvevex.kamalpha.ui.classe;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvevex.kamalpha.R;
import com.obvevex.kamalpha.adapters.DownloadAdapter;
import com.obvevex.kamalpha.api.ApiService;
import com.obvevex.kamalpha.databinding.FragmentClasseBinding;
import com.obvevex.kamalpha.utils.DownloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lists the classes, downloads each class zip on first tap, and opens license activation once that
 * zip is on the device.
 */
public class ClasseFragment extends Fragment {

    private FragmentClasseBinding binding;
    private RecyclerView recyclerView;
    private DownloadAdapter downloadAdapter;
    private List<String> items;
    private DownloadManager customDownloadManager;
    private static final int REQUEST_CODE = 100;
    /**
     * Retrofit requires a base URL ending in "/". The same prefix builds file URLs, e.g. "CP1"
     * gives BASE_URL + "CP1.zip". The system property kamalpha.downloads.url replaces it.
     */
    private String BASE_URL = System.getProperty("kamalpha.downloads.url", "https://downloads.example/download/");
    /**
     * Last clicked class name. Every download callback reads it when it runs; it does not change
     * while a download runs, so progress and results go to the row of that download.
     */
    private String classe;
    /** The manager runs one download at a time: a tap meanwhile is refused. */
    private boolean telechargementEnCours;
    /**
     * Maps each class name to its row index. It is filled from classes_array in onCreateView,
     * before any tap can set classe.
     */
    private HashMap<String, Integer> downloadPositionMap = new HashMap<>(); // Map to track download positions

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                               ViewGroup container, Bundle savedInstanceState) {
        ClasseViewModel classeViewModel =
                new ViewModelProvider(this).get(ClasseViewModel.class);

        binding = FragmentClasseBinding.inflate(inflater, container, false);
        ConstraintLayout root = binding.getRoot();

        recyclerView = binding.recyclerView;

        // Liste des éléments à afficher
        items = new ArrayList<>();

        // Exemple : ajout de données au tableau 'items'
        items.add(getContext().getResources().getString(R.string.cp1));
        items.add(getContext().getResources().getString(R.string.cp2));
        items.add(getContext().getResources().getString(R.string.ce1));
        items.add(getContext().getResources().getString(R.string.ce2));
        items.add(getContext().getResources().getString(R.string.cm1));
        items.add(getContext().getResources().getString(R.string.cm2));

        // Créer l'adaptateur
        downloadAdapter = new DownloadAdapter(items);
        // LinearLayoutManager pour une liste verticale
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Associer l'adaptateur au RecyclerView
        recyclerView.setAdapter(downloadAdapter);
        // Optionnel: Ajouter un séparateur entre les éléments
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // download manager initialisation
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(new OkHttpClient.Builder().build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiService apiService = retrofit.create(ApiService.class);
        // Every UI change below is posted through runOnUiThread, so these callbacks may be invoked
        // from any thread, even after the fragment has left its activity.
        customDownloadManager = new DownloadManager(apiService, new DownloadManager.DownloadCallback() {
            @Override
            public void onDownloadStart() {
                // Resets the tapped row to 0% when a new download begins.
                int position = downloadPositionMap.get(classe);
                runOnUiThread(() -> {
                    downloadAdapter.updateProgress(position, 0);
                });
            }

            @Override
            public void onDownloadComplete() {
                runOnUiThread(() -> {
                    telechargementEnCours = false;
                    Integer position = downloadPositionMap.get(classe);
                    if (position != null) {
                        downloadAdapter.markDownloadComplete(position);
                    }
                    showMessage("Téléchargement terminé avec succès!");
                });
            }

            @Override
            public void onDownloadFailed(Throwable throwable) {
                runOnUiThread(() -> {
                    telechargementEnCours = false;
                    Integer position = downloadPositionMap.get(classe);
                    if (position != null) {
                        downloadAdapter.markDownloadFailed(position);
                    }
                    showMessage("Échec du téléchargement");
                });
            }

            @Override
            public void onDownloadPaused() {
                runOnUiThread(() -> {
                    showMessage("Téléchargement mis en pause");
                });
            }

            @Override
            public void onDownloadResumed() {
                runOnUiThread(() -> {
                    showMessage("Début du téléchargement");
                });
            }

            @Override
            public void onDownloadCanceled() {
                runOnUiThread(() -> {
                    telechargementEnCours = false;
                    showMessage("Téléchargement annulé");
                });
            }

            @Override
            public void onDownloadProgress(long bytesDownloaded, long totalBytes) {
                // Multiplying before dividing keeps precision in long arithmetic. For example, 512
                // of 2048 bytes gives 25, while 512 / 2048 * 100 would give 0.
                int progress = (int) (bytesDownloaded * 100 / totalBytes);
                runOnUiThread(() -> {
                    Integer position = downloadPositionMap.get(classe);
                    if (position != null) {
                        downloadAdapter.updateProgress(position, progress);
                    }
                });
            }
        });
        // The permission answer arrives asynchronously, so the file checks below do not wait for
        // it.
        checkStoragePermission();
        // Initialiser les positions de téléchargement des fichiers
        String[] classesArray = getResources().getStringArray(R.array.classes_array);
        // Index i in classes_array is used as the row index, so this array must list classes in
        // the same order as items.
        for (int i = 0; i < classesArray.length; i++) {
            String className = classesArray[i];

            /**
             * verification si le fichier est déjà téléchargé
             */
            if (customDownloadManager.isFilePresent(className + ".zip", getContext())) {
                // A zip already on disk starts its row as complete, and a tap on that row opens
                // activation instead of downloading.
                downloadAdapter.markDownloadComplete(i);
            }

            downloadPositionMap.put(className, i);
        }

        // verification si le fichier est déjà téléchargé
        if (customDownloadManager.isFilePresent("CP1.zip", getContext())) {
            Log.d("Fichier présent : ", "CP1.zip");
            downloadAdapter.markDownloadComplete(0);
        } else {
            Log.d("Fichier non présent : ", "CP1.zip");
        }

        // clic sur un élément de la liste
        downloadAdapter.setOnItemClickListener(position -> {
            if (telechargementEnCours) {
                showMessage("Un téléchargement est déjà en cours");
                return;
            }
            // The adapter position indexes classes_array directly.
            classe = classesArray[position];
            String downloadUrl = BASE_URL + classe + ".zip";

            // Vérifier si le fichier est présent localement
            if (!customDownloadManager.isFilePresent(classe + ".zip", getContext())) {
                // Démarrer le téléchargement si le fichier n'est pas présent
                telechargementEnCours = true;
                customDownloadManager.startDownload(downloadUrl, getContext(), classe + ".zip");
            } else {
                // The class name is passed without ".zip"; the license screen adds the extension
                // itself.
                openLicenseActivity(classe);
            }

        });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding so the fragment keeps no reference to the destroyed view hierarchy.
        // onCreateView rebuilds it.
        binding = null;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE) {
            // grantResults is empty when the permission prompt is cancelled, and that case is
            // treated as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // La permission a été accordée
                Toast.makeText(getActivity(), "Permission accordée", Toast.LENGTH_SHORT).show();
            } else {
                // La permission a été refusée
                Toast.makeText(getActivity(), "Permission refusée", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Runs the action on the UI thread while the fragment is still in its activity. */
    private void runOnUiThread(Runnable action) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (getActivity() != null) action.run();
            });
        }
    }

    /**
     * Shows the message twice: in a dialog that stays until OK is pressed, and as a long toast.
     */
    private void showMessage(String message) {
        // call alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Set the dialog title and message
        builder.setTitle("Notification")
                .setIcon(R.drawable.about)
                .setMessage(message)

                // Add an "OK" button
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        // Create and show the dialog
        AlertDialog dialog = builder.create();
        dialog.show();

        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Asks only when the permission is not yet granted. REQUEST_CODE matches the check in
     * onRequestPermissionsResult.
     */
    private void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Demander la permission
            // Asked by the fragment, so that the answer reaches its onRequestPermissionsResult.
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE);
        }
    }

    /**
     * The "classe" extra is read by LicenseActivity as the class name and as the base name of its
     * zip.
     */
    private void openLicenseActivity(String classe) {
        Intent intent;
        intent = new Intent(getContext(), LicenseActivity.class);
        intent.putExtra("classe", classe);
        startActivity(intent);
    }
}
