/*
 * Robolectric checks MainActivity's navigation. The test launches the activity, confirms the home
 * fragment and its animated background, and taps each drawer entry in turn. Fragment entries must
 * replace the container's fragment with the expected class and leave it resumed. The class-list
 * entry must start another activity instead.
 */
package com.obvevex.kamalpha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.obvevex.kamalpha.ui.classe.ClasseFragment;
import com.obvevex.kamalpha.ui.eleve.EleveFragment;
import com.obvevex.kamalpha.ui.home.FondApprentissage;
import com.obvevex.kamalpha.ui.home.HomeFragment;
import com.obvevex.kamalpha.ui.parametres.ParametresFragment;
import com.obvevex.kamalpha.ui.procesus.ListClasseActivity;
import com.obvevex.kamalpha.ui.programme.ProgrammeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start: MainActivity as the launcher opens it, and each drawer entry. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnHomeAndEachDrawerEntryShowsItsScreen() {
        // setup() drives the activity through create, start and resume; the try block closes the
        // controller afterwards so the activity is torn down.
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            // Robolectric's main looper is paused, so posted work such as fragment transactions
            // runs only when idled here.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shown(activity) instanceof HomeFragment);
            // the animated background lies behind the home screen's views
            ViewGroup home = (ViewGroup) shown(activity).requireView();
            assertTrue(home.getChildAt(0) instanceof FondApprentissage);

            NavigationView nav = activity.findViewById(R.id.nav_view);
            // Each row pairs a menu id with the fragment class that id must show; ending on the
            // home entry also checks that going back to home works after the other screens.
            Object[][] entries = {
                    {R.id.nav_eleve, EleveFragment.class},
                    {R.id.nav_classe, ClasseFragment.class},
                    {R.id.nav_programme, ProgrammeFragment.class},
                    {R.id.nav_parametres, ParametresFragment.class},
                    {R.id.nav_accueil, HomeFragment.class},
            };
            for (Object[] entry : entries) {
                // Flag 0 runs the item's action as a tap would, including the activity's
                // navigation listener.
                nav.getMenu().performIdentifierAction((Integer) entry[0], 0);
                shadowOf(Looper.getMainLooper()).idle();
                Fragment fragment = shown(activity);
                assertEquals(entry[1], fragment.getClass());
                // Checking isResumed catches a fragment that was added but never reached the
                // resumed state.
                assertTrue(fragment.isResumed());
            }

            // This entry leaves the fragment container alone and launches an activity, which
            // Robolectric records as the next started intent.
            nav.getMenu().performIdentifierAction(R.id.nav_list_classe, 0);
            assertEquals(ListClasseActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Whatever fragment currently occupies R.id.fragment_container, or null if none.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
