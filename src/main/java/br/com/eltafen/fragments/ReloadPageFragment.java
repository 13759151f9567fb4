/*
 * Shows the reload page layout and keeps the activity, fragment manager and LoadMainEvents handed
 * in at creation. In the shown code, onCreateView only inflates the layout and stores it in view.
 */
package br.com.eltafen.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.eltafen.R;
import br.com.eltafen.load.LoadMainEvents;

public class ReloadPageFragment extends Fragment {

    Context context;
    Activity activity;
    FragmentManager fragmentManager;
    LoadMainEvents loadMainEvents;
    View view;
    Button button;

    public ReloadPageFragment() {
        // Required empty public constructor
    }

    public ReloadPageFragment(Activity activity, FragmentManager fragmentManager, LoadMainEvents loadMainEvents) {
        try{
            this.activity = activity;
            this.fragmentManager = fragmentManager;
            this.loadMainEvents = loadMainEvents;
        }catch (Exception e){
            Log.e("error", e.getMessage());
        }

        try{
            // No view exists while the fragment is being constructed, so getView returns null
            // here. view gets its real value only in onCreateView.
            this.view = this.getView();
        }catch (Exception e){
            Log.e("error", e.getMessage());
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        this.view = inflater.inflate(R.layout.fragment_reload_page, container, false);

        return this.view;
    }




}
