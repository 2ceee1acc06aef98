package com.obvevex.kamalpha.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvevex.kamalpha.adapters.ItemUserAdapter;
import com.obvevex.kamalpha.databinding.FragmentHomeBinding;
import com.obvevex.kamalpha.models.ItemUserModel;
import com.obvevex.kamalpha.ui.CreateUserActivity;
import com.obvevex.kamalpha.ui.procesus.ExplorerActivity;
import com.obvevex.kamalpha.utils.Animations;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    private FragmentHomeBinding binding;
    private HomeViewModel homeViewModel;
    private ItemUserAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view itself.
        binding = FragmentHomeBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        // Le bouton anime (rebond) ouvre la creation d'un nouvel apprenant
        binding.button1.setOnClickListener(view ->
                Animations.rebond(view, this::openNewUser));

        // Illustration qui flotte + bouton qui pulse
        Animations.flotter(binding.image1);
        Animations.pulser(binding.button1);

        recyclerView = binding.recyclerView;

        // Configuration du RecyclerView (grille 2 colonnes)
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        // Initialisation unique de l'adaptateur : les donnees seront
        // ensuite chargees et mises a jour via le ViewModel.
        adapter = new ItemUserAdapter(new ArrayList<>());
        // There is a single adapter instance; only its list is replaced by the observer.
        recyclerView.setAdapter(adapter);

        // Creation du ViewModel
        homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);

        // Chargement des utilisateurs
        loadData();

        // Clic sur un élement (recupere l'apprenant en cours)
        adapter.setOnItemClickListener(position -> {
            // La liste du ViewModel a pu etre rechargee : on utilise la valeur en cours
            List<ItemUserModel> courante = homeViewModel.getItems().getValue();
            // The position indexes the list last pushed to the adapter, which is the ViewModel's
            // current value.
            ItemUserModel item = courante.get(position);
            Toast.makeText(getActivity(), item.getCurrentClasse(), Toast.LENGTH_SHORT).show();
            openListeTrimestre(item);
        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * This runs from both onCreateView and onResume, so the list reloads each time the screen
     * returns. The observer is bound to the view lifecycle.
     */
    private void loadData() {

        // Charge les données
        homeViewModel.loadItems(getContext());

        // Observe le LiveData
        homeViewModel.getItems().observe(getViewLifecycleOwner(), list -> {
            adapter.setItemUserModels(list);
            // The layout animation replays on every list update.
            recyclerView.scheduleLayoutAnimation(); // Animation arrivée


        });
    }

    /**
     * The extra keys must match the names read by ExplorerActivity.
     */
    private void openListeTrimestre(ItemUserModel eleve) {
        Intent intent = new Intent(getActivity(), ExplorerActivity.class);
        intent.putExtra("CLASSE", eleve.getCurrentClasse());
        intent.putExtra("ELEVE_ID", eleve.getId());
        startActivity(intent);
    }

    private void openNewUser() {
        Intent intent = new Intent(getActivity(), CreateUserActivity.class);
        startActivity(intent);
    }

    @Override

    public void onDestroyView() {
        super.onDestroyView();
        // The binding is released because the fragment outlives its view.
        binding = null;
    }
}
