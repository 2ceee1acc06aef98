/*
 * Shows a screen with one button whose label comes from EleveViewModel and which opens
 * CreateUserActivity when tapped. onCreateView inflates the binding, ties the label to the view
 * model's LiveData and sets the click handler; onDestroyView drops the binding.
 */
package com.obvevex.kamalpha.ui.eleve;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.obvevex.kamalpha.databinding.FragmentEleveBinding;
import com.obvevex.kamalpha.ui.CreateUserActivity;

public class EleveFragment extends Fragment {

    private FragmentEleveBinding binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        EleveViewModel eleveViewModel =
                new ViewModelProvider(this).get(EleveViewModel.class);

        // Passing false leaves attaching the root to the container to the fragment framework.
        binding = FragmentEleveBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        final Button buttonCreateUser = binding.buttonCreateUser;
        // The view lifecycle owner stops label updates once the view is destroyed, even if the
        // fragment lives on.
        eleveViewModel.getText().observe(getViewLifecycleOwner(), buttonCreateUser::setText);
        buttonCreateUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCreateUserActivity();
            }
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding lets the destroyed view be released.
        binding = null;
    }

    public void openCreateUserActivity() {
        Intent intent = new Intent(getContext(), CreateUserActivity.class);
        startActivity(intent);
    }
}
