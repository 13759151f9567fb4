/*
 * Shows one map screen with a single marker at an event location passed in the launching Intent.
 * onCreate inflates the layout and asks the map fragment for its map asynchronously. onMapReady
 * runs later, once the map exists; it parses the latitude and longitude extras, places the marker
 * and centres the camera there.
 */
package br.com.eltafen.controller;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import br.com.eltafen.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class LocalMapaActivity extends FragmentActivity implements OnMapReadyCallback {
    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_maps);
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // Registers this activity as the callback, so onMapReady runs later rather than now.
            // If the layout lacks R.id.map, findFragmentById gives null and the resulting
            // exception is only logged.
            mapFragment.getMapAsync(this);
        } catch (Exception e) {
            Log.e("Erro: ", e.getMessage());
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            mMap = googleMap;
            // Add a marker at the event's location (String extras from EventFragment) and move the camera
            LatLng local = new LatLng(Double.parseDouble(getIntent().getStringExtra("latitude")), Double.parseDouble(getIntent().getStringExtra("longitude")));
            // If either extra is absent or not numeric, the parse above throws and this line and
            // the camera move are skipped; the catch only logs it.
            mMap.addMarker(new MarkerOptions().position(local).title("Local do evento"));
            // newLatLng changes only the camera target and keeps the current zoom, moving without
            // animation.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(local));
        } catch (Exception e) {
            Log.e("Erro: ", e.getMessage());
        }
    }
}
