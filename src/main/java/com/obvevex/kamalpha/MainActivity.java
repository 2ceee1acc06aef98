/*
 * Builds the start screen around a navigation drawer whose item clicks all go through ouvrir.
 * ouvrir either launches ListClasseActivity or replaces fragment_container with a new fragment and
 * copies the item title to the activity title. On a first launch with no saved state, onCreate
 * checks and opens the home item and has AssistantVocal play the welcome sound and phrase. After a
 * recreation, the fragment manager restores the shown fragment, so that block is skipped and the
 * greeting is not repeated. The toggle links the action-bar home button to the drawer.
 */
package com.obvevex.kamalpha;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.obvevex.kamalpha.ui.classe.ClasseFragment;
import com.obvevex.kamalpha.ui.eleve.EleveFragment;
import com.obvevex.kamalpha.ui.home.HomeFragment;
import com.obvevex.kamalpha.ui.parametres.ParametresFragment;
import com.obvevex.kamalpha.ui.procesus.ListClasseActivity;
import com.obvevex.kamalpha.ui.programme.ProgrammeFragment;
import com.obvevex.kamalpha.voix.AssistantVocal;

/** Écran de départ : un tiroir de navigation qui affiche chaque section dans fragment_container. */
public class MainActivity extends AppCompatActivity {

    /**
     * Set in onCreate before the listener is attached, because ouvrir closes it on every
     * selection.
     */
    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawer = findViewById(R.id.drawer_layout);
        // The same string serves as both the open and the close description.
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.menu_accueil, R.string.menu_accueil);
        drawer.addDrawerListener(toggle);
        // Puts the toggle icon in step with the drawer's current open or closed state.
        toggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        NavigationView nav = findViewById(R.id.nav_view);
        nav.setNavigationItemSelectedListener(this::ouvrir);
        // A null bundle means a fresh start, not a restore after rotation or process death.
        if (savedInstanceState == null) {
            nav.setCheckedItem(R.id.nav_accueil);
            ouvrir(nav.getMenu().findItem(R.id.nav_accueil));
            AssistantVocal.get(this).accueillir(R.raw.bonjour, getString(R.string.accueil_phrase));
        }
    }

    /**
     * Returns whether the item should stay checked. It returns false for the class list, which
     * opens its own activity, so the previous item remains highlighted. Any id not matched below
     * falls back to HomeFragment.
     */
    private boolean ouvrir(MenuItem item) {
        drawer.closeDrawers();
        int id = item.getItemId();
        if (id == R.id.nav_list_classe) {
            startActivity(new Intent(this, ListClasseActivity.class));
            return false;
        }
        Fragment fragment = id == R.id.nav_eleve ? new EleveFragment()
                : id == R.id.nav_classe ? new ClasseFragment()
                : id == R.id.nav_programme ? new ProgrammeFragment()
                : id == R.id.nav_parametres ? new ParametresFragment()
                : new HomeFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
        // Called from onCreate, this runs before the title read that KamalphaApplication posts, so
        // the spoken title is the home item's.
        setTitle(item.getTitle());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home-button tap to open or close the drawer; any other item goes
        // to the default handling.
        return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
