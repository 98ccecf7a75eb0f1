/*
 * Takes a word from the text field, rejects it when it is blank once trimmed, and otherwise opens
 * TagListActivity with the word as its "tag" extra. The Up arrow closes the screen.
 */
package com.zalmeza.groups;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Finds groups by a word: the groups are listed by their tags, as a tag chip lists them.
 */
public class SearchActivity extends AppCompatActivity {

    EditText txtSearch;
    Button btnSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Search");

        txtSearch = (EditText) findViewById(R.id.txtSearch);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means "  news " is sent as "news", and a field holding only spaces
                // counts as empty and gets the error instead.
                String word = txtSearch.getText().toString().trim();
                if (word.isEmpty()) {
                    txtSearch.setError("Enter a word");
                    return;
                }
                Intent intent = new Intent(SearchActivity.this, TagListActivity.class);
                intent.putExtra("tag", word);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate arrives as android.R.id.home; finish returns to
        // whichever screen opened search rather than starting a parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
