/*
 * Shows one job's location on a Google map inside a fragment. onCreateView reads a capitalised job
 * label from the "appPreference" store and the Job passed under "jobDetails1", embeds a child
 * SupportMapFragment, and waits for the map asynchronously. When the map is ready and the job has
 * non-zero coordinates, it places a marker and a half-transparent green radius circle. If the job
 * is not at site and a recent device location exists, it then frames both points. The map field is
 * filled only in that callback, so addMarkers does nothing before it.
 */
package com.selnenor.fragment;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.Job;

public class JobDetailsMapview extends Fragment implements GoogleMap.OnMarkerClickListener {

	View view;
	
	Context context;
	private SharedPreferences appPreferences;
	private Job job;
	private SupportMapFragment mSupportMapFragment;
	private GoogleMap map;
    String jobTitle;
	public JobDetailsMapview() {
		// Required empty public constructor
	}
	
	/**
	 * Centres the camera at zoom 15 on the point, then adds a non-draggable marker titled "<job
	 * label> <number text> - <title>" with the customer text before the snippet. The options are
	 * kept in jobMarker, which the bounds step in onMapReady reads later for the job position.
	 * While map is still null nothing happens and jobMarker keeps its earlier value.
	 */
	private void addMarkers(double lat,double longi,String title,String snipet) {
		if (map != null) {
			CameraUpdate center;
		
			center = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, longi), 15);
			map.animateCamera(center);
			
			jobMarker = new MarkerOptions();
			map.addMarker(jobMarker
					.position(new LatLng(lat, longi))
					.title(jobTitle+" "+context.getString(R.string.number)+" - "+title)
					.snippet(context.getString(R.string.customer_job)+" - "+snipet)
					.draggable(false));
		}
	}

    @Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.job_details_mapview, container, false);
		context = getActivity();
		appPreferences = context.getSharedPreferences("appPreference", 0);
        // Falls back to "Customer:job" when the preference was never set.
        jobTitle =appPreferences.getString("key_setting_job_title", "Customer:job");
		if (jobTitle != null && !jobTitle.isEmpty()) {
			// Upper-cases only the first character, e.g. "customer:job" becomes "Customer:job";
			// the emptiness check keeps substring(0,1) from throwing on an empty string.
			jobTitle = jobTitle.substring(0,1).toUpperCase() + jobTitle.substring(1);
		}
		Bundle bundle = getArguments();
		if (bundle != null) {
			job = (Job) bundle.getSerializable("jobDetails1");

            if (job != null) {
                CommonMethod.printLog(context, "JobDetailsFragment job data " + job.getJobName());
            } else {

                CommonMethod.printLog(context, "JobDetailsFragment jobdata null");
            }
		}
		// Reuses a map fragment already attached under R.id.map, e.g. after the view is
		// re-created, instead of adding a second one; otherwise a new one is committed into that
		// container.
		mSupportMapFragment = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map);
		if (mSupportMapFragment == null) {
			 FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			 mSupportMapFragment = SupportMapFragment.newInstance();
			 ft.replace(R.id.map, mSupportMapFragment).commit();
		}
		if (mSupportMapFragment != null) {
			// The callback runs later, once the map is ready, so it sees whatever job was read
			// from the arguments above.
			mSupportMapFragment.getMapAsync(new OnMapReadyCallback() {  
				@Override
				public void onMapReady(GoogleMap googlemap) {
					map = googlemap;
					map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					if (job != null) {
						try {
							double latitude=CommonMethod.getdoubleValue(job.getJobLatitude());
						    double longitude=CommonMethod.getdoubleValue(job.getJobLongitude());
						    CommonMethod.printLog(getActivity(), "Location"+latitude+"  "+longitude);
						    // A value of exactly 0.0 on either axis counts as no location: no
						    // marker, circle, camera move or UI setting change happens.
						    if (latitude != 0.0 && longitude != 0.0) {
								addMarkers(latitude, longitude,job.getJobNumber(),job.getJobName());
								
								// The radius comes from the job's own radius value through
								// getJobRadius; alpha 128 of 255 makes stroke and fill about half
								// transparent.
								map.addCircle(new CircleOptions()
								.center(new LatLng(latitude, longitude))
								.radius(CommonMethod.getJobRadius(job.getJobRadius()))
								.strokeColor(Color.argb(128, 58, 178, 55)).fillColor(
										Color.argb(128,58,178, 55)));
								// When the distance text equals AT_SITE_STRING the camera stays on
								// the zoom-15 centring from addMarkers; otherwise it may zoom out
								// to include the device.
								if (!job.getDistanceString().equals(Constants.AT_SITE_STRING)) {
								if (Constants.recentLocation != null) {
									LatLng current = new LatLng(Constants.recentLocation.getLatitude(), Constants.recentLocation.getLongitude());
									// These options are never added to the map; they only carry
									// the current position into the bounds.
									markerOptions = new MarkerOptions();
								    markerOptions.position(current);
									LatLngBounds.Builder b = new LatLngBounds.Builder();
									b.include(jobMarker.getPosition());
									b.include(markerOptions.getPosition());
									
									// The 150-pixel padding keeps both points away from the edges;
									// this animation replaces the zoom-15 one that addMarkers
									// started.
									CameraUpdate cameraUpdate = CameraUpdateFactory
											.newLatLngBounds(b.build(), 150);
									map.animateCamera(cameraUpdate);
								}
								}
                                map.getUiSettings().setAllGesturesEnabled(true);
                                map.getUiSettings().setCompassEnabled(true);
                                map.getUiSettings().setZoomControlsEnabled(true);
                                // Either fine or coarse permission is enough; with neither, the
                                // callback returns after enabling gestures, compass and zoom
                                // controls but without the my-location layer.
                                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                        && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                map.setMyLocationEnabled(true);
							}
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
		return view;
	}
	MarkerOptions markerOptions;
	MarkerOptions jobMarker;

	/**
	 * Returning false reports the click as not consumed, so the map's default marker handling
	 * proceeds.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
