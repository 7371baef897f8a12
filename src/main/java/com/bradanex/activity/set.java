package com.bradanex.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bradanex.R;
import com.bradanex.util.FileManager;
import com.google.android.material.switchmaterial.SwitchMaterial;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The switches of set.json, which main reads when it starts again: hp (landscape play), cache (the game page's
 * cache), gxn (high performance).
 */
public class set extends AppCompatActivity {
    private FileManager fileManager;
    private JSONObject setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set);
        fileManager = new FileManager(this);
        try {
            // Content that isn't JSON starts the settings empty, so every switch shows off.
            setting = new JSONObject(fileManager.readTextFile("set.json"));
        } catch (JSONException e) {
            setting = new JSONObject();
        }
        initSwitch(R.id.set_hp, "hp");
        initSwitch(R.id.set_cache, "cache");
        initSwitch(R.id.set_gxn, "gxn");
    }

    private void initSwitch(int id, String key) {
        SwitchMaterial switchMaterial = findViewById(id);
        // optBoolean also reads the "true"/"false" text written below, so stored values come back
        // as booleans.
        switchMaterial.setChecked(setting.optBoolean(key, false));
        switchMaterial.setOnCheckedChangeListener((buttonView, isChecked) -> {
            try {
                // Kept as text, in the form main writes it.
                setting.put(key, String.valueOf(isChecked));
            } catch (JSONException e) {
            }
            // Each toggle rewrites the whole file with all three keys.
            fileManager.writeTextFile("set.json", setting.toString());
        });
    }
}
