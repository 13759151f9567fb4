/*
 * Shows one text message, passed to the constructor, in a single TextView.
 */
package br.com.eltafen.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.eltafen.R;

public class ShowMsgFragment extends Fragment {


    /**
     * Stays null when the empty constructor is used, and is passed to setText as it stands.
     */
    String texto;
    public ShowMsgFragment() {
        // Required empty public constructor
    }

    public ShowMsgFragment(String msg) {
        this.texto = msg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.fragment_show_msg, container, false);
        
        TextView msg = (TextView) view.findViewById(R.id.fragmentShowMsgTextId);
        msg.setText(this.texto);

        return view;
    }



}
