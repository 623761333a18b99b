/*
 * Android fragment that shows a map, either to display a list of given shapes or to let the user
 * place one pin, circle or polygon mark, and hands the pick back to its activity. onCreateView
 * reads the arguments and binds the views, then getMapAsync leads to onMapReady, which stores the
 * map and chooses a setup path from request_for. Touches on the mode buttons rebuild
 * selectedLocation through createMarkerForMode, and shapes report back through onDataChanged and
 * the two range checks. returnResult sends the mode, shape and ids back. A location chooser
 * started with request code 11 changes city and county, which also moves the camera start and the
 * range center.
 */
package location.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;

import app.location2.CityItem;
import app.location2.CountyItem;
import app.location2.GeoPoint;
import app.location2.MapShape;
import app.location2.PinShape;
import app.location2.PolygonShape;
import app.location2.CircleShape;

import app.callbacks3.DataChangeListener;
import app.callbacks3.ItemMatcher;

import app.tasks.LoadLocationTextTask;

import app.ui.KeyboardHidingFragment;

import location.CityRepository;
import location.CountyRepository;

import ro.carzz.R;
import ro.cylavel.location.ui.activities.LocationActivity;

/**
 * Serves as its own map-ready, touch, click, shape-change and range-check listener, so each
 * callback below is reached through these interfaces rather than called directly.
 */
public class LocationPickerFragment extends KeyboardHidingFragment
implements OnMapReadyCallback, View.OnTouchListener, DataChangeListener, ItemMatcher, View.OnClickListener {
    /**
     * Null until onMapReady runs; every method that moves the camera, draws or clears shapes needs
     * it set.
     */
    public GoogleMap mapController;
    public LinearLayout mapsMenu;
    public ImageView pinModeButton;
    public ImageView roundModeButton;
    public ImageView polyModeButton;
    public FloatingActionButton checkLocationButton;
    public FloatingActionButton centerMapButton;
    public Button navigationButton;
    public LinearLayout locationWrapper;
    public TextView locationLabel;
    public ImageView locationIcon;

    /**
     * Decides whether tapping the location row opens the chooser and which text color
     * updateLabelColor applies.
     */
    public boolean locationChangeable = true;

    // 1: pin, 2: circle, 3: polygon
    public int activeMode;
    /**
     * The editable shape; it is saved across recreation and rebuilt on every mode change, keeping
     * its anchor.
     */
    public MapShape selectedLocation;
    /**
     * Shapes shown in view mode; navigation and centering use only the first entry.
     */
    public ArrayList<MapShape> markers;
    /**
     * Camera target read from the arguments, or the chosen city after the chooser returns.
     */
    public GeoPoint startLocation;
    /**
     * Center for both range checks; null makes matchesPrimary fail and matchesSecondary pass.
     */
    public GeoPoint centerPoint;

    /**
     * Defaults to 20 when the argument is absent; any other value hides the navigation and center
     * buttons.
     */
    public int requestFor;

    public CityRepository cityStore = CityRepository.CityRepositoryFactory.SdkInitializer.getInstance().createRepository();
    public CountyRepository countyStore = CountyRepository.CountyRepositoryFactory.AnalyticsInitializer.getInstance().createRepository();

    /**
     * Set from the arguments or from the chooser result, then passed to the label lookup and
     * returned in the result.
     */
    public int countyId;
    public int cityId;

    /**
     * Only one lookup is kept: startGeocodeTask cancels the previous task before starting a new
     * one.
     */
    public LoadLocationTextTask geocodeTask = null;
    public LoadLocationTextTask.LoadLocationTextListener geocodeCallback = new LoadLocationTextTask.LoadLocationTextListener() {
        @Override
        public void onLocationTextLoaded(String locationText) {
            setLocationLabel(locationText);
        }

        @Override
        public void onLoadError(Exception e) {
            e.printStackTrace();
            // The fragment may be detached by the time an error arrives, so the toast is skipped
            // when there is no context.
            if (getContext() != null) {
                showToast(getContext().getString(R.string.load_location_error));
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // With no container nothing is inflated and none of the setup below runs.
        if (container == null) {
            return null;
        }
        if (getArguments() != null) {
            requestFor = getArguments().getInt("request_for", 20);
        }
        View view = inflater.inflate(R.layout.fragment_map, container, false);

        // This local is the map fragment from the child manager; the map field itself is assigned
        // later, in onMapReady.
        SupportMapFragment mapController = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapsMenu = (LinearLayout) view.findViewById(R.id.maps_menu);
        pinModeButton = (ImageView) view.findViewById(R.id.pin_mode_button);
        roundModeButton = (ImageView) view.findViewById(R.id.round_mode_button);
        polyModeButton = (ImageView) view.findViewById(R.id.poly_mode_button);
        checkLocationButton = (FloatingActionButton) view.findViewById(R.id.check_location_button);
        checkLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnResult();
            }
        });
        centerMapButton = (FloatingActionButton) view.findViewById(R.id.center_map_button);
        centerMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                centerOnSelectedMarker();
            }
        });
        navigationButton = (Button) view.findViewById(R.id.navigation_button);
        // Navigation and centering only apply when given markers are being viewed.
        if (requestFor != 20) {
            if (navigationButton != null) {
                navigationButton.setVisibility(View.GONE);
            }
            if (centerMapButton != null) {
                centerMapButton.hide();
            }
        }
        locationWrapper = (LinearLayout) view.findViewById(R.id.location_wrapper);
        locationWrapper.setOnClickListener(this);
        locationLabel = (TextView) view.findViewById(R.id.location_label);
        locationIcon = (ImageView) view.findViewById(R.id.location_icon);

        // Starts empty so that navigation and centering find no marker until view mode loads the
        // given ones.
        markers = new ArrayList<>();
        // Saved mode and shape are read first, and restoreMarkerFromArguments only falls back to
        // the arguments when these are unset, so a user's edit survives recreation.
        if (savedInstanceState != null) {
            activeMode = savedInstanceState.getInt("active_mode");
            selectedLocation = savedInstanceState.getParcelable("selected_location");
        }
        if (getArguments() != null) {
            locationChangeable = getArguments().getBoolean("is_location_changeable", true);
            boolean hasLocation = false;
            boolean hasCity = false;
            // Ids arrive as strings. An empty string leaves the id at 0, and a non-numeric one
            // throws NumberFormatException from Integer.valueOf.
            String cityIdRequest = getArguments().getString("city_id", "");
            String countyIdRequest = getArguments().getString("county_id", "");

            if (!cityIdRequest.isEmpty()) {
                cityId = Integer.valueOf(cityIdRequest);
                hasCity = true;
            }
            if (!countyIdRequest.isEmpty()) {
                countyId = Integer.valueOf(countyIdRequest);
                // a location needs both a city and a county
                hasLocation = hasCity;
            }
            // For example, city_id "5" with no county_id leaves hasLocation false, so with
            // request_for 22 the toast shows and the activity is asked to finish.
            if (!hasLocation && (requestFor == 22 || requestFor == 21)) {
                Toast.makeText(getContext(), getString(R.string.location_is_unset), Toast.LENGTH_LONG).show();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
            startGeocodeTask();
        }
        // Null views are skipped, so a layout without some of these buttons still works.
        bindTouchListeners();
        if (mapController != null) {
            // onMapReady is delivered later, after all views above are bound.
            mapController.getMapAsync(this);
        }

        return view;
    }

    @Override
    public void onPushReceived(RemoteMessage message, String messageId) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the label is fetched again each time; with request_for 20 it
        // only hides the label row.
        startGeocodeTask();
        updateLabelColor();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a non-null shape is stored. The mode is always stored, and 0 means no mode has been
        // chosen yet.
        super.onSaveInstanceState(outState);
        if (selectedLocation != null) {
            outState.putParcelable("selected_location", selectedLocation);
        }
        outState.putInt("active_mode", activeMode);
    }

    public final void moveCameraTo(GeoPoint location) {
        // A null point, or one with either coordinate exactly 0.0, counts as unset and falls back
        // to a fixed view at zoom 11. For example, (44.43, 26.10) is shown at zoom 13, while
        // (44.43, 0.0) takes the fallback.
        if (location == null || location.getLatitude() == 0.0 || location.getLongitude() == 0.0) {
            // Bucharest coordinates
            mapController.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(44.4107359, 26.1340031), 11.0F));
        } else {
            mapController.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 13.0F));
        }
    }

    /**
     * Hides the mode menu, shows the center button (this only has an effect for request_for 20)
     * and draws the given markers.
     */
    public final void setupViewOnlyMode() {
        mapsMenu.setVisibility(View.GONE);
        updateCenterButton(true);
        loadMarkersFromArguments();
    }

    // This mode needs no further map setup
    public final void setupFixedMode() {
    }

    /**
     * Rebuilds the editable mark for request_for 22. The markerType argument is read only when no
     * mode was restored, and the parcelled shape only when no shape was restored.
     */
    public final void restoreMarkerFromArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        if (activeMode == 0) {
            activeMode = args.getInt("markerType");
        }
        // Pin and circle read their shape from "mark" and polygon reads it from "location"; each
        // case also highlights its own mode button.
        switch (activeMode) {
            case 1:
                setModeBackground(R.drawable.left_curved_primary_background, R.color.primary, pinModeButton);
                if (selectedLocation == null) {
                    selectedLocation = (PinShape) args.getParcelable("mark");
                }
                break;
            case 2:
                setModeBackground(R.drawable.right_curved_primary_background, R.color.primary, roundModeButton);
                if (selectedLocation == null) {
                    selectedLocation = (CircleShape) args.getParcelable("mark");
                }
                break;
            case 3:
                polyModeButton.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
                if (selectedLocation == null) {
                    selectedLocation = (PolygonShape) args.getParcelable("location");
                }
                break;
            default:
                break;
        }

        if (selectedLocation != null) {
            // The parcelled shape is drawn as it is, so all of its points are kept.
            selectedLocation.setEditable(true);
            selectedLocation.setCallback(this);
            addMarker(selectedLocation);
        } else {
            // With no shape found, the fragment starts in pin mode with an empty pin, which is
            // attached but not drawn.
            activeMode = 1;
            setModeBackground(R.drawable.left_curved_primary_background, R.color.primary, pinModeButton);
            createMarkerForMode();
        }
    }

    public final void addMarker(MapShape shape) {
        // In view mode every drawn shape makes the navigation button visible.
        if (navigationButton != null && requestFor == 20) {
            navigationButton.setVisibility(View.VISIBLE);
        }
        // Binds the shape to the map and to this fragment, then draws it.
        shape.attach(mapController, this);
        shape.draw();
    }

    public final void loadMarkersFromArguments() {
        // Arguments are non-null here because onMapReady returns early without them. A missing
        // entry leaves markers null, which navigation and centering check for.
        @SuppressWarnings("unchecked")
        ArrayList<MapShape> argumentsMarkers = (ArrayList<MapShape>) getArguments().getSerializable("markers");
        markers = argumentsMarkers;
        if (markers == null || markers.isEmpty()) {
            return;
        }
        for (MapShape marker : markers) {
            addMarker(marker);
        }
    }

    public final void updateCenterButton(boolean visible) {
        // Acts only for request_for 20; in other modes the button stays hidden from onCreateView.
        if (centerMapButton == null || requestFor != 20) {
            return;
        }
        if (visible) {
            centerMapButton.show();
        } else {
            centerMapButton.hide();
        }
    }

    public final void setModeBackground(int drawableResId, int colorId, View view) {
        // View.setBackground needs API 16, so older devices get a solid color from colorId instead
        // of the drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), drawableResId, null);
            view.setBackground(drawable);
        } else {
            view.setBackgroundColor(ResourcesCompat.getColor(getResources(), colorId, null));
        }
    }

    public final void bindTouchListeners() {
        if (pinModeButton != null) {
            pinModeButton.setOnTouchListener(this);
        }
        if (roundModeButton != null) {
            roundModeButton.setOnTouchListener(this);
        }
        if (polyModeButton != null) {
            polyModeButton.setOnTouchListener(this);
        }
        if (checkLocationButton != null) {
            checkLocationButton.setOnTouchListener(this);
        }
        if (navigationButton != null) {
            navigationButton.setOnTouchListener(this);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = true;
        switch (v.getId()) {
            case R.id.navigation_button:
                // Acts only on finger lift and only when a marker exists; the other touch phases
                // are still consumed.
                if (event.getAction() != MotionEvent.ACTION_UP || markers == null || markers.isEmpty()) {
                    break;
                }
                // Coordinates are cast to float, which keeps about seven significant digits,
                // before being written into the navigation URI.
                Uri directionUri = Uri.parse("google.navigation:q="
                    + (float) markers.get(0).getAnchor().getLatitude()
                    + "," + (float) markers.get(0).getAnchor().getLongitude());
                Intent intent = new Intent(Intent.ACTION_VIEW, directionUri);
                // The intent is limited to the maps app package. Nothing starts when no activity
                // resolves it, which avoids ActivityNotFoundException.
                intent.setPackage("com.google.android.apps.maps");
                if (getActivity() == null || intent.resolveActivity(getActivity().getPackageManager()) == null) {
                    break;
                }
                startActivity(intent);
                break;
            case R.id.pin_mode_button:
                // Choosing the mode that is already active does nothing. Otherwise the buttons are
                // restyled, the check button is hidden until the new shape reports a set anchor,
                // and the shape is rebuilt.
                if (activeMode != 1) {
                    setModeBackground(R.drawable.left_curved_primary_background, R.color.primary, pinModeButton);
                    setModeBackground(R.drawable.left_curved_white_background, R.color.white, polyModeButton);
                    setModeBackground(R.drawable.right_curved_white_background, R.color.white, roundModeButton);
                    activeMode = 1;
                    updateCheckButton(false);
                    createMarkerForMode();
                }
                break;
            case R.id.round_mode_button:
                if (activeMode != 2) {
                    setModeBackground(R.drawable.left_curved_white_background, R.color.white, pinModeButton);
                    setModeBackground(R.drawable.left_curved_white_background, R.color.white, polyModeButton);
                    setModeBackground(R.drawable.right_curved_primary_background, R.color.primary, roundModeButton);
                    activeMode = 2;
                    updateCheckButton(false);
                    createMarkerForMode();
                }
                break;
            case R.id.poly_mode_button:
                if (activeMode != 3) {
                    setModeBackground(R.drawable.left_curved_white_background, R.color.white, pinModeButton);
                    setModeBackground(R.drawable.left_curved_primary_background, R.color.primary, polyModeButton);
                    setModeBackground(R.drawable.right_curved_white_background, R.color.white, roundModeButton);
                    activeMode = 3;
                    updateCheckButton(false);
                    createMarkerForMode();
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    public final void updateCheckButton(boolean visible) {
        if (checkLocationButton != null) {
            if (visible) {
                checkLocationButton.show();
            } else {
                checkLocationButton.hide();
            }
        }
    }

    /**
     * Clears everything from the map and replaces selectedLocation with a new shape for
     * activeMode, keeping the old anchor. A circle keeps its radius only when the old shape was
     * already a circle: going from pin to circle gives the default radius, while circle to circle
     * keeps it. Unknown modes fall back to an empty pin. The new shape is attached and wired to
     * this fragment, but it is not drawn here.
     */
    public final void createMarkerForMode() {
        mapController.clear();
        switch (activeMode) {
            case 1:
                if (selectedLocation == null) {
                    selectedLocation = new PinShape();
                } else {
                    selectedLocation = new PinShape(selectedLocation.getAnchor());
                }
                break;
            case 2:
                if (selectedLocation == null) {
                    selectedLocation = new CircleShape();
                } else if (!(selectedLocation instanceof CircleShape)) {
                    selectedLocation = new CircleShape(selectedLocation.getAnchor());
                } else {
                    selectedLocation = new CircleShape(selectedLocation.getAnchor(), ((CircleShape) selectedLocation).getRadius());
                }
                break;
            case 3:
                if (selectedLocation == null) {
                    selectedLocation = new PolygonShape();
                } else {
                    selectedLocation = new PolygonShape(selectedLocation.getAnchor());
                }
                break;
            default:
                selectedLocation = new PinShape();
                break;
        }
        selectedLocation.setEditable(true);
        selectedLocation.attach(mapController, this);
        selectedLocation.setCallback(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Without arguments the map field stays null.
        if (getArguments() == null) {
            return;
        }
        // The toolbar and zoom controls are turned off, and the camera moves to location_start
        // before the mode setup runs.
        mapController = googleMap;
        mapController.getUiSettings().setMapToolbarEnabled(false);
        mapController.getUiSettings().setZoomControlsEnabled(false);
        startLocation = (GeoPoint) getArguments().getSerializable("location_start");
        centerPoint = (GeoPoint) getArguments().getSerializable("location_center_point");
        moveCameraTo(startLocation);
        // request_for: 20 shows the given markers, 21 needs no map setup, 22 places or edits a mark
        switch (requestFor) {
            case 20:
                setupViewOnlyMode();
                break;
            case 21:
                setupFixedMode();
                break;
            case 22:
                restoreMarkerFromArguments();
                break;
            default:
                // Any unknown request_for value closes the screen.
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * Sends the mode, the current shape and both ids back with RESULT_OK, then closes the
     * activity; it does nothing once detached.
     */
    public final void returnResult() {
        if (getActivity() != null) {
            Intent data = new Intent();
            data.putExtra("markerType", activeMode);
            data.putExtra("mark", (Parcelable) selectedLocation);
            data.putExtra("county_id", countyId);
            data.putExtra("city_id", cityId);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    @Override
    public void onDataChanged() {
        // Called as the shape changes. The check button shows unless the shape is missing or its
        // anchor is exactly (0.0, 0.0); for example, (0.0, 26.1) still counts as set.
        if (selectedLocation != null
            && (selectedLocation.getAnchor().getLatitude() != 0.0  || selectedLocation.getAnchor().getLongitude() != 0.0)) {
            updateCheckButton(true);
        } else {
            updateCheckButton(false);
        }
    }

    @Override
    public boolean matchesPrimary(GeoPoint anchor) {
        if (centerPoint == null || anchor == null) {
            return false;
        }
        float[] results = new float[1];
        Location.distanceBetween(anchor.getLatitude(), anchor.getLongitude(), centerPoint.getLatitude(), centerPoint.getLongitude(), results);
        // marks must stay within 20 km of the center point
        boolean inRange = results[0] < 20000.0F;
        if (!inRange) {
            anchor.set(centerPoint.getLatitude(), centerPoint.getLongitude());
            Toast.makeText(getContext(), getString(R.string.mark_out_of_range), Toast.LENGTH_SHORT).show();
        }
        return inRange;
    }

    @Override
    public boolean matchesSecondary(GeoPoint anchor) {
        boolean inRange = true;
        if (centerPoint != null && anchor != null) {
            float[] results = new float[1];
            Location.distanceBetween(anchor.getLatitude(), anchor.getLongitude(), centerPoint.getLatitude(), centerPoint.getLongitude(), results);
            inRange = results[0] < 20000.0F;
            if (!inRange) {
                Toast.makeText(getContext(), getString(R.string.mark_out_of_range), Toast.LENGTH_SHORT).show();
            }
        }
        return inRange;
    }

    public final void centerOnSelectedMarker() {
        // Zooms to the first marker only, and does nothing while there are no markers.
        if (markers == null || markers.isEmpty()) {
            return;
        }
        markers.get(0).updateZoom();
    }

    public final void startGeocodeTask() {
        // In view mode the label row is hidden and no lookup runs. Otherwise any earlier task is
        // cancelled before a new one starts, so an older lookup cannot overwrite the label with
        // stale text. The task gets the current ids and reports to geocodeCallback.
        if (requestFor == 20) {
            locationWrapper.setVisibility(View.GONE);
        } else {
            locationWrapper.setVisibility(View.VISIBLE);
            if (geocodeTask == null) {
                geocodeTask = new LoadLocationTextTask();
            } else {
                geocodeTask.cancel(true);
                geocodeTask = new LoadLocationTextTask();
            }
            LoadLocationTextTask.LoadLocationTextTaskParams params = new LoadLocationTextTask.LoadLocationTextTaskParams(cityId, countyId,
                geocodeCallback);
            geocodeTask.execute(params);
        }
    }

    /**
     * Posts the text to the UI thread so it can be called from any thread; nothing happens after
     * detach.
     */
    public final void setLocationLabel(final String locationName) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    locationLabel.setText(locationName);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the chooser opened by openLocationPicker. Missing extras read as id 0 from
        // getInt, and nothing changes unless both the city and the county are found in their
        // repositories.
        if (requestCode == 11
            && resultCode == Activity.RESULT_OK
            && data != null) {
            final CityItem city;
            final CountyItem county;
            if (data.getExtras() != null) {
                int cityId = data.getExtras().getInt("city_id");
                city = cityStore.getCity(cityId);
                int countyId = data.getExtras().getInt("county_id");
                county = countyStore.getCounty(countyId);
            } else {
                city = null;
                county = null;
            }

            if (city != null && county != null) {
                this.cityId = city.getCityId();
                this.countyId = county.getCountyId();
                // Both the camera start and the range center move to the chosen city, so later
                // range checks measure from it.
                startLocation = new GeoPoint(city.getLatitude(), city.getLongitude());
                centerPoint = new GeoPoint(city.getLatitude(), city.getLongitude());

                // The old shape takes the city's coordinates as its anchor, and
                // createMarkerForMode then copies that anchor into a fresh shape. addMarker is
                // needed afterwards because createMarkerForMode clears the map and draws nothing.
                if (selectedLocation != null) {
                    selectedLocation.setAnchor(startLocation);
                }
                createMarkerForMode();
                if (selectedLocation != null) {
                    addMarker(selectedLocation);
                }
                if (geocodeCallback != null) {
                    // The label is built directly from the city title and the county code rather
                    // than by a new lookup.
                    geocodeCallback.onLocationTextLoaded(city.getTitle() + ", " + county.getCode());
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v.getId() == R.id.location_wrapper) {
            openLocationPicker();
        }
    }

    public final void openLocationPicker() {
        // A locked location only shows a toast. Otherwise the chooser opens under request code 11,
        // with an origin_screen extra.
        if (locationChangeable) {
            Intent intent = new Intent(getContext(), LocationActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("origin_screen", "isFromAdd");
            intent.putExtras(bundle);
            startActivityForResult(intent, 11);
        } else {
            Toast.makeText(getContext(), getString(R.string.unchangeable_location), Toast.LENGTH_SHORT).show();
        }
    }

    public final void updateLabelColor() {
        int color;
        // A locked location dims the label, and SRC_IN tints the icon with the same color while
        // keeping its shape.
        if (locationChangeable) {
            color = ResourcesCompat.getColor(getResources(), R.color.grayText, null);
        } else {
            color = ResourcesCompat.getColor(getResources(), R.color.light_gray, null);
        }
        locationLabel.setTextColor(color);
        locationIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public final void showToast(final String message) {
        // Posted to the UI thread so it can be called from any thread; nothing is shown after
        // detach.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
