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

/**
 * Map screen. The map arrives asynchronously, so the drawing happens in onMapReady, which runs
 * after getMapAsync.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {
    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_maps);
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // If there is no fragment with id map, findFragmentById gives null. The exception is
            // logged and onMapReady is never called.
            mapFragment.getMapAsync(this);
        } catch (Exception e) {
            Log.e("Erro: ", e.getMessage());
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            mMap = googleMap;
            // Add a marker in Sydney and move the camera
            LatLng sydney = new LatLng(-34, 151);
            mMap.addMarker(new MarkerOptions().position(sydney).title("Marker in Sydney"));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(sydney));
        } catch (Exception e) {
            Log.e("Erro: ", e.getMessage());
        }
    }
}
