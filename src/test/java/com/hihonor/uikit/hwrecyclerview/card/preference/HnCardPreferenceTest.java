/*
 * Tests that card preferences get their card types from the group they belong to. SettingsFragment
 * builds a screen with a titled category of three rows and an untitled category, set to card type
 * 4, holding a switch and one more row. It shows them through HnCardPreferenceGroupAdapter in an
 * HwRecyclerView. The test adds the fragment with commitNow, then reads the card type of every
 * adapter position and of one row's drawn background.
 */
package com.hihonor.uikit.hwrecyclerview.card.preference;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwrecyclerview.card.adapter.HnCardPreferenceGroupAdapter;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HnCardPreferenceTest {
    /** A caller's settings screen: a titled group of three rows and an untitled group of two. */
    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // All preferences are created with the preference manager's context, the one the
            // preference framework itself uses.
            Context context = getPreferenceManager().getContext();
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
            setPreferenceScreen(screen);
            HnCardPreferenceCategory titled = new HnCardPreferenceCategory(context);
            titled.setTitle("Network");
            screen.addPreference(titled);
            for (String title : new String[] {"Wi-Fi", "Bluetooth", "Nearby"}) {
                HnCardPreference row = new HnCardPreference(context);
                row.setTitle(title);
                titled.addPreference(row);
            }
            HnCardPreferenceCategory plain = new HnCardPreferenceCategory(context);
            // The untitled category's type is set here by the caller rather than derived from its
            // position.
            plain.setCardType(4);
            screen.addPreference(plain);
            HnCardSwitchPreference sync = new HnCardSwitchPreference(context);
            sync.setTitle("Sync");
            plain.addPreference(sync);
            HnCardPreference about = new HnCardPreference(context);
            about.setTitle("About");
            plain.addPreference(about);
        }

        @Override
        protected RecyclerView.Adapter onCreateAdapter(PreferenceScreen preferenceScreen) {
            // The test casts the list's adapter to HnCardPreferenceGroupAdapter to read card
            // types, so this override is what makes the cast succeed.
            return new HnCardPreferenceGroupAdapter(preferenceScreen);
        }

        @Override
        public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
            // The list is built in code rather than inflated, so it needs a layout manager set
            // here before it can lay out rows.
            HwRecyclerView list = new HwRecyclerView(inflater.getContext());
            list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
            return list;
        }
    }

    @Test
    public void cardPreferencesTakeTheirCardTypesFromTheirGroups() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup because AppCompatActivity needs an AppCompat theme when it
        // is created.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = controller.setup().get();
        SettingsFragment fragment = new SettingsFragment();
        // commitNow runs the transaction synchronously, so the fragment's list and adapter exist
        // once it returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();

        RecyclerView list = fragment.getListView();
        HnCardPreferenceGroupAdapter adapter = (HnCardPreferenceGroupAdapter) list.getAdapter();
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getCardType(i));
        }
        // Titled group (type 1): the title row, then middles and a bottom. Untitled (type 4): top, bottom.
        assertEquals(List.of(1, 2, 2, 3, 4, 1, 3), types);
        // Adapter position 3 is "Nearby", the last row of the titled group, and its background
        // must be drawn as type 3.
        HnCardDrawable bottom = (HnCardDrawable) list.findViewHolderForAdapterPosition(3).itemView.getBackground();
        assertEquals(3, bottom.getCardType());
    }
}
