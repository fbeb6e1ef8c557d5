/*
 * Shows the devices of one type in a RecyclerView and swaps in a progress bar while data loads.
 * newInstance stores the type in the arguments bundle, and onCreateView reads it back to build the
 * DeviceAdapter, so the fragment has to be created through newInstance. Item clicks come back
 * through onItemClick and go to the hosting activity's bottom sheet. The update, search and
 * loading methods work on the adapter and views set up in onCreateView, so they need the view to
 * have been created first.
 */
package com.privefen.cmchangelog.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.privefen.cmchangelog.Device;
import com.privefen.cmchangelog.OnItemClickListener;
import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.activity.DeviceManagerActivity;
import com.privefen.cmchangelog.adapter.DeviceAdapter;

import java.util.ArrayList;

public class DeviceListFragment extends Fragment implements OnItemClickListener {

    DeviceAdapter mAdapter;
    RecyclerView mRecyclerView;
    ProgressBar mProgressBar;

    public static DeviceListFragment newInstance(int type) {
        DeviceListFragment deviceListFragment = new DeviceListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        deviceListFragment.setArguments(args);
        return deviceListFragment;
    }

    public DeviceListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_device_list, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_devices);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_devices);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // getArguments() is set only by newInstance; without it this call has no bundle to read
        // the type from.
        mAdapter = new DeviceAdapter(getActivity(), getArguments().getInt("type"));
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onItemClick(int position) {
        // The cast below requires the host to be a DeviceManagerActivity; any other activity
        // throws ClassCastException.
        Device device = mAdapter.getItemAt(position);
        int type = mAdapter.getType();
        ((DeviceManagerActivity)getActivity()).showBottomSheet(device, type);
    }

    public void updateDevices(ArrayList<Device> devices) {
        mAdapter.update(devices);
    }

    public void updateDevices() {
        mAdapter.update();
    }

    public void search(String query) {
        mAdapter.initiateSearch(query);
    }

    public void stopSearch() {
        mAdapter.stopSearch();
    }

    /**
     * The list is hidden only once the bar is visible, so a bar left INVISIBLE leaves both views
     * unchanged.
     */
    public void showLoading() {
        if (mProgressBar.getVisibility() == View.GONE) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    public void hideLoading() {
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.setVisibility(View.GONE);
        }
        // 8 is the value of View.GONE, so the list comes back only when the bar has ended up gone.
        if (mProgressBar.getVisibility() == 8) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }
}
