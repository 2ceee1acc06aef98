/*
 * Builds the settings screen and wires two controls to the shared voice assistant. A switch shows
 * whether the assistant is enabled and changes that state, and a button speaks a test phrase after
 * its bounce animation.
 */
package com.obvevex.kamalpha.ui.parametres;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obvevex.kamalpha.R;
import com.obvevex.kamalpha.utils.Animations;
import com.obvevex.kamalpha.voix.AssistantVocal;
import com.google.android.material.switchmaterial.SwitchMaterial;

public class ParametresFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_parametres, container, false);

        AssistantVocal voix = AssistantVocal.get(requireContext());

        SwitchMaterial switchVoix = root.findViewById(R.id.switch_voix);
        // The switch starts from the assistant's current state, so reopening the screen shows
        // whatever was last chosen.
        switchVoix.setChecked(voix.estActive());
        // Each toggle passes the new state straight to the assistant; nothing is kept in the
        // fragment.
        switchVoix.setOnCheckedChangeListener((b, actif) -> voix.setActive(actif));

        // The phrase is handed to the assistant only from the bounce animation's callback, so it
        // starts after the animation.
        root.findViewById(R.id.button_tester_voix)
                .setOnClickListener(v -> Animations.rebond(v, () ->
                        voix.direEnsuite(getString(R.string.voix_test_phrase))));
        return root;
    }
}
