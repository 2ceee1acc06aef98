/*
 * Room DAO for the user_items table: insert, update and delete by entity, plus lookup and delete
 * by id; getUserById returns null when no row has that id.
 */
package com.obvevex.kamalpha.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.obvevex.kamalpha.models.ItemUserModel;

import java.util.List;

@Dao
public interface ItemUserDao {
    @Insert
    void insertUser(ItemUserModel user);

    @Query("SELECT * FROM user_items")
    List<ItemUserModel> getAllUsers();

    @Update
    void updateUser(ItemUserModel user);

    @Delete
    void deleteUser(ItemUserModel user);

    @Query("SELECT * FROM user_items WHERE id = :id")
    ItemUserModel getUserById(int id);

    @Query("DELETE FROM user_items WHERE id = :id")
    void deleteUserById(int id);


}
