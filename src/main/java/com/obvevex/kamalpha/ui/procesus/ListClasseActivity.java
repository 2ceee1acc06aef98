/*
 * Shows a vertical list of six school levels, each built from an icon, a title from resources, two
 * numbers and a flag, and opens ExplorerActivity for the level that is tapped. The click listener
 * finds the tapped entry by its position in itemList, so the list must keep the same order as the
 * adapter. The up arrow in the action bar closes the screen.
 */
package com.obvevex.kamalpha.ui.procesus;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvevex.kamalpha.R;
import com.obvevex.kamalpha.adapters.ItemUiAdapter;
import com.obvevex.kamalpha.models.ItemUi;

import java.util.ArrayList;
import java.util.List;

public class ListClasseActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private ItemUiAdapter adapter;
    private List<ItemUi> itemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_classe);

        // Initialize RecyclerView
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Sample data
        itemList = new ArrayList<>();
        ItemUi toAdd;
        // The fixed values alternate from one level to the next: 30 then 70 out of 100, and true
        // then false.
        toAdd = new ItemUi(R.drawable.icon_cp1, getResources().getString(R.string.cp1),30, 100, true);
        itemList.add(toAdd);
        toAdd = new ItemUi(R.drawable.icon_cp2, getResources().getString(R.string.cp2),70, 100, false);
        itemList.add(toAdd);
        toAdd = new ItemUi(R.drawable.icon_ce1, getResources().getString(R.string.ce1),30, 100, true);
        itemList.add(toAdd);
        toAdd = new ItemUi(R.drawable.icon_ce2, getResources().getString(R.string.ce2),70, 100, false);
        itemList.add(toAdd);
        toAdd = new ItemUi(R.drawable.icon_cm1, getResources().getString(R.string.cm1),30, 100, true);
        itemList.add(toAdd);
        toAdd = new ItemUi(R.drawable.icon_cm2, getResources().getString(R.string.cm2),70, 100, false);
        itemList.add(toAdd);

        // Initialize Adapter
        adapter = new ItemUiAdapter(itemList);

        adapter.setOnItemClickListener(new ItemUiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter position is used as an index into itemList, so adding, removing or
                // reordering entries here also changes which level a tap opens.
                ItemUi item = itemList.get(position);
                // The displayed title is itself sent as the class, so renaming one of the cp1 to
                // cm2 strings changes what the next screen receives.
                openExplorerActivity(item.getTitle());
            }

        });

        recyclerView.setAdapter(adapter);

        setTitle("Les classes");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openExplorerActivity(String classe) {
        Intent intent = new Intent(this, ExplorerActivity.class);
        // The key is the literal "CLASSE", the same string as LearningActivity.EXTRA_CLASSE.
        intent.putExtra("CLASSE", classe);
        startActivity(intent);
    }
}
