/*
 * Robolectric tests for the learner features. They cover the creation form in CreateUserActivity,
 * the avatar picker, the validation toasts, the gallery copy, the insert-failure dialog and
 * DbHelper's create, read, update and delete round trip. The main looper stays paused and is
 * driven by the idle, click and until helpers, while DbHelper callbacks are awaited on this thread
 * through CompletableFuture in call. Moving between activities is simulated by reading the next
 * started intent and building the target activity from it, and results go back with receiveResult.
 */
package com.obvevex.kamalpha.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvevex.kamalpha.MainActivity;
import com.obvevex.kamalpha.R;
import com.obvevex.kamalpha.callback.DbCallback;
import com.obvevex.kamalpha.models.ItemUserModel;
import com.obvevex.kamalpha.room.AppDatabase;
import com.obvevex.kamalpha.room.DbHelper;
import com.obvevex.kamalpha.ui.procesus.ExplorerActivity;
import com.obvevex.kamalpha.utils.AvatarUtils;
import com.obvevex.kamalpha.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Learners: adding one, choosing an avatar, the home list and their store. */
@RunWith(RobolectricTestRunner.class)
public class LearnersTest {

    /**
     * The application context gives tests access to the database files, the assets and the string
     * resources.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() throws Exception {
        // DbHelper and AppDatabase are process-wide singletons: give each test its own database.
        for (Class<?> c : new Class<?>[]{DbHelper.class, AppDatabase.class}) {
            // The static field named "instance" is read on each singleton class.
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // The first null is the receiver, which a static field ignores; the second clears the
            // stored instance.
            f.set(null, null);
        }
    }

    @Test
    public void learnerAddedFromHomeIsListedAndOpensTheExplorer() throws Exception {
        // The learner list is on the home screen, so the flow starts from MainActivity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(0);
        click(main.get().findViewById(R.id.button1));
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(CreateUserActivity.class.getName(), open.getComponent().getClassName());
        // Main is paused and stopped as if covered by the form, so that restarting it later
        // refreshes the list.
        main.pause().stop();

        // The form is built from the intent that home actually sent.
        CreateUserActivity create = Robolectric.buildActivity(CreateUserActivity.class, open).setup().get();
        fill(create, "Diallo", "Awa");
        // The birth date is set seven years back, so the form must show age 7.
        pickDate(create, 7);
        Spinner classes = create.findViewById(R.id.spinner_classe);
        StringBuilder listed = new StringBuilder();
        // Class names are joined with a trailing space, matching the expected string below.
        for (int i = 0; i < classes.getAdapter().getCount(); i++) listed.append(classes.getAdapter().getItem(i)).append(' ');
        assertEquals("CP1 CP2 CE1 CE2 CM1 CM2 ", listed.toString());
        // Index 2 of CP1, CP2, CE1… selects CE1.
        classes.setSelection(2);
        // Position 3 in the sorted list fille_1, fille_2, garcon_1, garcon_2 is garcon_2.
        String icon = pickAvatar(create, 3);
        assertEquals("asset:avatars/avatar_garcon_2.png", icon);
        ImageView preview = create.findViewById(R.id.image_selected);
        // The preview image loads asynchronously, so the test polls instead of asserting at once.
        until(() -> preview.getDrawable() != null);

        click(create.findViewById(R.id.buttonSave));
        // Saving first asks for confirmation in an appcompat dialog, and only its positive button
        // stores the learner.
        until(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // After a successful save the form finishes.
        assertTrue(create.isFinishing());

        // The record is read straight from the store to check what the form wrote.
        ItemUserModel saved = call(DbHelper.getInstance(ctx)::getAllUsers).get(0);
        assertEquals(icon, saved.getIcon());
        assertEquals("CE1", saved.getCurrentClasse());
        assertEquals(7, saved.getCurrentAge());
        // The generated user id has 12 characters.
        assertEquals(12, saved.getUserId().length());

        // Bringing main back to the front makes it reload the list, which now holds the new
        // learner.
        main.restart().start().resume();
        RecyclerView list = main.get().findViewById(R.id.recyclerView);
        until(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Diallo Awa", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        assertEquals("CE1", ((TextView) row.findViewById(R.id.user_classe)).getText().toString());
        ImageView avatar = row.findViewById(R.id.button_home);
        // The test waits until the avatar drawable is loaded at an intrinsic width of 96.
        until(() -> avatar.getDrawable() != null && avatar.getDrawable().getIntrinsicWidth() == 96);
        // Tapping a row opens the explorer for that learner's class and database id.
        click(row);
        Intent explore = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ExplorerActivity.class.getName(), explore.getComponent().getClassName());
        assertEquals("CE1", explore.getStringExtra(ExplorerActivity.EXTRA_CLASSE));
        assertEquals(saved.getId(), explore.getIntExtra(ExplorerActivity.EXTRA_ELEVE_ID, -1));
    }

    /**
     * The avatar picker allows a single choice, enables confirm only once a tile is ticked, and
     * hands the chosen icon back.
     */
    @Test
    public void avatarPickerTicksOneTileAndReturnsItsIcon() {
        CreateUserActivity create = Robolectric.buildActivity(CreateUserActivity.class).setup().get();
        click(create.findViewById(R.id.button_avatar));
        Intent open = shadowOf(create).getNextStartedActivity();
        // A fresh form has no icon yet, so it sends no current icon to the picker.
        assertNull(open.getStringExtra(AvatarPickerActivity.EXTRA_ICONE));
        AvatarPickerActivity picker = Robolectric.buildActivity(AvatarPickerActivity.class, open).setup().get();
        idle(0);
        RecyclerView grid = picker.findViewById(R.id.recycler_avatars);
        View confirm = picker.findViewById(R.id.button_valider_avatar);
        // The picker has nine tiles, one per avatar in the asset list checked further down.
        assertEquals(9, grid.getAdapter().getItemCount());
        assertFalse(confirm.isEnabled());
        tile(grid, 0).performClick();
        // Ticking tile 4 after tile 0 must untick 0, because only one tile stays ticked.
        tile(grid, 4).performClick();
        idle(0);
        assertTrue(confirm.isEnabled());
        // Only the first six tiles are checked, and tile 4 alone shows its tick.
        for (int i = 0; i < 6; i++) {
            assertEquals(i == 4 ? View.VISIBLE : View.GONE, tile(grid, i).findViewById(R.id.text_coche).getVisibility());
        }
        click(confirm);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // Position 4 is the fifth avatar in sorted order, avatar_femme_1.
        assertEquals("asset:avatars/avatar_femme_1.png", result.getStringExtra(AvatarPickerActivity.EXTRA_ICONE));

        // The icon chosen comes back ticked; Up returns nothing.
        shadowOf(create).receiveResult(open, Activity.RESULT_OK, result);
        click(create.findViewById(R.id.button_avatar));
        open = shadowOf(create).getNextStartedActivity();
        picker = Robolectric.buildActivity(AvatarPickerActivity.class, open).setup().get();
        idle(0);
        grid = picker.findViewById(R.id.recycler_avatars);
        // When the picker reopens, the icon the form now holds is ticked, and confirm starts
        // enabled.
        assertEquals(View.VISIBLE, tile(grid, 4).findViewById(R.id.text_coche).getVisibility());
        assertTrue(picker.findViewById(R.id.button_valider_avatar).isEnabled());
        // Leaving with Up finishes the picker with RESULT_CANCELED and no data.
        shadowOf(picker).clickMenuItem(android.R.id.home);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertNull(shadowOf(picker).getResultIntent());
    }

    /**
     * Validation runs in a fixed order, surname, first name, date, image and then age, and each
     * click reports only the first failing check.
     */
    @Test
    public void saveUserRejectsEachMissingFieldAndStaysOpen() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((com.google.android.material.navigation.NavigationView) main.get().findViewById(R.id.nav_view))
                .getMenu().performIdentifierAction(R.id.nav_eleve, 0);
        idle(0);
        // This time the form opens from the learners screen's create button.
        main.get().findViewById(R.id.buttonCreateUser).performClick();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        CreateUserActivity create = Robolectric.buildActivity(CreateUserActivity.class, open).setup().get();
        View save = create.findViewById(R.id.buttonSave);

        click(save);
        assertEquals("Veuillez entrer un nom", ShadowToast.getTextOfLatestToast());
        fill(create, "Diallo", "");
        click(save);
        assertEquals("Veuillez entrer un prénom", ShadowToast.getTextOfLatestToast());
        fill(create, "Diallo", "Awa");
        click(save);
        assertEquals("Veuillez sélectionner une date de naissance", ShadowToast.getTextOfLatestToast());
        // A date zero years back passes the date check but gives age 0, which fails later, once an
        // image is set.
        pickDate(create, 0);
        click(save);
        assertEquals(ctx.getString(R.string.image_requise), ShadowToast.getTextOfLatestToast());
        pickAvatar(create, 0);
        click(save);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("L'âge calculé est incorrect"));
        // A date one year ahead shows age -1, which the age check also rejects.
        pickDate(create, -1);
        click(save);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("L'âge calculé est incorrect"));
        assertFalse(create.isFinishing());
        // No rejected attempt reached the store.
        assertTrue(call(DbHelper.getInstance(ctx)::getAllUsers).isEmpty());
    }

    @Test
    public void galleryImageIsCopiedAndShown() throws Exception {
        CreateUserActivity create = Robolectric.buildActivity(CreateUserActivity.class).setup().get();
        click(create.findViewById(R.id.button_select));
        Intent open = shadowOf(create).getNextStartedActivity();
        // The gallery button asks for content with ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, open.getAction());
        File photo = new File(ctx.getCacheDir(), "photo.png");
        byte[] bytes;
        try (InputStream in = ctx.getAssets().open("avatars/avatar_fille_1.png")) {
            bytes = in.readAllBytes();
        }
        // An asset avatar's bytes are written to a cache file to serve as the picked image.
        Files.write(photo.toPath(), bytes);
        shadowOf(create).receiveResult(open, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The copy must match the source byte for byte.
        assertTrue(Arrays.equals(bytes, Files.readAllBytes(FileUtils.getImageFile(ctx, "photo.png").toPath())));
        ImageView preview = create.findViewById(R.id.image_selected);
        until(() -> preview.getDrawable() != null);
    }

    @Test
    public void failedInsertShowsTheErrorDialog() throws Exception {
        CreateUserActivity create = Robolectric.buildActivity(CreateUserActivity.class).setup().get();
        // The store is opened first so the user_database file and its user_items table exist;
        // OPEN_READWRITE without CREATE_IF_NECESSARY won't create a missing file.
        call(DbHelper.getInstance(ctx)::getAllUsers);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("user_database").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
        // The trigger aborts every insert with the message 'refus', so the save fails inside the
        // store.
        db.execSQL("CREATE TRIGGER refus BEFORE INSERT ON user_items BEGIN SELECT RAISE(ABORT, 'refus'); END");
        db.close();
        fill(create, "Diallo", "Awa");
        pickDate(create, 8);
        pickAvatar(create, 1);
        click(create.findViewById(R.id.buttonSave));
        // The latest dialog is the date picker until the error dialog replaces it.
        until(() -> !(ShadowDialog.getLatestDialog() instanceof DatePickerDialog));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = shadowOf(dialog).getMessage().toString();
        // The error message must carry the store's reason, and it is passed to assertTrue as the
        // failure text.
        assertTrue(message, message.startsWith("Erreur lors de l'enregistrement") && message.contains("refus"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        // Dismissing the error leaves the form open so the user can retry.
        assertFalse(create.isFinishing());
    }

    @Test
    public void avatarsSortByCategoryThenName() {
        // The expected order groups avatars by category, fille, garcon, femme, homme and then
        // etoile, and sorts by name within each group.
        assertEquals(Arrays.asList("avatar_fille_1.png", "avatar_fille_2.png", "avatar_garcon_1.png",
                "avatar_garcon_2.png", "avatar_femme_1.png", "avatar_femme_2.png", "avatar_homme_1.png",
                "avatar_homme_2.png", "avatar_etoile.png"), AvatarUtils.listerAvatars(ctx));
    }

    @Test
    public void storeRoundTrip() throws Exception {
        DbHelper store = DbHelper.getInstance(ctx);
        // The explicit type argument is needed because call's T cannot be inferred from a lambda
        // that never returns a value.
        LearnersTest.<Void>call(cb -> store.insertUser(new ItemUserModel(0, "u", "asset:avatars/a.png", "CP1", "A", "B", "1/2/2018", 7), cb));
        LearnersTest.<Void>call(cb -> store.insertUser(new ItemUserModel(0, "u", "photo.png", "CM2", "C", "D", "3/4/2014", 11), cb));
        List<ItemUserModel> all = call(store::getAllUsers);
        assertEquals(2, all.size());
        // This relies on getAllUsers listing rows in insertion order, since the next assertion
        // expects the first learner's fields.
        int id = all.get(0).getId();
        ItemUserModel a = LearnersTest.<ItemUserModel>call(cb -> store.getUserById(id, cb));
        assertEquals("u asset:avatars/a.png CP1 A B 1/2/2018 7", a.getUserId() + " " + a.getIcon() + " " + a.getCurrentClasse()
                + " " + a.getNom() + " " + a.getPrenom() + " " + a.getDateNaissance() + " " + a.getCurrentAge());
        // An unknown id yields a null result, not a failure.
        assertNull(LearnersTest.<ItemUserModel>call(cb -> store.getUserById(999, cb)));
        LearnersTest.<Void>call(cb -> store.updateUser(new ItemUserModel(id, "u", "x.png", "CE2", "E", "F", "5/6/2016", 9), cb));
        ItemUserModel e = LearnersTest.<ItemUserModel>call(cb -> store.getUserById(id, cb));
        assertEquals("E F CE2 x.png 9", e.getNom() + " " + e.getPrenom() + " " + e.getCurrentClasse() + " " + e.getIcon() + " " + e.getCurrentAge());
        // Deleting by model and deleting by id are each exercised once.
        LearnersTest.<Void>call(cb -> store.deleteUser(e, cb));
        assertNull(LearnersTest.<ItemUserModel>call(cb -> store.getUserById(id, cb)));
        LearnersTest.<Void>call(cb -> store.deleteUserById(all.get(1).getId(), cb));
        assertTrue(call(store::getAllUsers).isEmpty());
    }

    // ---- helpers ----

    private static void fill(Activity a, String nom, String prenom) {
        ((EditText) a.findViewById(R.id.text_nom)).setText(nom);
        ((EditText) a.findViewById(R.id.text_prenom)).setText(prenom);
    }

    /** Picks 1 January, {@code years} years before the year the app's date picker opens on. */
    private static void pickDate(Activity a, int years) {
        a.findViewById(R.id.button_date).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January, so with years = 7 and a picker opening on year Y the chosen date is
        // 1 January of Y-7.
        int y = dialog.getDatePicker().getYear() - years;
        dialog.updateDate(y, 0, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // The label shows day/month/year with a 1-based month, for example 1/1/2017 for 1 January
        // 2017.
        assertEquals("1/1/" + y, text(a, R.id.text_date));
        assertEquals(String.valueOf(years), text(a, R.id.text_age));
    }

    /** Opens the avatar picker from the form, ticks tile {@code position}, confirms; returns the icon. */
    private static String pickAvatar(CreateUserActivity create, int position) {
        click(create.findViewById(R.id.button_avatar));
        Intent open = shadowOf(create).getNextStartedActivity();
        AvatarPickerActivity picker = Robolectric.buildActivity(AvatarPickerActivity.class, open).setup().get();
        idle(0);
        tile(picker.findViewById(R.id.recycler_avatars), position).performClick();
        click(picker.findViewById(R.id.button_valider_avatar));
        Intent result = shadowOf(picker).getResultIntent();
        // The picker's own result code and intent are forwarded so the form handles them as a real
        // return.
        shadowOf(create).receiveResult(open, shadowOf(picker).getResultCode(), result);
        return result.getStringExtra(AvatarPickerActivity.EXTRA_ICONE);
    }

    private static View tile(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition is null for a position not laid out, so the grid
        // scrolls there and runs layout first.
        grid.scrollToPosition(position);
        idle(0);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks, then lets the bounce animation end so its action runs. */
    private static void click(View v) {
        v.performClick();
        // 400 ms of looper time covers the bounce animation.
        idle(400);
    }

    private static void idle(long ms) {
        // idleFor advances the paused looper's clock and runs every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void until(BooleanSupplier condition) throws InterruptedException {
        // Each round gives up to 50 ms of looper time and 20 ms of real time to background
        // threads; after 200 rounds, about 4 s of real time, the final assert fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(50);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * This turns a DbCallback operation into a blocking call on the test thread and rethrows a
     * failure wrapped in ExecutionException.
     */
    private static <T> T call(Consumer<DbCallback<T>> op) throws Exception {
        CompletableFuture<T> f = new CompletableFuture<>();
        op.accept(new DbCallback<T>() {
            @Override
            public void onSuccess(T result) {
                f.complete(result);
            }

            @Override
            public void onFailure(Throwable t) {
                f.completeExceptionally(t);
            }
        });
        // The main looper does not run while this waits, so a callback posted to it would time out
        // after 10 s instead of completing.
        return f.get(10, TimeUnit.SECONDS);
    }
}
