/*
 * Shows a server response of comments in a vertical RecyclerView with swipe gestures. The
 * constructor stores the activity, the response string and the fragment manager. onCreateView
 * inflates the layout and calls initRecyclerView, which builds a SocialComentariosAdapter from
 * that response and attaches it with a vertical LinearLayoutManager. It then wraps the same
 * adapter in a SwipeController through an ItemTouchHelper, so swipes act on the items the adapter
 * shows.
 */
package br.com.eltafen.fragments.social;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.eltafen.R;
import br.com.eltafen.adapter.SocialComentariosAdapter;
import br.com.eltafen.classes.SwipeController;

import org.json.JSONArray;
import org.json.JSONException;

public class SocialComentariosFragment extends Fragment {
    View view;
    ListView listView;
    JSONArray objetos;
    String urlBaseFlyer;
    String urlBaseFoto;
    Activity activity;
    FragmentManager fragmentManager;
    Integer contentFragment;
    String response;

    /**
     * Android recreates fragments through this no-argument constructor, and in that case activity,
     * response and fragmentManager stay null.
     */
    public SocialComentariosFragment() {
        // Required empty public constructor
    }

    /**
     * Only stores its arguments; the response text is handed unchanged to the adapter when the
     * view is built.
     */
    public SocialComentariosFragment(Activity activity, String response, FragmentManager fragmentManager, Integer contentFragment) throws JSONException {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.contentFragment = contentFragment;
        this.response = response;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_social_comentarios, container, false);

        try {
            initRecyclerView();
        } catch (Exception e) {
            // Exibe uma mensagem de erro
            Log.e("error", e.getMessage());
        }

        return view;
    }

    private void initRecyclerView() {
        try {
            LinearLayoutManager verticalLayoutManager
                    = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            // Must run after inflation in onCreateView, because it looks up the list inside the
            // view field.
            RecyclerView recyclerView = view.findViewById(R.id.socialComentariosRecyclerViewId);

            // The adapter receives the RecyclerView itself and the fixed container id
            // contentEventId, not the contentFragment passed to the constructor.
            final SocialComentariosAdapter  socialComentarioAdapter= new SocialComentariosAdapter(getContext(),activity,fragmentManager, R.id.contentEventId,response,recyclerView);
            recyclerView.setAdapter(socialComentarioAdapter);
            recyclerView.setLayoutManager(verticalLayoutManager);

            SwipeController swipeController = new SwipeController(socialComentarioAdapter);
            ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeController);
            itemTouchhelper.attachToRecyclerView(recyclerView);
        } catch (Exception e) {
            // Exibe uma mensagem de erro
            Log.e("error", e.getMessage());
        }
    }
}
