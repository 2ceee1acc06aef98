package com.obvevex.kamalpha.voix;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * La voix de l'application : une synthèse vocale locale qui dit les messages affichés.
 *
 * Les phrases d'accueil sont mises en fichier pour être rejouées sans attendre le
 * moteur de voix. Un message identique répété à moins de 800 ms d'intervalle n'est
 * dit qu'une fois.
 */
public final class AssistantVocal implements TextToSpeech.OnInitListener {

    private static final String TAG = "AssistantVocal";

    private static final String PREFS = "kamalpha_prefs";
    private static final String PREF_VOIX_ACTIVE = "voix_active";

    private static final float HAUTEUR = 1.08f;
    private static final float DEBIT = 0.85f;
    // Débit plus lent pour les segments marqués « son »
    private static final float DEBIT_SON = 0.6f;
    private static final float VOLUME_SON_SOUS_VOIX = 0.3f;
    private static final int PAUSE_SON_MS = 300;
    // Deux émissions du même texte à moins de ce délai ne sont dites qu'une fois
    private static final long DELAI_REEMISSION_MS = 800;

    // Délai entre le début du son d'accueil et la prise de parole
    private static final long DELAI_VOIX_ACCUEIL_MS = 1100;

    private static AssistantVocal instance;

    private final Context context;
    private final TextToSpeech tts;
    private final List<String> enAttente = new ArrayList<>();
    private final Map<String, Runnable> finsDeLecture = new HashMap<>();
    private final Handler principal = new Handler(Looper.getMainLooper());
    private final Set<String> titresMuets = Collections.synchronizedSet(new HashSet<>());
    private String dernierTexte;
    private long dernierInstant;
    private boolean pret;

    private AssistantVocal(Context context) {
        // The application context keeps this long-lived singleton from holding on to an activity.
        this.context = context.getApplicationContext();
        this.tts = new TextToSpeech(this.context, this);
    }

    /**
     * Only the first call's context is used. Later calls return the same instance.
     */
    public static synchronized AssistantVocal get(Context context) {
        if (instance == null) {
            instance = new AssistantVocal(context);
        }
        return instance;
    }

    @Override
    public void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            Log.w(TAG, "Synthèse vocale indisponible (statut " + status + ")");
            return;
        }
        int resultat = tts.setLanguage(Locale.FRANCE);
        if (resultat == TextToSpeech.LANG_MISSING_DATA
                || resultat == TextToSpeech.LANG_NOT_SUPPORTED) {
            Log.w(TAG, "Français non disponible sur le moteur de synthèse vocale");
            // The generic French locale is tried without checking its result. Voice selection
            // still keeps only "fr" voices.
            tts.setLanguage(Locale.FRENCH);
        }
        // This runs after setLanguage, so the chosen voice is the last voice setting applied.
        choisirVoixFeminine();
        tts.setSpeechRate(DEBIT);
        tts.setPitch(HAUTEUR);
        // La fin d'un message libère l'action qui lui était accrochée
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String identifiant) {
            }

            @Override
            public void onDone(String identifiant) {
                // The progress listener may be called off the main thread. terminer therefore
                // posts the action to the main looper.
                terminer(identifiant);
            }

            // Un message en erreur n'empêche pas la suite
            @Override
            public void onError(String identifiant) {
                terminer(identifiant);
            }

            // Un message interrompu abandonne son action
            @Override
            public void onStop(String identifiant, boolean interrompue) {
                // A stopped message, from a flush or from stop(), drops its action without running
                // it.
                synchronized (finsDeLecture) {
                    finsDeLecture.remove(identifiant);
                }
            }
        });
        tts.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        pret = true;
        synchronized (enAttente) {
            // Rien à dire : un message muet prépare le moteur
            if (enAttente.isEmpty()) {
                Bundle silence = new Bundle();
                silence.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, 0f);
                // The warm-up utterance's identifier is never in finsDeLecture, so its end
                // triggers nothing.
                tts.speak("a", TextToSpeech.QUEUE_ADD, silence, "kamalpha-prechauffe");
            }
            for (String texte : enAttente) {
                // Pending messages are all appended, because a flush request already cleared the
                // list when it was queued.
                envoyer(texte, TextToSpeech.QUEUE_ADD, "kamalpha-" + System.nanoTime());
            }
            enAttente.clear();
        }
    }

    /**
     * Envoie un message au moteur, découpé en segments par {@link Prononciation}. Les
     * segments marqués « son » sont dits plus lentement, encadrés de pauses. Seul le
     * dernier segment porte {@code identifiant}. Renvoie false si rien n'était à dire.
     */
    private boolean envoyer(String texte, int mode, String identifiant) {
        List<Prononciation.Segment> morceaux = new ArrayList<>();
        for (Prononciation.Segment brut : Prononciation.decouper(texte)) {
            String net = nettoyer(brut.texte);
            if (!net.isEmpty()) morceaux.add(new Prononciation.Segment(net, brut.son));
        }
        if (morceaux.isEmpty()) return false;

        Log.d(TAG, "Dit : " + texte);
        // Premier morceau : le mode demandé ; les suivants s'enchaînent derrière
        boolean premier = true;
        for (int i = 0; i < morceaux.size(); i++) {
            Prononciation.Segment morceau = morceaux.get(i);
            boolean dernier = i == morceaux.size() - 1;
            // Only the last segment carries the caller's identifier. The end callback and its
            // attached action therefore fire once, after the whole message. The other identifiers
            // are never in the map.
            String id = dernier ? identifiant : "kamalpha-morceau-" + System.nanoTime();
            if (morceau.son) {
                // The opening pause takes the requested mode, so a flush clears earlier speech
                // before it. Every later item is appended. For "A, [son] B, C" the queue is: A
                // (mode), pause, B slowly, pause, C with the identifier.
                tts.playSilentUtterance(PAUSE_SON_MS, premier
                        ? mode : TextToSpeech.QUEUE_ADD, "kamalpha-pause-" + System.nanoTime());
                // The rate applies to the speak call that follows. It is lowered for this segment
                // only and restored before anything else is queued.
                tts.setSpeechRate(DEBIT_SON);
                tts.speak(morceau.texte, TextToSpeech.QUEUE_ADD, null, id);
                tts.setSpeechRate(DEBIT);
                // A final segment gets no pause after it, since nothing follows to separate.
                if (!dernier) {
                    tts.playSilentUtterance(PAUSE_SON_MS, TextToSpeech.QUEUE_ADD,
                            "kamalpha-pause-" + System.nanoTime());
                }
            } else {
                tts.speak(morceau.texte, premier
                        ? mode : TextToSpeech.QUEUE_ADD, null, id);
            }
            premier = false;
        }
        return true;
    }

    /** La fin du dernier morceau lance l'action que le message avait accrochée. */
    private void terminer(String identifiant) {
        Runnable faireLaSuite;
        synchronized (finsDeLecture) {
            // Removing under the lock means onDone, onError and taire can't all claim the same
            // action, so it runs at most once.
            faireLaSuite = finsDeLecture.remove(identifiant);
        }
        if (faireLaSuite != null) {
            principal.post(faireLaSuite);
        }
    }

    /**
     * Retient la voix française la mieux notée : féminine, de France, locale plutôt
     * que réseau, puis selon sa qualité.
     */
    private void choisirVoixFeminine() {
        Set<Voice> voix;
        try {
            voix = tts.getVoices();
            // A null catalogue or any exception leaves the engine's default voice.
            if (voix == null) return;
        } catch (Exception e) {
            // Pas d'accès au catalogue de voix : la voix par défaut du moteur convient
            return;
        }
        Voice choisie = null;
        int meilleurScore = Integer.MIN_VALUE;
        for (Voice v : voix) {
            if (v.getLocale() == null || !"fr".equals(v.getLocale().getLanguage())) continue;
            String nom = v.getName().toLowerCase(Locale.ROOT);
            int score = 0;
            if ("FR".equals(v.getLocale().getCountry())) score += 20;
            if (nom.contains("female") || v.getFeatures().contains("gender:female")) score += 100;
            if (nom.contains("-fra-") || nom.contains("-frc-") || nom.contains("-vlf-")) score += 60;
            // "female" contains "male", so female names are excluded before the penalty.
            if (nom.contains("-frb-") || nom.contains("-frd-")
                    || nom.contains("male") && !nom.contains("female")) score -= 100;
            // Sans téléchargement ni réseau
            if (!v.isNetworkConnectionRequired()) score += 30;
            // getQuality ranges from 100 to 500, which adds 1 to 5 points and only breaks ties.
            // Example: a local fr-FR voice named with "female" and "-fra-", quality 400, scores 20
            // + 100 + 60 + 30 + 4 = 214.
            score += v.getQuality() / 100;
            // The comparison is strict, so on equal scores the first voice met in the set stays.
            if (score > meilleurScore) {
                meilleurScore = score;
                choisie = v;
            }
        }
        if (choisie != null) {
            tts.setVoice(choisie);
            Log.i(TAG, "Voix retenue : " + choisie.getName());
        }
    }

    public boolean estActive() {
        // Speech is on until the preference is first written.
        return prefs().getBoolean(PREF_VOIX_ACTIVE, true);
    }

    public void setActive(boolean active) {
        prefs().edit().putBoolean(PREF_VOIX_ACTIVE, active).apply();
        // Turning the voice off also stops current speech and drops pending messages and actions.
        if (!active) taire();
    }

    /**
     * Les titres qu'il ne faut pas prononcer : ils restent à l'écran mais sont retirés
     * des messages dits à voix haute.
     */
    public void nePasDire(Collection<String> titres) {
        for (String nom : titres) {
            if (nom == null) continue;
            String cle = normaliser(nom);
            // Keys of two characters or fewer are ignored, so very short titles never mute a
            // segment.
            if (cle.length() > 2) titresMuets.add(cle);
        }
    }

    /**
     * Both nePasDire and sansTitres use this, so they compare the same form. For example, "Jeux !"
     * becomes "jeux".
     */
    private static String normaliser(String nom) {
        return nettoyer(nom)
                .toLowerCase(Locale.FRENCH)
                .replaceAll("[.,;:!?]", "")
                .trim();
    }

    private String sansTitres(String texte) {
        if (texte == null || titresMuets.isEmpty()) return texte;
        List<String> gardes = new ArrayList<>();
        // Each comma-separated segment is compared whole. With "jeux" muted, "Accueil, Jeux,
        // Profil" becomes "Accueil, Profil".
        for (String segment : texte.split(",")) {
            String cle = normaliser(segment);
            if (!titresMuets.contains(cle)
                    && !titresMuets.contains(cle
                            .replace(" bientôt disponible", "")
                            .replace(" (bientôt)", "").trim())) {
                gardes.add(segment);
            }
        }
        // The whole text is checked too, for a title that itself contains commas.
        if (titresMuets.contains(normaliser(texte))) return "";
        return String.join(",", gardes);
    }

    /** Remplace ce qui est prononcé (un nouveau message arrive). */
    public void dire(String texte) {
        parler(texte, TextToSpeech.QUEUE_FLUSH);
    }

    /** Ajoute à la suite sans rien interrompre. */
    public void direEnsuite(String texte) {
        parler(texte, TextToSpeech.QUEUE_ADD);
    }

    /**
     * Parle puis lance {@code apres} quand le message est dit. Sans voix, {@code apres}
     * est lancé après une durée estimée d'après le nombre de mots.
     */
    public void direPuis(String texte, Runnable apres) {
        String net = texte == null ? "" : nettoyer(texte);
        if (!estActive() || !pret || net.isEmpty()) {
            // Examples: an empty text waits 1500 ms, 3 words give max(2500, 1260) = 2500 ms, and
            // 10 words give 4200 ms.
            long duree = net.isEmpty() ? 1500
                    : Math.max(2500, net.split(" ").length * 420L);
            principal.postDelayed(apres, duree);
            return;
        }
        String id = "kamalpha-fin-" + System.nanoTime();
        // The action is registered before sending, so an end callback can't arrive before its
        // action is known.
        synchronized (finsDeLecture) {
            finsDeLecture.put(id, apres);
        }
        // Recording this makes an identical dire within 800 ms be skipped. This path itself
        // applies neither the muted titles nor that check.
        dernierTexte = texte;
        dernierInstant = System.currentTimeMillis();
        // If nothing was sayable, the action is withdrawn and posted once, right away.
        if (!envoyer(texte, TextToSpeech.QUEUE_FLUSH, id)) {
            synchronized (finsDeLecture) {
                finsDeLecture.remove(id);
            }
            principal.post(apres);
        }
    }

    public void taire() {
        synchronized (finsDeLecture) {
            // Les actions en attente de fin de lecture sont abandonnées
            finsDeLecture.clear();
        }
        if (pret) tts.stop();
        synchronized (enAttente) {
            // Ce qui attendait l'initialisation ne sera pas dit
            enAttente.clear();
        }
    }

    private void parler(String texte, int mode) {
        if (texte == null || !estActive()) return;
        String propre = sansTitres(texte).trim();
        // Une ligne où il ne restait que des titres à taire se tait
        if (nettoyer(propre).isEmpty()) return;
        long maintenant = System.currentTimeMillis();
        // The check uses the text after titles are removed. The mode plays no part, so a dire
        // repeated as direEnsuite is dropped as well.
        if (propre.equals(dernierTexte)
                && maintenant - dernierInstant < DELAI_REEMISSION_MS) {
            return;
        }
        dernierTexte = propre;
        dernierInstant = maintenant;
        if (!pret) {
            // Le moteur n'est pas prêt : le message attend l'initialisation
            synchronized (enAttente) {
                // A flush before initialisation acts like one after it: earlier pending messages
                // are discarded.
                if (mode == TextToSpeech.QUEUE_FLUSH) enAttente.clear();
                enAttente.add(propre);
            }
            return;
        }
        // This identifier is never in finsDeLecture, so its end triggers nothing.
        envoyer(propre, mode, "kamalpha-" + maintenant);
    }

    /**
     * Prépare un texte pour le moteur : tout caractère qui n'est ni lettre, ni chiffre,
     * ni espace, ni ponctuation courante devient un espace ; « (bientôt) » est dit
     * « , bientôt disponible » ; les espaces sont resserrés.
     */
    static String nettoyer(String texte) {
        StringBuilder net = new StringBuilder();
        // Par points de code, pour ne pas couper les caractères hors BMP
        texte.codePoints().forEach(cp -> {
            // texte must not be null. Example: "Bravo 🎉!" gives "Bravo !".
            if (Character.isLetterOrDigit(cp) || Character.isWhitespace(cp)
                    || ".,;:!?\'\u2019()-/%\u00AB\u00BB\"".indexOf(cp) >= 0) {
                net.appendCodePoint(cp);
            } else {
                net.append(' ');
            }
        });
        return net.toString()
                .replace("(bientôt)", ", bientôt disponible")
                .replaceAll("\\s+", " ")
                .trim();
    }

    // ---- un son d'abord, la voix ensuite ----

    /**
     * Accueille : le son démarre, puis la phrase est dite. La phrase synthétisée est
     * gardée en fichier (selon le débit et la hauteur) pour être rejouée directement.
     */
    public void accueillir(int sonResId, String phrase) {
        if (!estActive()) return;
        // The file name hashes the phrase together with rate and pitch, so changing DEBIT or
        // HAUTEUR leads to a new file.
        File fichier = fichierAccueil(phrase);
        sonPuisVoix(sonResId, () -> {
            // A non-empty file is played. If it can't be opened, the phrase is said live and
            // synthesized again.
            if (fichier.length() > 0 && jouer(Uri.fromFile(fichier), null)) return;
            dire(phrase);
            enregistrerAccueil(phrase, fichier);
        });
    }

    /** Les applaudissements démarrent, la phrase est dite par-dessus. */
    public void applaudir(int applaudissementsResId, String phrase) {
        if (!estActive()) return;
        sonPuisVoix(applaudissementsResId, () -> dire(phrase));
    }

    /**
     * Joue un son et lance {@code ensuite} quand il se termine. Renvoie false si le son
     * n'a pas pu être ouvert.
     */
    private boolean jouer(Uri son, Runnable ensuite) {
        MediaPlayer lecteur = MediaPlayer.create(context, son);
        if (lecteur == null) return false;
        lecteur.setOnCompletionListener(fini -> {
            // The player is released only when playback completes.
            fini.release();
            if (ensuite != null) ensuite.run();
        });
        lecteur.start();
        return true;
    }

    /**
     * Joue le son seul, puis après un délai baisse son volume et lance la voix. Sans le
     * son, la voix part tout de suite.
     */
    private void sonPuisVoix(int sonResId, Runnable voix) {
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + sonResId);
        MediaPlayer son = MediaPlayer.create(context, uri);
        if (son == null) {
            voix.run();
            return;
        }
        son.setOnCompletionListener(fini -> fini.release());
        son.start();
        // After 1100 ms the sound is lowered to 0.3 if still playing. A sound that already ended
        // has been released, and isPlaying then throws IllegalStateException, which is ignored.
        principal.postDelayed(() -> {
            try {
                if (son.isPlaying()) son.setVolume(VOLUME_SON_SOUS_VOIX, VOLUME_SON_SOUS_VOIX);
            } catch (IllegalStateException ignore) {
            }
            voix.run();
        }, DELAI_VOIX_ACCUEIL_MS);
    }

    private File fichierAccueil(String phrase) {
        return new File(context.getFilesDir(), "voix/accueil-"
                + Integer.toHexString((phrase + DEBIT + HAUTEUR).hashCode()) + ".wav");
    }

    /** Synthétise la phrase dans un fichier : la prochaine demande le jouera directement. */
    private void enregistrerAccueil(String phrase, File fichier) {
        // This retries every second until the engine is ready.
        if (!pret) {
            // Le moteur n'est pas encore prêt : on réessaie plus tard
            principal.postDelayed(() -> enregistrerAccueil(phrase, fichier), 1000);
            return;
        }
        File dossier = fichier.getParentFile();
        // If the folder can't be created, nothing is written and the next greeting is spoken live
        // again.
        if (dossier != null && !dossier.exists() && !dossier.mkdirs()) return;
        // This identifier is not in finsDeLecture, so finishing the file triggers nothing.
        tts.synthesizeToFile(nettoyer(phrase), null, fichier, "kamalpha-accueil");
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
