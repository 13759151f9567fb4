/*
 * Lists ticket offers for one event. The constructor only stores the raw response string and the
 * event details. onCreateView inflates the layout, and initRecyclerView passes everything to
 * ShowIngressosAdapter, which receives the response unparsed.
 */
package br.com.eltafen.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.eltafen.R;
import br.com.eltafen.adapter.ShowIngressosAdapter;

import org.json.JSONArray;
import org.json.JSONException;

public class ShowIngressosFragment extends Fragment {


    String eventId, eventName, eventUrl, urlBaseFlyer;
    /**
     * Container id passed on to the adapter together with the fragment manager.
     */
    Integer contentFragment;
    JSONArray objetos;
    View view;
    Activity activity;
    FragmentManager fragmentManager;
    String urlBaseFoto, response;

    public ShowIngressosFragment() {
        // Required empty public constructor
    }

    public ShowIngressosFragment(Activity activity, String response, FragmentManager fragmentManager, Integer content, String id, String name, String url)throws JSONException {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.contentFragment = content;
        this.response = response;
        this.eventId = id;
        this.eventName = name;
        this.eventUrl = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.view = inflater.inflate(R.layout.fragment_show_ingressos, container, false);

        try {
            // initRecyclerView has its own catch as well, so a failure there is logged and the
            // inflated view is returned without an adapter.
            this.initRecyclerView();
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }

        return this.view;
    }

    private void initRecyclerView() {

        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            RecyclerView recyclerView = this.view.findViewById(R.id.showIngressosRecyclerView);
            // The adapter also receives the RecyclerView itself plus the event id, name and URL.
            // The layout manager is attached after the adapter is set.
            ShowIngressosAdapter adapter = new ShowIngressosAdapter(this.getContext(), this.activity, this.fragmentManager, this.contentFragment, this.response, recyclerView, this.eventId, this.eventName, this.eventUrl);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(layoutManager);
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }

    }


}
