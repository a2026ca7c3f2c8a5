/*
 * Camera tab fragment: inflates its layout and, once the activity is created, sends taps on both
 * wallpaper rows to one handler that starts the camera preview screen.
 */
package com.norvenor.live.wallpapers.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.fourdwallpaper.CameraPreviewActivity;

import app.wallpaper.ui.BaseFragment;

/**
 * Camera tab: lists the camera wallpapers (transparent, mirror); either opens the camera screen,
 * where the pages are chosen.
 */
public class CameraFragment extends BaseFragment {

    public static CameraFragment newInstance() {
        return new CameraFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_camera, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here, after onCreateView has returned the inflated layout.
        findViewById(R.id.layout_transparent).setOnClickListener(this::onItemClick);
        findViewById(R.id.layout_mirror).setOnClickListener(this::onItemClick);
    }

    public void onItemClick(View view) {
        // The tapped view is not passed on, so both rows open the same screen the same way.
        CameraPreviewActivity.start(getContext());
    }
}
