package com.qualetia.chem12eng;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The start: lists the 16 units, switches night mode for the PDF screens, and opens all the answers.
 */
public class MainActivity extends AppCompatActivity {

    // Read by each PDF screen when it loads its pages.
    public static boolean isNightMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Switch nightMode = findViewById(R.id.night_mode);
        nightMode.setChecked(isNightMode);
        nightMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isNightMode = isChecked;
            }
        });

        findViewById(R.id.all_answers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Hint.class));
            }
        });

        ListView units = findViewById(R.id.units);
        units.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the unit id, 0 for UNIT_1, passed on as an Integer.
                Intent intent = new Intent(MainActivity.this, SecondActivity.class);
                intent.putExtra("selectedId", position);
                startActivity(intent);
            }
        });
    }
}
