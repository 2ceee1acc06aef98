package com.obvevex.kamalpha.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** Un apprenant enregistré (table user_items). */
@Entity(tableName = "user_items")
public class ItemUserModel {

    /**
     * An id of 0 means not yet stored: the insert binds it through nullif(?, 0), so SQLite assigns
     * the next key.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    private String userId;
    private String icon;
    private String currentClasse;
    private String nom;
    private String prenom;
    private String dateNaissance;
    /**
     * Stored as given by the caller; nothing here derives it from dateNaissance.
     */
    private int currentAge;

    public ItemUserModel(int id, String userId, String icon, String currentClasse, String nom,
                         String prenom, String dateNaissance, int currentAge) {
        this.id = id;
        this.userId = userId;
        this.icon = icon;
        this.currentClasse = currentClasse;
        this.nom = nom;
        this.prenom = prenom;
        this.dateNaissance = dateNaissance;
        this.currentAge = currentAge;
    }

    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getIcon() {
        return icon;
    }

    public String getCurrentClasse() {
        return currentClasse;
    }

    public String getNom() {
        return nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public String getDateNaissance() {
        return dateNaissance;
    }

    public int getCurrentAge() {
        return currentAge;
    }
}
