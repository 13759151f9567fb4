/*
 * Shows a loading screen whose progress bar has its progress drawable replaced by btn_azul.
 */
package br.com.eltafen.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import br.com.eltafen.R;

public class LoadingFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_loading, container, false);

        try {
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            // A failure to find or restyle the bar is only logged, and the inflated view is still
            // returned unchanged.
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.btn_azul));
        }catch (Exception e){
            Log.e("error", e.getMessage());
        }



        return view;
    }


}
