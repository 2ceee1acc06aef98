package com.obvevex.kamalpha.models;

/**
 * Display model for one card: a left drawable or a badge, a title, a progress pair and a lock
 * state.
 */
public class ItemUi {
    private int leftImageResId; // drawable de gauche
    private String title;
    private int currentProgress;
    private int totalProgress;
    private boolean isUnlock;

    private String badgeText;          // ex: "NS2", "J","S","Q"
    private int badgeColorResId;       // @color/...
    private int badgeTextColorResId;   // @color/...

    // Libellé lu à voix haute à la place du <title>, sans effet sur l'affichage.
    // A null → les cartes lisent leur <title>.
    private String libelleVocal;

    // Lecture du titre à voix haute (TTS). Vrai par défaut ; passé à faux par sansLectureDuTitre.
    private boolean titreLu = true;

    /**
     * The progress values are stored as given. Nothing here checks that currentProgress stays
     * within 0..totalProgress.
     */
    public ItemUi(int leftImageResId, String title, int currentProgress, int totalProgress, boolean isUnlock) {
        this.leftImageResId = leftImageResId;
        this.title = title;
        this.currentProgress = currentProgress;
        this.totalProgress = totalProgress;
        this.isUnlock = isUnlock;
    }
    /**
     * Badge card: no left drawable (0), progress 0 out of 100, always unlocked. The title stays
     * read aloud until sansLectureDuTitre is called.
     */
    public static ItemUi withBadge(String badgeText, int badgeColorRes, int badgeTextColorRes, String title) {
        ItemUi item = new ItemUi(0, title, 0, 100, true);
        item.badgeText = badgeText;
        item.badgeColorResId = badgeColorRes;
        item.badgeTextColorResId = badgeTextColorRes;
        return item;
    }
    public boolean isTitreLu() {
        return titreLu;
    }

    public String getLibelleVocal() {
        return libelleVocal;
    }

    /** Désactive la lecture du titre et fixe le libellé lu à sa place — n'affiche rien. */
    public ItemUi sansLectureDuTitre(String libelleVocal) {
        // Returns this so the call can be chained after construction, e.g.
        // withBadge(...).sansLectureDuTitre(...).
        this.titreLu = false;
        this.libelleVocal = libelleVocal;
        return this;
    }

    public String getBadgeText() { return badgeText; }
    public int getBadgeColorResId() { return badgeColorResId; }
    public int getBadgeTextColorResId() { return badgeTextColorResId; }

    public int getLeftImageResId() {
        return leftImageResId;
    }

    public void setLeftImageResId(int leftImageResId) {
        this.leftImageResId = leftImageResId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    public int getTotalProgress() {
        return totalProgress;
    }

    public void setTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;
    }

    public boolean isUnlock() {
        return isUnlock;
    }

    public void setUnlock(boolean unlock) {
        isUnlock = unlock;
    }

}
