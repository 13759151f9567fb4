/*
 * Shows the fixed empty-event-list layout, holding no state and inflating
 * fragment_lista_eventos_vazia without attaching it, which is left to the fragment framework.
 */
package br.com.eltafen.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.eltafen.R;

public class ListaEventosVaziaFragment extends Fragment {

    public ListaEventosVaziaFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lista_eventos_vazia, container, false);
    }
}
