/*
 * Inflates the fragment_agenda_page layout as this fragment's view, keeping it in the view field
 * and attaching no data, adapters or listeners.
 */
package br.com.eltafen.fragments.agenda;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.eltafen.R;

public class AgendaPageFragment extends Fragment {

    View view;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        view = inflater.inflate(R.layout.fragment_agenda_page, container, false);

       
        return view;

        
    }

    


}
